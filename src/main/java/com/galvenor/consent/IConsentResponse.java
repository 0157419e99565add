/*
 * The outcome of a consent update; BxAds tries to start ads after either one.
 */
package com.galvenor.consent;

public interface IConsentResponse {
    void onConsentInfoUpdateSuccess();

    void onConsentInfoUpdateFailure(String message);
}
