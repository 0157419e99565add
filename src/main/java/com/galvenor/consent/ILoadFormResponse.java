/*
 * The outcome of loading a consent form; BxAdsTest expects exactly one to fire.
 */
package com.galvenor.consent;

public interface ILoadFormResponse {
    void onLoadFormSuccess();

    void onLoadFormFailure(String message);
}
