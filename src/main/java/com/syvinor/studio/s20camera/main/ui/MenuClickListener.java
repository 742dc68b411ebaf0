/*
 * Sends a tap on the menu button to S20MainActivity.toggleMenu, which switches the menu for the
 * given activity; nothing is kept between taps beyond the activity reference.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.view.View;

final class MenuClickListener
  implements View.OnClickListener
{
    final S20MainActivity activity;
    public final void onClick(View view)
    {
        // Hints and floating views are cleared before the action runs.
        activity.hideHints();
        activity.hideFloatingViews();
        S20MainActivity.toggleMenu(activity);

    }

    MenuClickListener(S20MainActivity activity)
    {
        this.activity = activity;
    }
}
