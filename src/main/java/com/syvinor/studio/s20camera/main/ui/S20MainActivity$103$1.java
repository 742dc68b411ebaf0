package com.syvinor.studio.s20camera.main.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Listener for the OK button of the first-time filter tip.
 */
final class S20MainActivity$103$1
  implements View.OnClickListener
{
    final S20MainActivity$103 parent;

    final Dialog dialog;

    public final void onClick(View paramView)
    {
        // Closing the dialog is the button's only effect.
        dialog.dismiss();
    }
    S20MainActivity$103$1(S20MainActivity$103 o, Dialog dialog) {
        parent = o;
        this.dialog = dialog;
    }
}
