// Stand-in for the Google Mobile Ads SDK's AdView (stubs/, see README): an empty view; a load answers its
// listener on the main thread, and it is loading until then.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener = new AdListener() {
    };
    private boolean loading;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(AdRequest adRequest) {
        loading = true;
        MobileAds.onMainThread(() -> {
            loading = false;
            LoadAdError error = adSize == null ? new LoadAdError("The ad size must be set before loadAd.")
                    : MobileAds.loadError(adUnitId);
            if (error == null) adListener.onAdLoaded();
            else adListener.onAdFailedToLoad(error);
        });
    }
}
