/*
 * Forwards each click on the video size button to the activity's static toggleVideoSizePanel,
 * passing the stored activity; the clicked view is ignored.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.view.View;

/**
 * Click handler that forwards every click to the activity.
 */
final class VideoSizeButtonClickListener
  implements View.OnClickListener
{
    final S20MainActivity activity;
    public final void onClick(View view)
    {
        S20MainActivity.toggleVideoSizePanel(activity);
    }

    VideoSizeButtonClickListener(S20MainActivity activity)
    {
        this.activity = activity;
    }
}
