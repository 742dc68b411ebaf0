/*
 * Sticker-hide callback that removes the main activity's sticker delete button and clears the
 * sticker panel's selection.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.view.View;

import com.syvinor.studio.s20camera.main.sticker.StickerView.StickerHideListener;

final class StickerHideCleanupListener implements StickerHideListener {
    final S20MainActivity owner;

    StickerHideCleanupListener(S20MainActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onStickerHidden() {
        // Hiding a sticker removes its delete button and clears the panel selection, so neither
        // points at a hidden sticker.
        this.owner.stickerDeleteButton.setVisibility(View.GONE);
        this.owner.stickerPanel.clearSelection();
    }
}
