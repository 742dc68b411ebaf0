/*
 * Swaps the shutter button image on press and release, choosing among six images for each event.
 * The choice depends on video mode, whether video is capturing, and the static screen ratio. All
 * three are read at each call, so a press and its release can pick different branches if one
 * changes in between.
 */
package com.syvinor.studio.s20camera.main.ui;

import com.syvinor.note20.samsung.galaxy.s20.camera.R;
import com.syvinor.studio.s20camera.main.ui.module.TakePhotoButton;

/**
 * 拍视频或者照片
 */
final class ShutterIconPressListener implements TakePhotoButton.TakePhotoListener {
    /**
     * Its isVideoMode, isVideoCapturing and shutterButton are read on every press and release.
     */
    final S20MainActivity owner;

    ShutterIconPressListener(S20MainActivity activity) {
        this.owner = activity;
    }

    /**
     * Chooses the pressed shutter icon from three states: recording video shows the end icon, idle
     * video mode shows the record icon, and photo mode shows the take-photo icon.
     */
    @Override
    public final void onPressed() {
        if (this.owner.isVideoMode) {
            if (this.owner.isVideoCapturing) {
                // Screens taller than 1.8:1 use the _s8 variants; for example, 2220×1080 is about
                // 2.06 and takes them. The other branches use the same cutoff.
                if (S20MainActivity.screenRatio > 1.8d) {
                    this.owner.shutterButton.setImageResource(R.drawable.ic_record_end_pressed_s8);
                } else {
                    this.owner.shutterButton.setImageResource(R.drawable.ic_record_end_pressed);
                }
            } else if (S20MainActivity.screenRatio > 1.8d) {
                this.owner.shutterButton.setImageResource(R.drawable.ic_record_pressed_s8);
            } else {
                this.owner.shutterButton.setImageResource(R.drawable.ic_record_pressed);
            }
        } else if (S20MainActivity.screenRatio > 1.8d) {
            this.owner.shutterButton.setImageResource(R.drawable.ic_take_photo_pressed_s8);
        } else {
            this.owner.shutterButton.setImageResource(R.drawable.ic_take_photo_pressed);
        }
    }

    /**
     * Same decision tree as onPressed, but with the unpressed icons. Keep both trees in step, or
     * the icon will jump to the wrong state on release.
     */
    @Override
    public final void onReleased() {
        if (this.owner.isVideoMode) {
            if (this.owner.isVideoCapturing) {
                // The test is strict: a ratio of exactly 1.8, or 1920×1080 at about 1.78, takes
                // the plain icons.
                if (S20MainActivity.screenRatio > 1.8d) {
                    this.owner.shutterButton.setImageResource(R.drawable.ic_record_end_s8);
                } else {
                    this.owner.shutterButton.setImageResource(R.drawable.ic_record_end);
                }
            } else if (S20MainActivity.screenRatio > 1.8d) {
                this.owner.shutterButton.setImageResource(R.drawable.ic_record_s8);
            } else {
                this.owner.shutterButton.setImageResource(R.drawable.ic_record);
            }
        } else if (S20MainActivity.screenRatio > 1.8d) {
            this.owner.shutterButton.setImageResource(R.drawable.ic_take_photo_s8);
        } else {
            this.owner.shutterButton.setImageResource(R.drawable.ic_take_photo);
        }
    }
}
