// Stand-in for the maker's ad layer: a rewarded video ad; show() logs, a test closes it.
package com.syvinor.mix.ad;

public class RewardedAd extends BaseAd {
    /** What the screen that shows the video hears when it is closed. */
    public interface RewardAdListener {
        void onRewardAdDismissed(int count);
    }

    private RewardAdListener listener;

    public RewardedAd() {
        super("reward");
    }

    public void setRewardAdListener(RewardAdListener listener) {
        this.listener = listener;
    }

    /** Test hook: the user closes the video after watching it count times. */
    public void dismiss(int count) {
        if (listener != null) {
            listener.onRewardAdDismissed(count);
        }
    }
}
