/*
 * Puts consent and the AdMob provider behind one object that the game calls. initialize updates
 * consent first, and it starts the provider only when ads may be requested; the provider's
 * readiness then reaches the game as a UnitySendMessage. The other calls pass straight through to
 * the provider or to the consent manager, and both of those are built with this object. The
 * constructor reads the settings for the game key once.
 */
package com.galvenor;

import android.app.Activity;

import com.galvenor.ads.networks.AdNetworkSettings;
import com.galvenor.ads.networks.admob.AdmobProvider;
import com.galvenor.ads.networks.types.Placements;
import com.galvenor.consent.ConsentManager;
import com.galvenor.consent.IConsentResponse;
import com.galvenor.utils.Logger;
import com.unity3d.player.UnityPlayer;

/**
 * The plug-in's start: the game creates it with its Activity and its game key, and calls it. Ads
 * start behind the consent step; the game is answered through UnityPlayer.UnitySendMessage.
 */
public class BxAds {
    private final String classname = getClass().getSimpleName();
    public final String thisGame;
    private final Activity activity;
    private final AdNetworkSettings identifiers;
    /**
     * These two field initializers run before the constructor body, so activity and identifiers
     * are still null while ConsentManager and AdmobProvider are being built.
     */
    private final ConsentManager consentManager = new ConsentManager(this);
    private final AdmobProvider admob = new AdmobProvider(this);

    public BxAds(Activity activity, String thisGame) {
        this.activity = activity;
        this.thisGame = thisGame;
        identifiers = new AdNetworkSettings(thisGame);
    }

    public Activity getActivity() {
        return activity;
    }

    public AdNetworkSettings getIdentifiers() {
        return identifiers;
    }

    /**
     * Updates consent, then starts AdMob when ads may be requested. The message is answered once
     * the provider's required placements have loaded.
     */
    public void initialize(final boolean ccpa, final boolean gdpr, final UnityMessages message) {
        // A successful update and a failed one both end in startAds. A failure is only logged, so
        // ads still start if the consent manager already allows requests.
        consentManager.updateConsentInformation(new IConsentResponse() {
            @Override
            public void onConsentInfoUpdateSuccess() {
                startAds();
            }

            @Override
            public void onConsentInfoUpdateFailure(String error) {
                Logger.log("Consent Failed With Error -> " + error, classname);
                startAds();
            }

            private void startAds() {
                // When requests are not allowed, AdMob never starts and the message is never
                // answered.
                if (!canRequestAds()) return;
                admob.initialize(ccpa, gdpr, provider -> {
                    // A null message still starts ads but answers no one. In BxAdsTest a game key
                    // with no settings never gets this answer.
                    if (message != null) onAdSuccess(message, null, null);
                });
            }
        });
    }

    public boolean isInitialized() {
        return admob.isInitialized();
    }

    public boolean canRequestAds() {
        return consentManager.canRequestAds();
    }

    public void resetConsent() {
        consentManager.resetConsent();
    }

    public void showBanner() {
        admob.showBanner();
    }

    public void hideBanner() {
        admob.hideBanner();
    }

    public boolean available(Placements placement) {
        return admob.available(placement);
    }

    public void showInterstitial(UnityMessages message) {
        admob.showInterstitial(message);
    }

    public void showRewarded(UnityMessages message) {
        admob.showRewarded(message);
    }

    public void showRewardedInterstitial(UnityMessages message) {
        admob.showRewardedInterstitial(message);
    }

    /**
     * Answers the game: the payload goes to the message's GameObject and method.
     */
    public void onAdSuccess(UnityMessages message, String payload, Placements placement) {
        // The message must not be null, because both of its fields are read before sending.
        Logger.log("Answer " + message.gameObject + "." + message.method + "(" + payload + ")", classname);
        UnityPlayer.UnitySendMessage(message.gameObject, message.method, payload);
    }
}
