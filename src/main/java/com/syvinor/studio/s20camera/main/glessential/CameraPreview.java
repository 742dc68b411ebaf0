/*
 * A FrameLayout over the camera preview that sorts touches into taps, swipes and pinches for two
 * listener interfaces. It answers capability questions (flash, scene mode, ratio, zoom) from the
 * session of the device-level CameraController it holds. Taps and swipes are decided only when the
 * finger lifts, from how far it travelled since it went down. It also builds the matrix from
 * camera focus coordinates to view pixels, using the session's facing and orientation. With no
 * controller the commands do nothing, and with no open session the queries answer false or 1.0.
 */
package com.syvinor.studio.s20camera.main.glessential;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.syvinor.studio.s20camera.main.camera.CameraController;

/** The camera preview area; it holds the preview view and the camera device it shows. */
public class CameraPreview extends FrameLayout {
    /**
     * Set by the owner; the null checks below cover the time before that.
     */
    public CameraController cameraController;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sends the camera's preview frames on again, as after a recording. */
    public void startCapture() {
        if (cameraController != null) cameraController.startPreview();
    }

    // ---- touches (tap, swipe, pinch), focus, zoom ratio and the supported settings ----
    /** A tap on the preview, and a request to slide the effect panel away. */
    public interface PreviewTouchListener {
        void onPreviewTouch(android.view.MotionEvent event);

        void onPanelHideRequest();
    }

    /** Swipes over the preview. */
    public interface PreviewModeListener {
        void onSwipeLeft();

        void onSwipeRight();

        void onSwipeUp();

        void onSwipeDown();
    }

    /** True while two fingers are on the preview. */
    public static boolean scaling;
    public boolean focusAreaSet;
    public int focusX, focusY;
    public int menuSelection;
    /** Camera focus space (-1000..1000, the sensor's orientation) to this view's pixels, and back. */
    public final android.graphics.Matrix cameraToPreviewMatrix = new android.graphics.Matrix();
    public final android.graphics.Matrix previewToCameraMatrix = new android.graphics.Matrix();
    private PreviewTouchListener touchListener;
    private PreviewModeListener modeListener;
    private float downX, downY;
    /**
     * True from a down until the matching up, a cancel or clearTouch. An up that arrives while it
     * is false is ignored.
     */
    private boolean tracking;

    public void setPreviewTouchListener(PreviewTouchListener listener) {
        touchListener = listener;
    }

    public void setPreviewModeListener(PreviewModeListener listener) {
        modeListener = listener;
    }

    /** Forgets a touch that is still being followed. */
    public void clearTouch() {
        tracking = false;
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        // Every event returns true, so the view keeps receiving the whole gesture. Moves are not
        // acted on.
        switch (event.getActionMasked()) {
            case android.view.MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tracking = true;
                // scaling is static, so a new touch clears it for every preview.
                scaling = false;
                return true;
            case android.view.MotionEvent.ACTION_POINTER_DOWN:
                // A second finger marks the gesture as a pinch, so its final up is neither a tap
                // nor a swipe.
                scaling = true;
                return true;
            case android.view.MotionEvent.ACTION_UP:
                if (!tracking) return true;
                tracking = false;
                if (scaling) {
                    scaling = false;
                    return true;
                }
                float dx = event.getX() - downX, dy = event.getY() - downY;
                // The threshold is 40 dp: at a density of 3.0 that is 120 px.
                float swipe = 40 * getResources().getDisplayMetrics().density;
                // Example at 120 px: a travel of (-150, 30) is a left swipe, (20, -50) is a tap,
                // and (10, 200) is a swipe down.
                if (Math.max(Math.abs(dx), Math.abs(dy)) < swipe) {
                    if (touchListener != null) touchListener.onPreviewTouch(event);
                } else if (modeListener != null) {
                    // When the two axes tie, the swipe counts as vertical.
                    if (Math.abs(dx) > Math.abs(dy)) {
                        if (dx < 0) modeListener.onSwipeLeft();
                        else modeListener.onSwipeRight();
                    } else if (dy < 0) {
                        modeListener.onSwipeUp();
                    } else {
                        modeListener.onSwipeDown();
                    }
                }
                return true;
            case android.view.MotionEvent.ACTION_CANCEL:
                tracking = false;
                scaling = false;
                return true;
            default:
                return true;
        }
    }

