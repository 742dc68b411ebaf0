// Stand-in for the maker's ad layer: a rewarded video ad.
package com.syvinor.mix.ad;

public class RewardedAd extends BaseAd {
    public RewardedAd() {
        super("reward");
    }
}
