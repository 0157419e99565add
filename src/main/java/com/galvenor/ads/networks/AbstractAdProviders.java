/*
 * Base class for ad providers that tracks the load status of each required placement and reports
 * initialization once. A subclass registers placements with addRequiredPlacement, stores the
 * callback in initialize, and reports each load through updatePlacementInitializationStatus. The
 * callback must be set before the last required placement is reported Complete.
 */
package com.galvenor.ads.networks;

import com.galvenor.UnityMessages;
import com.galvenor.ads.networks.types.Placements;
import com.galvenor.ads.networks.types.Providers;
import com.galvenor.ads.networks.types.Status;

import java.util.Collections;
import java.util.HashMap;

public abstract class AbstractAdProviders {
    protected IAdProvidersCallback callback;
    protected boolean initialized = false;
    /**
     * The last status of each required placement. The provider is initialized once all of them are
     * Complete.
     */
    private final HashMap<Placements, Status> requiredPlacements = new HashMap<>();

    /**
     * Registering a placement a second time resets its status to Loading.
     */
    protected void addRequiredPlacement(Placements placement, Providers provider) {
        requiredPlacements.put(placement, Status.Loading);
    }

    /**
     * Placements that are not required are ignored. The callback is told once, the first time every
     * required placement is Complete.
     */
    protected void updatePlacementInitializationStatus(Providers provider, Placements placement, Status status) {
        // replace ignores keys that were never added, so unrequired placements leave the map
        // unchanged.
        requiredPlacements.replace(placement, status);
        // Example: with Interstitial Complete and Rewarded Error, the count is 1 of 2 and the
        // method returns. A later Complete for Rewarded fires the callback. With no required
        // placements, the first report of any placement fires it.
        if (initialized || Collections.frequency(requiredPlacements.values(), Status.Complete) < requiredPlacements.size()) return;
        initialized = true;
        callback.onInitialized(provider);
    }

    public abstract void initialize(boolean ccpa, boolean gdpr, IAdProvidersCallback callback);

    public abstract boolean isInitialized();

    public abstract void showBanner();

    public abstract void hideBanner();

    public abstract boolean available(Placements placement);

    public abstract void showInterstitial(UnityMessages message);

    public abstract void showRewarded(UnityMessages message);

    public abstract void showRewardedInterstitial(UnityMessages message);
}
