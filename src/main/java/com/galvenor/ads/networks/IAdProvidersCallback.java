/*
 * AbstractAdProviders calls this at most once per provider instance, naming the provider that
 * finished.
 */
package com.galvenor.ads.networks;

import com.galvenor.ads.networks.types.Providers;

/**
 * How a provider tells its owner that every required placement has loaded.
 */
public interface IAdProvidersCallback {
    void onInitialized(Providers provider);
}
