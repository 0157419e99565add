// Stand-in for Google's UMP consent SDK's UserMessagingPlatform (stubs/, see README): a form loads once
// consent information has been updated.
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener successListener,
                                       OnConsentFormLoadFailureListener failureListener) {
        ConsentInformation consentInformation = getConsentInformation(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            // Loading fails only while the status is UNKNOWN; UMP also fetches the form over the
            // network and can fail for other reasons.
            if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.UNKNOWN)
                failureListener.onConsentFormLoadFailure(new FormError("No consent information: request an update first."));
            else successListener.onConsentFormLoadSuccess(new ConsentForm(consentInformation));
        });
    }
}
