// Stand-in for the Google Mobile Ads SDK's AdSize (stubs/, see README): the stand-in AdView draws no ad,
// so a size only has to be set.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();
    public static final AdSize SMART_BANNER = new AdSize();

    /**
     * Width is ignored here; the SDK sizes by it.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
