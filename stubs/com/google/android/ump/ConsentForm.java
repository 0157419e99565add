// Stand-in for Google's UMP consent SDK's ConsentForm (stubs/, see README): showing it stands for the user
// answering it.
package com.google.android.ump;

import android.app.Activity;
import android.util.Log;

public final class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    private final ConsentInformation consentInformation;

    ConsentForm(ConsentInformation consentInformation) {
        this.consentInformation = consentInformation;
    }

    public void show(Activity activity, OnConsentFormDismissedListener dismissedListener) {
        Log.i("UMP", "Consent form shown and answered");
        // Shows nothing and sets OBTAINED at once; real UMP waits for the user.
        consentInformation.setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED);
        dismissedListener.onConsentFormDismissed(null);
    }
}
