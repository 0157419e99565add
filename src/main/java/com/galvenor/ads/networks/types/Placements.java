/*
 * These names form settings keys, such as sample.Admob.Banner or sample.Interstitial.size.
 */
package com.galvenor.ads.networks.types;

public enum Placements {
    Banner, Interstitial, Rewarded, RewardedInterstitial
}
