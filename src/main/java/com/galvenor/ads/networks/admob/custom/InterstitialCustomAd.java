/*
 * Adds no members to CustomAds, so it behaves exactly like one.
 */
package com.galvenor.ads.networks.admob.custom;

import com.galvenor.ads.networks.admob.CustomAds;

public class InterstitialCustomAd extends CustomAds {
}
