// Stand-in for the Google Mobile Ads SDK's RewardItem (stubs/, see README): the code reads none of it.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
