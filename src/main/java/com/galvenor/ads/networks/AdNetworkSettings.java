/*
 * Each instance loads the properties file once; every lookup after that is a string-key read on
 * that Properties object.
 */
package com.galvenor.ads.networks;

import android.view.Gravity;

import com.galvenor.ads.networks.types.Placements;
import com.galvenor.ads.networks.types.Providers;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Settings per game key, read from settings.properties beside this class: the ad unit IDs
 * (game.Provider.Placement), the pool sizes (game.Placement.size) and the banner position
 * (game.banner, top or bottom). A game key with no entry gives size 0 and an empty ID.
 */
public class AdNetworkSettings {
    private final String game;
    private final Properties settings = new Properties();

    public AdNetworkSettings(String game) {
        this.game = game;
        // The resource name resolves against this class's package. If the file is missing, the
        // stream is null and load throws NullPointerException, which this catch does not handle.
        try (InputStream in = AdNetworkSettings.class.getResourceAsStream("settings.properties")) {
            settings.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * This uses its game argument, not the stored key. Example: sample, Admob, Interstitial reads
     * sample.Admob.Interstitial.
     */
    public String getID(String game, Providers provider, Placements placement) {
        return settings.getProperty(game + "." + provider + "." + placement, "");
    }

    public int getPlacementSize(Placements placement) {
        // A value that is not numeric throws NumberFormatException.
        return Integer.parseInt(settings.getProperty(game + "." + placement + ".size", "0"));
    }

    public int getBannerPosition(String game) {
        // Any value other than top, including no entry at all, gives a bottom banner. The sample
        // key gives BOTTOM | CENTER_HORIZONTAL.
        return ("top".equals(settings.getProperty(game + ".banner")) ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
    }
}
