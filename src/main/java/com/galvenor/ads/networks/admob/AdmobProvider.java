/*
 * Wraps the Google Mobile Ads SDK as one ad provider with a banner and three full-screen
 * placements. `initialize` builds the consent extras, records the consent flag in preferences and
 * creates one pool of ad slots per full-screen placement, sized from the game's settings. It then
 * starts the SDK; once the SDK completes, the banner and every pool are requested. Each show
 * method takes the first loaded slot, shows it on the UI thread and, on dismiss or failed show,
 * frees the slot, reports to `main.onAdSuccess` and reloads the pool once no slot in it is loaded.
 * A single `giveReward` flag is shared by both rewarded kinds: it is set by the SDK's reward
 * callback and read and cleared on dismiss.
 */
package com.galvenor.ads.networks.admob;

import static com.galvenor.ads.networks.types.Placements.Interstitial;
import static com.galvenor.ads.networks.types.Placements.Rewarded;
import static com.galvenor.ads.networks.types.Placements.RewardedInterstitial;
import static com.galvenor.ads.networks.types.Providers.Admob;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvenor.BxAds;
import com.galvenor.UnityMessages;
import com.galvenor.ads.networks.AbstractAdProviders;
import com.galvenor.ads.networks.AdNetworkSettings;
import com.galvenor.ads.networks.IAdProvidersCallback;
import com.galvenor.ads.networks.admob.custom.InterstitialCustomAd;
import com.galvenor.ads.networks.admob.custom.RewardedCustomAd;
import com.galvenor.ads.networks.admob.custom.RewardedInterstitialCustomAd;
import com.galvenor.ads.networks.types.Placements;
import com.galvenor.ads.networks.types.Providers;
import com.galvenor.ads.networks.types.Status;
import com.galvenor.utils.Logger;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The provider is its own reward listener, passed to the show calls of both rewarded and
 * rewarded-interstitial ads.
 */
public class AdmobProvider extends AbstractAdProviders implements OnUserEarnedRewardListener {

    private final String classname = getClass().getSimpleName();
    private final Providers provider = Admob;
    private final BxAds main;
    /**
     * Built in `initialize` and attached through `AdMobAdapter` to every banner and full-screen
     * request, so `initialize` must run before any load.
     */
    private Bundle networkExtrasBundle;
    /**
     * Stays null until the SDK finishes initializing and `initializeBanner` runs, which is why
     * show and hide check for null.
     */
    private AdView adView;
    private AdNetworkSettings settings;
    /**
     * Set only by `onUserEarnedReward`; the dismiss callbacks turn it into the "true"/"false"
     * result string and then reset it.
     */
    private boolean giveReward = false;
    /**
     * Has one pool per full-screen placement, keyed by placement. After `initialize` all three
     * keys exist, though a pool may be an empty list.
     */
    private final HashMap<Placements, ArrayList<CustomAds>> adList = new HashMap<>();

    public AdmobProvider(final BxAds main) {
        this.main = main;
    }

    /**
     * Only Banner and Interstitial are registered as required for this provider; the two rewarded
     * placements are not.
     */
    private void defineRequiredPlacements() {
        addRequiredPlacement(Placements.Banner, provider);
        addRequiredPlacement(Interstitial, provider);
    }

