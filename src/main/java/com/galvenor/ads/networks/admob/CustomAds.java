/*
 * One slot that holds a loaded full-screen ad and a loaded flag. The flag and the ad fields are
 * set by separate calls, and only free changes them together.
 */
package com.galvenor.ads.networks.admob;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

/**
 * One slot of a placement's pool: the ad it holds, once loaded.
 */
public class CustomAds {
    private boolean loaded = false;
    private InterstitialAd interstitialAd;
    private RewardedAd rewardedAd;
    private RewardedInterstitialAd rewardedInterstitialAd;

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Empties the slot after its ad was shown or failed, so that it can be loaded again.
     */
    public void free() {
        // Clearing the references as well means every getter on a freed slot returns null until a
        // new ad is set.
        loaded = false;
        interstitialAd = null;
        rewardedAd = null;
        rewardedInterstitialAd = null;
    }

    /**
     * Null until it is set, and null again after free.
     */
    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    public RewardedAd getRewardedAd() {
        return rewardedAd;
    }

    public void setRewardedAd(RewardedAd rewardedAd) {
        this.rewardedAd = rewardedAd;
    }

    public RewardedInterstitialAd getRewardedInterstitialAd() {
        return rewardedInterstitialAd;
    }

    public void setRewardedInterstitialAd(RewardedInterstitialAd rewardedInterstitialAd) {
        this.rewardedInterstitialAd = rewardedInterstitialAd;
    }
}
