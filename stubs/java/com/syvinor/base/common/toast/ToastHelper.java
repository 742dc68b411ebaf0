// Replacement for the maker's base library toast helper (not served by any registry):
// a thin wrapper over android.widget.Toast with the calls the app makes.
package com.syvinor.base.common.toast;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class ToastHelper {
    private final Toast toast;

    private ToastHelper(Toast toast) {
        this.toast = toast;
    }

    public static ToastHelper makeText(Context context, CharSequence text) {
        return new ToastHelper(Toast.makeText(context, text, Toast.LENGTH_SHORT));
    }

    public static ToastHelper makeText(Context context, int resId) {
        return makeText(context, context.getResources().getText(resId));
    }

    public static Toast makeToast(Context context, CharSequence text) {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }

    public void setText(int resId) {
        toast.setText(resId);
    }

    public void setText(CharSequence text) {
        toast.setText(text);
    }

    public void setView(View view) {
        toast.setView(view);
    }

    public void setDuration(int duration) {
        toast.setDuration(duration);
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    public void show() {
        toast.show();
    }
}
