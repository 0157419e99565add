// Stand-in for the Google Mobile Ads SDK's MobileAds (stubs/, see README): no network; it answers on
// the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        onMainThread(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }

    static void onMainThread(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** A load succeeds for a well-formed ad unit ID, ca-app-pub-<digits>/<digits>; the error otherwise. */
    static LoadAdError loadError(String adUnitId) {
        // The SDK asks its servers instead, so a well-formed ID can still fail there.
        return adUnitId != null && adUnitId.matches("ca-app-pub-\\d+/\\d+") ? null
                : new LoadAdError("Invalid ad unit ID: '" + adUnitId + "'");
    }
}
