/*
 * Handles touches on the camera preview and requests to hide the effect panel. A touch passes
 * through a chain of early returns: blocked screen, visible tip, open panel, touch capture and
 * shutter area. Only a touch that gets past them reaches tap-to-focus, which maps the point into
 * camera coordinates, sets a clamped focus area and may show a focus ring. Both this touch path
 * and onPanelHideRequest then slide the effect panel down by its own height, move the bottom bar
 * with it and close the effect sub-panels. The effectPanelHidden flag makes that happen only once.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;

import com.syvinor.studio.s20camera.main.camera.CameraController;
import com.syvinor.studio.s20camera.main.glessential.CameraPreview;
import com.syvinor.studio.s20camera.main.util.ScreenUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Handles touches and hide requests on the camera preview.
 */
final class PreviewTouchFocusListener
  implements CameraPreview.PreviewTouchListener
{

    final S20MainActivity activity;

    PreviewTouchFocusListener(S20MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Each touch does only the first matching action: dismiss the tip, close the panel, capture in
     * touch mode, press the shutter area, or focus. After a focus touch, the effect panel also
     * slides away.
     */
    @Override
    public void onPreviewTouch(MotionEvent event)
    {
        // ScreenUtil.isBlocked ends the touch before anything else, even before hints are hidden.
        if(ScreenUtil.isBlocked(activity.context))
            return;
        // Hints and floating views close on every touch that passes the block check, whatever the
        // touch does next.
        activity.hideHints();
        activity.hideFloatingViews();
        // A visible tip consumes the touch, so a tap that dismisses it never focuses or captures.
        if (activity.tipView != null && activity.tipView.getVisibility() == View.VISIBLE) {
            activity.tipView.setVisibility(View.GONE);
            // The filter tab is marked closed along with the tip.
            if (activity.filterTabOpen) {
                activity.filterTabOpen = false;
            }
            return;
        }
        if (activity.panelShown) {
            // hidePanel closes the panel, and the filter tab flag is cleared as it is for the tip.
            activity.hidePanel();
            if (activity.filterTabOpen)
                activity.filterTabOpen = false;
            return;
        }
        // When touch capture is on, every remaining tap takes a picture and never focuses.
        if (activity.menuStates.get(2).equals("touch_on")) {
            activity.takePictureOnTouch();
            return;
        }
        // x and y are the event's view coordinates, and they are compared with the shutter bounds
        // without any conversion.
        float x = event.getX();
        float y = event.getY();
        // The shutter area is rebuilt from static bounds on each touch.
        activity.shutterRect.set(S20MainActivity.shutterLeft, S20MainActivity.shutterTop, S20MainActivity.shutterRight, S20MainActivity.shutterBottom);
        if (activity.shutterRect.contains(x, y)) {
            // While a capture is in progress, a tap in the shutter area is swallowed.
            if (activity.isSaveFinished) {
                activity.takePicture();
                // Zeroing the bounds leaves an empty area that contains no point until the bounds
                // are set again.
                S20MainActivity.shutterLeft = 0.0F;
                S20MainActivity.shutterTop = 0.0F;
                S20MainActivity.shutterRight = 0.0F;
                S20MainActivity.shutterBottom = 0.0F;
                // The analytics event is sent only when a picture was actually taken from the
                // shutter area.
                MobclickAgent.onEvent(activity, "focus_click_photo");
            }
            return;
        }
        // Focusing holds the controller's lock and requires an open camera. The panel slide below
        // runs either way.
        CameraController location = activity.cameraPreview.cameraController;
        if (location != null)
            synchronized (location) {
                if (location.isCameraOpen) {
                    // Each focus tap on an open camera is counted in analytics before focusing
                    // starts.
                    MobclickAgent.onEvent(activity, "main_click_screen");
                    try {
                        // Any running focus is cancelled first, so the new area replaces it.
                        activity.cameraPreview.cancelFocus();
                        CameraPreview preview = activity.cameraPreview;
                        if (preview.cameraController != null) {
                            // focusAreaSet is cleared first and set again only when the camera
                            // accepts the new area, so a rejected area leaves it false.
                            preview.focusAreaSet = false;
                            float[] points = {event.getX(), event.getY()};
                            // The matrix is refreshed before inversion so the touch maps through
                            // the current preview transform into camera coordinates.
                            preview.updateFocusMatrix();
                            // cameraToPreviewMatrix is inverted into previewToCameraMatrix, and
                            // mapPoints then overwrites points in place with camera coordinates.
                            preview.cameraToPreviewMatrix.invert(preview.previewToCameraMatrix);
                            preview.previewToCameraMatrix.mapPoints(points);
                            // The cast drops the fraction toward zero, so 12.9 becomes 12 and
                            // -12.9 becomes -12.
                            int focusX = (int) points[0];
                            int focusY = (int) points[1];
                            Rect rect = new Rect();
                            // The focus area is a 100 by 100 box centred on the mapped point.
                            // Clamping keeps that size. For example, x = 980 gives 930..1030,
                            // which is moved to 900..1000.
                            rect.left = focusX - 50;
                            rect.right = focusX + 50;
                            rect.top = focusY - 50;
                            rect.bottom = focusY + 50;
                            // keep the focus area inside the camera's -1000..1000 range
                            if (rect.left < -1000) {
                                rect.left = -1000;
                                rect.right = rect.left + 100;
                            } else if (rect.right > 1000) {
                                rect.right = 1000;
                                rect.left = rect.right - 100;
                            }
                            // Top and bottom are clamped the same way: y = -990 gives -1040..-940,
                            // which becomes -1000..-900.
                            if (rect.top < -1000) {
                                rect.top = -1000;
                                rect.bottom = rect.top + 100;
                            } else if (rect.bottom > 1000) {
                                rect.bottom = 1000;
                                rect.top = rect.bottom - 100;
                            }
                            ArrayList<Camera.Area> areas = new ArrayList<>();
                            // A single area with weight 1000, the highest the camera API accepts.
                            areas.add(new Camera.Area(rect, 1000));
                            // Only a true result from setFocusAreas moves the stored focus point.
                            if (preview.cameraController.setFocusAreas(areas)) {
                                preview.focusAreaSet = true;
                                // Unlike the area itself, the stored focus point stays in preview
                                // coordinates for drawing.
                                preview.focusX = (int) event.getX();
                                preview.focusY = (int) event.getY();
                            }
                            // The focus view is redrawn whether or not the area was accepted.
                            preview.invalidateFocus();
                        }
                    } catch (RuntimeException re) {
                        // A focus failure is only reported to analytics. The tap continues to the
                        // steps below.
                        MobclickAgent.onEvent(activity, "camera_release_focus", re.getMessage());
                    }
                    // This extra step runs only on the back camera, and only when no panel, timer,
                    // capture or save is in progress.
                    if (!activity.preview.frontCamera) {
                        // This still runs when the focus step above threw, because that exception
                        // was caught.
                        try {
                            if (!activity.panelShown
                                    && !activity.timerRunning
                                    && activity.isSaveFinished) {
                                S20MainActivity.showFocusRing(activity);
                            }
                        } catch (RuntimeException ignored) {
                        }
                    }
                }

            }

        // showPanelButton is only checked for null here; the slide needs all three views to be
        // present.
        if (activity.effectPanel != null && activity.bottomBar != null && activity.showPanelButton != null)
        {
            // If the panel is already hidden, nothing happens. A repeat would move the bottom bar
            // down again, because translationYBy adds to the current offset.
            if (activity.effectPanelHidden)
                return;
            // The slide uses the panel's height at this moment, so a panel that is not yet laid
            // out has height 0 and does not move.
            final float overHeight = activity.effectPanel.getHeight();
            // The translation from before the slide is saved in effectPanelY, while the animation
            // itself always starts from 0.
            activity.effectPanelY = activity.effectPanel.getTranslationY();
            ObjectAnimator animator = ObjectAnimator.ofFloat(activity.effectPanel, "translationY", 0.0F, overHeight);
            animator.setDuration(300);
            animator.start();
            // The listener is added right after start(). It still receives the end, which arrives
            // after this method returns.
            animator.addListener(new TapPanelSlideEndListener(this));
            // All effect sub-panels close along with the slide, so none stays open over the hidden
            // panel.
            activity.hideStickerPanel();
            activity.hideSealStickerPanel();
            activity.hideFilterItems();
            activity.hideMakeupPanel();
            activity.hideBeautyPanel();
            activity.hideFramePanel();
            activity.panelHeader.setVisibility(View.INVISIBLE);
            activity.panelFooter.setVisibility(View.INVISIBLE);
            // Setting the flag here, not in the end listener, blocks a second slide while this one
            // is still running.
            activity.effectPanelHidden = true;
            // The bottom bar moves down by the panel's height, taking 100ms while the panel slide
            // takes 300ms.
            activity.bottomBar.animate().translationYBy(overHeight).alpha(1).setDuration(100).start();
        }
    }

    @Override
    public void onPanelHideRequest() {
        if (activity.effectPanel != null && activity.bottomBar != null && activity.showPanelButton != null) {
            if (activity.effectPanelHidden) {
                return;
            }
            // This is the same slide as at the end of onPreviewTouch, with
            // RequestPanelSlideEndListener in place of TapPanelSlideEndListener, and it needs no
            // camera or touch checks.
            final float overHeight = activity.effectPanel.getHeight();
            activity.effectPanelY = activity.effectPanel.getTranslationY();
            ObjectAnimator animator = ObjectAnimator.ofFloat(activity.effectPanel, "translationY", 0.0F, overHeight);
            animator.setDuration(300L);
            animator.start();
            animator.addListener(new RequestPanelSlideEndListener(this));
            activity.hideStickerPanel();
            activity.hideSealStickerPanel();
            activity.hideFilterItems();
            activity.hideMakeupPanel();
            activity.hideBeautyPanel();
            activity.hideFramePanel();
            activity.panelHeader.setVisibility(View.INVISIBLE);
            activity.panelFooter.setVisibility(View.INVISIBLE);
            activity.effectPanelHidden = true;

            // The bottom bar follows by the same height, so a 400 px panel moves both the panel
            // and the bar down by 400 px.
            activity.bottomBar.animate().translationYBy(overHeight).alpha(1).setDuration(100).start();
        }
    }

}
