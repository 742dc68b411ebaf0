/*
 * Closes the first-time filter tip dialog passed in at construction when its OK button is tapped,
 * keeping alongside it the FilterClickListener it was given with.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Listener for the OK button of the first-time filter tip.
 */
final class FilterTipOkClickListener
  implements View.OnClickListener
{
    final FilterClickListener parent;

    final Dialog dialog;

    public final void onClick(View view)
    {
        // Closing the dialog is the button's only effect.
        dialog.dismiss();
    }
    FilterTipOkClickListener(FilterClickListener parent, Dialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }
}
