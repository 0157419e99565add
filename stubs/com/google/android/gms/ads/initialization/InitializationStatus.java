// Stand-in for the Google Mobile Ads SDK's InitializationStatus (stubs/, see README): the code reads none of it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
