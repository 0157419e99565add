// Stand-in for Google's UMP consent SDK's ConsentInformation (stubs/, see README): the user's answer is kept
// in the app's preferences. After an update the status is REQUIRED until the form is answered, then OBTAINED.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public final class ConsentInformation {
    public enum ConsentStatus { UNKNOWN, REQUIRED, OBTAINED }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private final SharedPreferences preferences;

    ConsentInformation(Context context) {
        preferences = context.getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        // Never contacts a server or reads the parameters, and always reports success, unlike UMP,
        // whose update can fail or find consent not required.
        if (getConsentStatus() == ConsentStatus.UNKNOWN) setConsentStatus(ConsentStatus.REQUIRED);
        new Handler(Looper.getMainLooper()).post(successListener::onConsentInfoUpdateSuccess);
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(preferences.getString("status", ConsentStatus.UNKNOWN.name()));
    }

    void setConsentStatus(ConsentStatus status) {
        preferences.edit().putString("status", status.name()).apply();
    }

    public boolean canRequestAds() {
        return getConsentStatus() == ConsentStatus.OBTAINED;
    }

    public void reset() {
        preferences.edit().remove("status").apply();
    }
}
