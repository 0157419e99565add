// Stand-in for the Google Mobile Ads SDK's AdMob adapter (stubs/, see README): the key of its request extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
