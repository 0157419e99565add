/*
 * Wraps the Google User Messaging Platform consent flow around the activity supplied by the BxAds
 * object. updateConsentInformation asks for a consent status update and, on success, goes on to
 * loadForm, which may show the consent form. The caller's IConsentResponse hears success only
 * after that chain ends, while a failure at either step reports the platform's error message. The
 * consentInformation field is assigned by updateConsentInformation and read by loadForm and
 * canRequestAds, so loadForm needs that call to have run first.
 */
package com.galvenor.consent;

import com.galvenor.BxAds;
import com.galvenor.utils.Logger;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class ConsentManager {
    final String classname = this.getClass().getSimpleName();

    private final BxAds main;

    public ConsentManager(BxAds main){
        this.main = main;
    }

    private ConsentForm consentForm;
    private ConsentInformation consentInformation;

    public void updateConsentInformation(IConsentResponse response) {
        Logger.log("Update Consent Information", classname);
        // Requests are sent with the user marked as not under the age of consent.
        ConsentRequestParameters parameters = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();

        // The field is replaced on every call, so later reads in loadForm and canRequestAds use
        // the most recent instance.
        consentInformation = UserMessagingPlatform.getConsentInformation(main.getActivity());
        consentInformation.requestConsentInfoUpdate(
                main.getActivity(),
                parameters,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // A successful status update is not yet reported to the caller; that waits
                        // until the form step has finished.
                        loadForm(new ILoadFormResponse() {
                            @Override
                            public void onLoadFormSuccess() {
                                response.onConsentInfoUpdateSuccess();
                            }

                            @Override
                            public void onLoadFormFailure(String message) {
                                response.onConsentInfoUpdateFailure(message);
                            }
                        });
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        // The FormError is reduced to its message, so both failure paths reach the
                        // caller as a plain string.
                        response.onConsentInfoUpdateFailure(formError.getMessage());
                    }
                });
    }

    public void loadForm(ILoadFormResponse response) {
        Logger.log("Load Consent Form", classname);
        UserMessagingPlatform.loadConsentForm(
                main.getActivity(),
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        // The form is shown only when consent is still required, and success is
                        // answered once it is dismissed. Otherwise the loaded form is dropped without
                        // being shown, and success is answered at once.
                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            consentForm.show(main.getActivity(), new ConsentForm.OnConsentFormDismissedListener() {
                                @Override
                                public void onConsentFormDismissed(FormError formError) {
                                    // Any FormError passed on dismissal is not forwarded, so the
                                    // caller hears success either way.
                                    response.onLoadFormSuccess();
                                }
                            });
                        } else response.onLoadFormSuccess();
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        response.onLoadFormFailure(formError.getMessage());
                    }
                }
        );
    }

    public void resetConsent() {
        Logger.log("Reset Consent", classname);
        // Looks up consent information directly instead of using the field, so it works even if
        // updateConsentInformation never ran.
        UserMessagingPlatform.getConsentInformation(main.getActivity()).reset();
    }

    /**
     * Returns false until updateConsentInformation has assigned the field, and after that defers
     * to the platform's answer; the boxed result is never null.
     */
    public Boolean canRequestAds(){
        return consentInformation != null && consentInformation.canRequestAds();
    }
}
