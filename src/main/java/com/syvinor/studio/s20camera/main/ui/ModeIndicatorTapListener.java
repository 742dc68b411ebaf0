/*
 * Rebuilds the camera screen after the mode indicator changes, choosing the layout from
 * IndicatorCounter's current index. Mode 0 shows the mode and shutter bars and restores a preview
 * ratio from the static ratio flags. Mode 1 hides those bars, closes any open menu and restores
 * pro settings. Mode 2 stops capture and forces a 4x3 preview. Every handled mode first hides the
 * exposure controls and then writes S20Application's mode flags.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.view.View;

import com.syvinor.studio.s20camera.main.indicator.IndicatorCounter;
import com.syvinor.studio.s20camera.main.indicator.IndicatorView;

final class ModeIndicatorTapListener implements IndicatorView.OnIndicatorTapListener {
    final S20MainActivity activity;

    ModeIndicatorTapListener(S20MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onModeChanged() {
        // Modes 0, 1 and 2 each rebuild the bottom UI and the global mode flags; any other mode
        // changes nothing.
        switch (IndicatorCounter.getCurrentIndex()) {
            case 0:
                S20MainActivity.hideExposureControls(activity);
                if (activity.isPanelShown()) activity.hideSelectPanel();
                if (activity.modeBar != null) activity.modeBar.setVisibility(View.VISIBLE);
                if (activity.shutterBar != null) activity.shutterBar.setVisibility(View.VISIBLE);
                // The lens button reappears only when not busy and the LED button is not selected.
                if (activity.zoomBar != null && !activity.isBusy && !activity.ledButton.isSelected()) {
                    activity.zoomBar.setVisibility(View.VISIBLE);
                }
                // Modes 0 and 2 update pro-mode visibility only when isPaused is set, while mode 1
                // does so only when it is not.
                if (activity.isPaused) S20MainActivity.updateProModeVisibility(activity);
                S20MainActivity.applySceneMode(activity);
                // The ratio flags are checked in this order, so the first one set wins. If none is
                // set, the preview ratio and the mode flags are left untouched.
                if (S20MainActivity.isFullscreen) {
                    activity.setPreviewRatio("fs");
                    // For example, coming from mode 1 with none of the three ratio flags set,
                    // isProMode stays true.
                    S20Application.isProMode = false;
                    S20Application.isModeLocked = false;
                } else if (S20MainActivity.is4x3) {
                    activity.setPreviewRatio("4x3");
                    S20Application.isProMode = false;
                    S20Application.isModeLocked = false;
                } else if (S20MainActivity.is1x1) {
                    // Either branch sets the 1x1 preview; only is1x1Enabled records whether
                    // cameraPreview supports it.
                    if (!activity.cameraPreview.supportsRatio("1x1")) {
                        // Message 0 reopens the camera and message 1 restarts it; any other value
                        // is ignored.
                        S20Application.is1x1Enabled = false;
                        activity.setPreviewRatio("1x1");
                    } else {
                        // is1x1Enabled is written on every pass through this branch, so it holds
                        // the result of the latest support check.
                        S20Application.is1x1Enabled = true;
                        activity.setPreviewRatio("1x1");
                    }
                    S20Application.isProMode = false;
                    S20Application.isModeLocked = false;
                }
                break;

            case 1:
                S20MainActivity.hideExposureControls(activity);
                if (activity.isPanelShown()) activity.hideSelectPanel();
                // Mode 1 hides the mode and shutter bars and is the only mode that sets isProMode.
                if (activity.modeBar != null) activity.modeBar.setVisibility(View.GONE);
                if (activity.shutterBar != null) activity.shutterBar.setVisibility(View.GONE);
                if (activity.zoomBar != null && !activity.isBusy && !activity.ledButton.isSelected()) {
                    activity.zoomBar.setVisibility(View.VISIBLE);
                }
                if (!activity.isPaused) S20MainActivity.updateProModeVisibility(activity);
                // Any open menu is hidden and its selection reset to 0 before entering this mode.
                if (activity.menuOpen) {
                    activity.menuLayout.setVisibility(View.GONE);
                    activity.closeMenus();
                    activity.cameraPreview.setMenuSelection(0);
                }
                S20MainActivity.applySceneMode(activity);
                // isProMode becomes true only after restoreProMode returns, so any read of it
                // during that call still gets the earlier value.
                S20MainActivity.restoreProMode(activity);
                S20Application.isProMode = true;
                // Modes 1 and 2 always clear isModeLocked, while mode 0 clears it only inside a
                // ratio branch.
                S20Application.isModeLocked = false;
                break;

            case 2:
                S20MainActivity.hideExposureControls(activity);
                // Capture is stopped before the panel closes, and this mode always forces a 4x3
                // preview.
                activity.stopCapture();
                // Unlike modes 0 and 1, this mode neither changes bar or zoom visibility nor
                // applies a scene mode.
                if (activity.isPanelShown()) activity.hideSelectPanel();
                if (activity.isPaused) S20MainActivity.updateProModeVisibility(activity);
                S20MainActivity.resetVideoFlash(activity);
                // The 4x3 ratio here ignores is4x3, isFullscreen and is1x1, which are read only in
                // mode 0.
                activity.setPreviewRatio("4x3");
                S20Application.isProMode = false;
                S20Application.isModeLocked = false;
                break;

            default:
                break;
        }
    }
}
