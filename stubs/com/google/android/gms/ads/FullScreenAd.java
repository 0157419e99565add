// Stand-in (stubs/, see README) for what the Google Mobile Ads SDK's full-screen ads share: a load answers
// on the main thread; an ad shows once (showed, impression, the reward, dismissed), a second show fails.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback = new FullScreenContentCallback() {
    };
    private boolean shown;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    protected static <AdT> void load(String adUnitId, AdT ad, AdLoadCallback<AdT> loadCallback) {
        MobileAds.onMainThread(() -> {
            LoadAdError error = MobileAds.loadError(adUnitId);
            if (error == null) loadCallback.onAdLoaded(ad);
            else loadCallback.onAdFailedToLoad(error);
        });
    }

    protected void present(OnUserEarnedRewardListener rewardListener) {
        if (shown) {
            callback.onAdFailedToShowFullScreenContent(new AdError("The ad has already been shown."));
            return;
        }
        shown = true;
        // Every callback runs inside show. In the SDK, dismissal waits until the user closes the
        // ad.
        callback.onAdShowedFullScreenContent();
        callback.onAdImpression();
        if (rewardListener != null) rewardListener.onUserEarnedReward(new RewardItem() {
        });
        callback.onAdDismissedFullScreenContent();
    }
}