    private com.syvinor.studio.s20camera.main.camera.CameraSession session() {
        return cameraController == null ? null : cameraController.cameraSession;
    }

    /** Whether the open camera has this app flash mode ("flash_auto" ...). */
    public boolean isModeSupported(String mode) {
        return session() != null && session().supportsFlashMode(mode);
    }

    /** The zoom ratio of the open camera, 1.0 unzoomed. */
    public float getZoomRatio() {
        com.syvinor.studio.s20camera.main.camera.CameraSession session = session();
        // No session, or no zoom support, reads as unzoomed.
        if (session == null || !session.parameters.isZoomSupported()) return 1f;
        java.util.List<Integer> ratios = session.parameters.getZoomRatios();
        int zoom = session.parameters.getZoom();
        // getZoomRatios lists ratios times 100, indexed by zoom: index 3 holding 150 gives 1.5.
        // Without a usable list, each step counts as 0.1, so zoom 5 gives 1.5.
        if (ratios == null || zoom >= ratios.size()) return 1f + zoom / 10f;
        return ratios.get(zoom) / 100f;
    }

    /** Whether the open camera has this scene mode. */
    public boolean supportsSetting(String sceneMode) {
        java.util.List<String> modes = session() == null ? null : session().parameters.getSupportedSceneModes();
        return modes != null && modes.contains(sceneMode);
    }

    /** Whether the open camera has a preview size of this ratio ("1x1", "4x3"). */
    public boolean supportsRatio(String ratio) {
        java.util.List<android.hardware.Camera.Size> sizes = session() == null ? null : session().parameters.getSupportedPreviewSizes();
        if (sizes == null) return false;
        // One digit is read on each side of the separator: "4x3" gives w 4 and h 3, and a
        // 1440x1080 size matches since 1440 * 3 == 1080 * 4.
        int w = ratio.charAt(0) - '0', h = ratio.charAt(2) - '0';
        for (android.hardware.Camera.Size size : sizes) {
            // Cross-multiplied so that no division or rounding is needed.
            if (size.width * h == size.height * w) return true;
        }
        return false;
    }

    public void setMenuSelection(int selection) {
        menuSelection = selection;
    }

    /** Stops and starts the preview again. */
    public void restartCamera() {
        if (cameraController == null) return;
        cameraController.stopPreview();
        cameraController.startPreview();
    }

    public void cancelFocus() {
        if (cameraController != null) cameraController.cancelFocus();
    }

    /** The camera's focus space turned, mirrored for the front camera, and scaled onto this view. */
    public void updateFocusMatrix() {
        com.syvinor.studio.s20camera.main.camera.CameraSession session = session();
        cameraToPreviewMatrix.reset();
        // Built in order: mirror x for the front camera, turn by the session's orientation, scale
        // the 2000-unit focus span to the view, then move the origin to the view's centre.
        // Example: in a 1080x1440 view with the back camera at 90 degrees, the focus point (1000,
        // 0) turns to (0, 1000), scales to (0, 720) and lands at (540, 1440), the bottom centre.
        cameraToPreviewMatrix.setScale(session != null && session.front ? -1 : 1, 1);
        cameraToPreviewMatrix.postRotate(session == null ? 0 : session.orientation);
        // Before layout the view is 0 by 0, so every point maps to 0,0.
        cameraToPreviewMatrix.postScale(getWidth() / 2000f, getHeight() / 2000f);
        cameraToPreviewMatrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
    }

    public void invalidateFocus() {
        invalidate();
    }
}
