/*
 * Click handler for S20MainActivity's collage button: each tap advances autoCollageMode one step
 * and names the event and icon after the mode entered. It then has the activity's
 * CollageController recompute its flag and hands that flag to the controller's collage view.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.view.View;

import com.syvinor.note20.samsung.galaxy.s20.camera.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Cycles the auto-collage mode 0 → 1 → 2 → 3 → 0, updating the icon and the analytics event each
 * time.
 */
final class AutoCollageClickListener
  implements View.OnClickListener
{
    final S20MainActivity activity;
    /**
     * The branches form an else-if chain so one tap moves one step; as separate ifs, a tap in mode
     * 2 would run on through 3, 0 and 1 back to 2.
     */
    public final void onClick(View view)
    {
        // Any other mode value is left unchanged, but the collage flag is still refreshed below.
        if (activity.autoCollageMode == 2)
        {
            // Event and icon name the mode being entered: 3 is 2s, 0 manual, 1 125ms, 2 500ms.
            MobclickAgent.onEvent(activity, "collage_click_2s");
            activity.autoCollageMode = 3;
            activity.autoCollageButton.setImageResource(R.drawable.ic_auto_collage_2s);
        }
        else if (activity.autoCollageMode == 3)
        {
            MobclickAgent.onEvent(activity, "collage_click_manual");
            activity.autoCollageMode = 0;
            activity.autoCollageButton.setImageResource(R.drawable.ic_auto_collage_manual);
        }
        else if (activity.autoCollageMode == 0)
        {
            MobclickAgent.onEvent(activity, "collage_click_125ms");
            activity.autoCollageMode = 1;
            activity.autoCollageButton.setImageResource(R.drawable.ic_auto_collage_125ms);
        }
        else if (activity.autoCollageMode == 1)
        {
            MobclickAgent.onEvent(activity, "collage_click_500ms");
            activity.autoCollageMode = 2;
            activity.autoCollageButton.setImageResource(R.drawable.ic_auto_collage_500ms);
        }
        CollageController c = activity.collageController;
        // The flag must be recomputed before it is pushed, because the view reads c.collageFlag
        // right after.
        c.updateCollageFlag();
        c.collageView.setCollageFlag(c.collageFlag);
    }

    AutoCollageClickListener(S20MainActivity activity)
    {
        this.activity = activity;
    }
}
