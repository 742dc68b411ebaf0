/*
 * Gives the reset dialog's OK text a pressed look while a finger is down on it, and puts back the
 * normal colour and background on release. The normal colour and background are the ones
 * showResetDialog gives the button when it builds it, so a release returns it to its first look.
 * The listener never consumes a touch, so ResetConfirmClickListener still receives the click.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.syvinor.note20.samsung.galaxy.s20.camera.R;

/**
 * Gives the text view a pressed look while touched and restores the normal look on release.
 */
final class ResetOkHighlightTouchListener
  implements View.OnTouchListener
{
    final S20MainActivity activity;

    final TextView textView;

    public final boolean onTouch(View view, MotionEvent event)
    {
        switch (event.getAction())
        {
            default:
                // Every branch returns false, so the touch still reaches the view's own click
                // handling.
                return false;
            // Down and move show the pressed style, up restores the normal style, and all others
            // change nothing.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                textView.setTextColor(Color.WHITE);
                textView.setBackgroundResource(R.drawable.permission_btn_pressed_bg);
                return false;

            // ACTION_UP has no statements, so it leaves the switch and reaches the restore lines
            // below.
            case MotionEvent.ACTION_UP:
        }

        textView.setTextColor(-4374626);
        textView.setBackgroundResource(R.drawable.permission_btn_normal_bg);
        return false;
    }

    ResetOkHighlightTouchListener(S20MainActivity activity,  TextView view )
    {
        this.activity = activity;
        this.textView = view;
    }
}