    @Override
    public void initialize(boolean ccpa, boolean gdpr, IAdProvidersCallback callback) {

        this.callback = callback;
        // Settings must exist before the size lookups in the log lines and in
        // `initializeCustomAdsArray` below.
        settings = new AdNetworkSettings(main.thisGame);
        defineRequiredPlacements();

        // Restricted data processing flag, driven by CCPA consent
        networkExtrasBundle = new Bundle();
        // 1 when CCPA applies, 0 otherwise; the same bundle instance is reused for every later
        // request.
        networkExtrasBundle.putInt("rdp", ccpa ? 1 : 0);

        // The same flag is also stored under "gad_rdp" in the activity's private preferences;
        // `apply` writes it asynchronously.
        SharedPreferences prefs = main.getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("gad_rdp", ccpa ? 1 : 0);
        editor.apply();

        Logger.log("****************************************************************", classname);
        Logger.log("    Initialize Admob: ", classname);
        Logger.log("    CCPA: " + (ccpa ? "Enabled" : "Disabled"), classname);
        // GDPR is only logged here and does not change any request.
        Logger.log("    GDPR: " + (gdpr ? "Enabled" : "Disabled"), classname);
        Logger.log("    Banner ID: " + main.getIdentifiers().getID(main.thisGame, Admob, Placements.Banner), classname);
        Logger.log("    Interstitial Collection Size: " + settings.getPlacementSize(Interstitial), classname);
        Logger.log("    Interstitial ID: " + main.getIdentifiers().getID(main.thisGame, Admob, Interstitial), classname);
        Logger.log("    Rewarded Collection Size: " + settings.getPlacementSize(Rewarded), classname);
        Logger.log("    Rewarded ID: " + main.getIdentifiers().getID(main.thisGame, Admob, Rewarded), classname);
        Logger.log("    Rewarded Interstitial Collection Size: " + settings.getPlacementSize(RewardedInterstitial), classname);
        Logger.log("    Rewarded Interstitial ID: " + main.getIdentifiers().getID(main.thisGame, Admob, RewardedInterstitial), classname);

        // Pools must exist before `MobileAds.initialize`, because its completion listener
        // immediately calls `loadAds`, which reads `adList`.
        initializeCustomAdsArray();

        Logger.log("****************************************************************", classname);

        // Loading waits for SDK initialization; the listener runs `loadAds` regardless of the
        // per-adapter status it receives.
        MobileAds.initialize(main.getActivity(), initializationStatus -> loadAds());
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Pool sizes come from settings. For example, an Interstitial size of 2 gives two
     * `InterstitialCustomAd` slots, while a size of 0 gives an empty list that
     * `loadAdsByPlacement` skips.
     */
    private void initializeCustomAdsArray() {

        final ArrayList<CustomAds> interstitial = new ArrayList<>();
        final ArrayList<CustomAds> rewarded = new ArrayList<>();
        final ArrayList<CustomAds> rewardedInterstitial = new ArrayList<>();

        for (int i = 0; i < settings.getPlacementSize(Interstitial); i++)
            interstitial.add(new InterstitialCustomAd());
        for (int i = 0; i < settings.getPlacementSize(Rewarded); i++)
            rewarded.add(new RewardedCustomAd());
        for (int i = 0; i < settings.getPlacementSize(RewardedInterstitial); i++)
            rewardedInterstitial.add(new RewardedInterstitialCustomAd());

        adList.put(Interstitial, interstitial);
        adList.put(Rewarded, rewarded);
        adList.put(RewardedInterstitial, rewardedInterstitial);
    }

    /**
     * Creates and requests the banner first, then each full-screen pool in turn.
     */
    private void loadAds() {
        initializeBanner();
        loadAdsByPlacement(Placements.Interstitial);
        loadAdsByPlacement(Rewarded);
        loadAdsByPlacement(RewardedInterstitial);
    }

    private void loadAdsByPlacement(Placements type) {

        final ArrayList<CustomAds> list = adList.get(type);
        // Covers a placement with no slots configured, so no SDK load is issued for it.
        if (list == null || list.size() == 0) return;

        if (type == Interstitial) loadInterstitial(list);
        if (type == Rewarded) loadRewarded(list);
        if (type == RewardedInterstitial) loadRewardedInterstitial(list);
    }

    private void loadInterstitial(ArrayList<CustomAds> ads) {
        for (CustomAds ad : ads) {
            // The loop stops at the first loaded slot. Every unloaded slot before it gets a
            // request; none after it do. With three slots where slot 2 is loaded, only slot 1 is
            // requested. Because loading is asynchronous, on a fresh pool all slots are requested
            // at once.
            if (ad.isLoaded()) break;
            // Every slot in the pool requests the same interstitial unit ID, so a pool holds
            // several ads from one unit.
            InterstitialAd.load(main.getActivity(),
                    main.getIdentifiers().getID(main.thisGame, Admob, Placements.Interstitial),
                    new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, networkExtrasBundle).build(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            updatePlacementInitializationStatus(Admob, Placements.Interstitial, Status.Complete);
                            Logger.log("Interstitial: Load Success", classname);
                            // The ad is stored before the slot is marked loaded; `getAvailableAd`
                            // looks only at the loaded flag and then reads the stored ad.
                            ad.setInterstitialAd(interstitialAd);
                            ad.setLoaded(true);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            updatePlacementInitializationStatus(Admob, Placements.Interstitial, Status.Error);
                            Logger.log("Interstitial: Load Failed With Error -> " + loadAdError.getMessage(), classname);
                            // Nothing is retried here. This list is requested again only when a
                            // dismiss or a failed show finds no loaded ad left.
                            ad.free();
                        }
                    });
        }
    }

    private void loadRewarded(ArrayList<CustomAds> ads) {
        for (CustomAds ad : ads) {
            if (ad.isLoaded()) break;
            // Uses the same per-slot pattern as the interstitial loader, including stopping at the
            // first loaded slot.
            RewardedAd.load(main.getActivity(),
                    main.getIdentifiers().getID(main.thisGame, Admob, Rewarded),
                    new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, networkExtrasBundle).build(),
                    new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            updatePlacementInitializationStatus(Admob, Rewarded, Status.Complete);
                            Logger.log("Rewarded: Load Success", classname);
                            ad.setRewardedAd(rewardedAd);
                            ad.setLoaded(true);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            updatePlacementInitializationStatus(Admob, Rewarded, Status.Error);
                            Logger.log("Rewarded: Load Failed With Error -> " + loadAdError.getMessage(), classname);
                            // A failed slot is freed and stays empty until a dismiss or failed
                            // show finds no loaded rewarded ad and requests the pool again.
                            ad.free();
                        }
                    });
        }
    }

    private void loadRewardedInterstitial(ArrayList<CustomAds> ads) {
        for (CustomAds ad : ads) {
            if (ad.isLoaded()) break;
            RewardedInterstitialAd.load(main.getActivity(),
                    main.getIdentifiers().getID(main.thisGame, Admob, RewardedInterstitial),
                    new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, networkExtrasBundle).build(),
                    new RewardedInterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
                            // Unlike the other loaders, this callback does not update the
                            // placement status; it only logs and fills the slot.
                            super.onAdLoaded(rewardedInterstitialAd);
                            Logger.log("RewardedInterstitial - onAdLoaded()", classname);
                            ad.setRewardedInterstitialAd(rewardedInterstitialAd);
                            ad.setLoaded(true);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            Logger.log("RewardedInterstitial - onAdFailedToLoad() : " + loadAdError.getMessage(), classname);
                            ad.free();
                        }
                    });
        }
    }

    /**
     * Returns the first loaded slot in list order, or null. A null or empty pool returns null
     * without logging, while a pool with no loaded slot logs before returning null.
     */
    private CustomAds getAvailableAd(ArrayList<CustomAds> ads, Placements type) {
        if (ads == null || ads.size() == 0) return null;
        for (CustomAds ad : ads) {
            if (ad.isLoaded()) return ad;
        }
        Logger.log(type + " - no ad loaded found!", classname);
        return null;
    }

    /**
     * Does the same scan as `getAvailableAd` but without logging. It answers `available` and
     * decides whether a closed ad triggers a pool reload.
     */
    private boolean isAvailableAd(Placements type) {
        final ArrayList<CustomAds> ads = adList.get(type);
        if (ads == null || ads.size() == 0) return false;
        for (CustomAds ad : ads) {
            if (ad.isLoaded()) return true;
        }
        return false;
    }

    private void initializeBanner() {
        // The field must be set here, because the UI-thread request posted by `requestBanner`
        // reads `adView` when it runs.
        adView = new AdView(main.getActivity());
        adView.setAdUnitId(main.getIdentifiers().getID(main.thisGame, Admob, Placements.Banner));
        // The banner starts hidden and appears only after `showBanner`.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Logger.log("Banner: Load Success", classname);
                updatePlacementInitializationStatus(Admob, Placements.Banner, Status.Complete);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Logger.log("Banner: Load Failed With Error -> " + loadAdError.getMessage(), classname);
                updatePlacementInitializationStatus(Admob, Placements.Banner, Status.Error);
            }

            @Override
            public void onAdOpened() {
                Logger.log("Banner: Opened", classname);
            }

            @Override
            public void onAdClicked() {
                Logger.log("Banner: Click", classname);
            }

            @Override
            public void onAdClosed() {
                Logger.log("Banner: Closed", classname);
            }
        });
        // `loadBanner` posts the request to the UI thread and returns the same view, which is then
        // placed in a layout; the request may run after the view is attached.
        createBannerLayout(loadBanner(adView));
    }

    private void createBannerLayout(AdView adView) {
        final LinearLayout layout = new LinearLayout(main.getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // This call replaces the centering set on the line above, so the settings value is the
        // gravity that takes effect.
        layout.setGravity(settings.getBannerPosition(main.thisGame));
        // The full-screen vertical layout is added over the activity's existing content, and the
        // gravity positions the banner inside it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        main.getActivity().addContentView(layout, params);
        layout.addView(adView);
    }

    private AdView loadBanner(AdView adView) {
        // The size is fixed before the first `loadAd`, which the SDK requires for an `AdView`.
        adView.setAdSize(AdSize.SMART_BANNER);
        requestBanner();
        return adView;
    }

    private void requestBanner() {
        // The request is built and sent on the UI thread.
        main.getActivity().runOnUiThread(() -> {
            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, networkExtrasBundle)
                    .build();
            adView.loadAd(adRequest);
        });
    }

    private AdSize getAdSize() {
        if (main.getActivity() == null) return AdSize.BANNER;
        Display display = main.getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(main.getActivity(), adWidth);
    }

    @Override
    public void showBanner() {
        Logger.log("Banner: Show", classname);
        main.getActivity().runOnUiThread(() -> {
            // If the banner is still loading, the request does nothing and visibility stays as it
            // was; a later call is needed once loading ends.
            if (adView != null && !adView.isLoading()) adView.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void hideBanner() {
        Logger.log("Banner: Hide", classname);
        main.getActivity().runOnUiThread(() -> {
            // Like show, this is ignored while a load is in progress, so a banner that is loading
            // when hidden can stay visible.
            if (adView != null && !adView.isLoading()) adView.setVisibility(View.GONE);
        });
    }

    @Override
    public boolean available(Placements placement) {
        return isAvailableAd(placement);
    }

    @Override
    public void showInterstitial(final UnityMessages message) {

        final ArrayList<CustomAds> ads = adList.get(Interstitial);
        final CustomAds ad = getAvailableAd(ads, Interstitial);

        // When no slot is loaded, the call returns without any `onAdSuccess`, so the caller gets
        // no reply for this message.
        if (ad == null) return;

        // The callback is attached before `show` so that dismiss and failure are captured for this
        // slot; it keeps the slot and pool for freeing and reloading.
        ad.getInterstitialAd().setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                Logger.log("Interstitial: Failed To Show Content With Error -> " + adError.getMessage(), classname);
                ad.free();
                // A failed show is reported the same way as a dismiss, with a null result, so the
                // caller can continue either way.
                if (message != null) main.onAdSuccess(message, null, Interstitial);
                // The pool is refilled only when no loaded slot is left. For example, with two
                // loaded slots, closing the first leaves one loaded and nothing is requested;
                // closing the second then requests both.
                if (!isAvailableAd(Interstitial)) loadInterstitial(ads);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                Logger.log("Interstitial: Show Success", classname);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                Logger.log("Interstitial: Dismissed", classname);
                ad.free();
                if (message != null) main.onAdSuccess(message, null, Interstitial);
                if (!isAvailableAd(Interstitial)) loadInterstitial(ads);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Logger.log("Interstitial: Ad Impression", classname);
            }
        });
        // The SDK requires `show` on the main thread, so it is posted there with the current
        // activity.
        main.getActivity().runOnUiThread(() -> ad.getInterstitialAd().show(main.getActivity()));
    }

    @Override
    public void showRewarded(final UnityMessages message) {

        final ArrayList<CustomAds> ads = adList.get(Rewarded);
        final CustomAds ad = getAvailableAd(ads, Rewarded);

        if (ad == null) return;

        ad.getRewardedAd().setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                Logger.log("Rewarded: Failed To Show Content With Error -> " + adError.getMessage(), classname);
                ad.free();
                // A failed show always reports "false", and `giveReward` is left unchanged.
                if (message != null) main.onAdSuccess(message, "false", Rewarded);
                if (!isAvailableAd(Rewarded)) loadRewarded(ads);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                Logger.log("Rewarded: Show Success", classname);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                Logger.log("Rewarded: Dismissed", classname);
                ad.free();
                // The result is "true" only if `onUserEarnedReward` ran while this ad was open.
                if (message != null) main.onAdSuccess(message, String.valueOf(giveReward), Rewarded);
                // The reward only applies to the ad that was just watched
                giveReward = false;
                if (!isAvailableAd(Rewarded)) loadRewarded(ads);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Logger.log("Rewarded: Ad Impression", classname);
            }
        });

        // Passing the provider as the listener routes the earned reward into `giveReward` for the
        // dismiss callback to read.
        main.getActivity().runOnUiThread(() -> ad.getRewardedAd().show(main.getActivity(), AdmobProvider.this));
    }

    @Override
    public void showRewardedInterstitial(final UnityMessages message) {

        // Works the same way as `showRewarded`, but uses the rewarded-interstitial pool and ad
        // object.
        ArrayList<CustomAds> list = adList.get(RewardedInterstitial);
        CustomAds ad = getAvailableAd(list, Placements.RewardedInterstitial);

        if (ad == null) return;

        ad.getRewardedInterstitialAd().setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                Logger.log("Rewarded Interstitial: Failed To Show Content With Error -> " + adError.getMessage(), classname);
                ad.free();
                if (message != null) main.onAdSuccess(message, "false", RewardedInterstitial);
                if (!isAvailableAd(RewardedInterstitial)) loadRewardedInterstitial(list);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                Logger.log("Rewarded Interstitial: Show Success", classname);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                Logger.log("Rewarded Interstitial: Dismissed", classname);
                ad.free();
                // This reads the same `giveReward` flag as the rewarded placement, so the value
                // reflects whichever rewarded ad last reported a reward before it was reset.
                if (message != null) main.onAdSuccess(message, String.valueOf(giveReward), RewardedInterstitial);
                giveReward = false;
                if (!isAvailableAd(RewardedInterstitial)) loadRewardedInterstitial(list);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Logger.log("Rewarded Interstitial: Ad Impression", classname);
            }
        });

        main.getActivity().runOnUiThread(() -> ad.getRewardedInterstitialAd().show(main.getActivity(), AdmobProvider.this));
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        Logger.log("User Earned Reward!", classname);
        giveReward = true;
    }
}
