/*
 * Admob is the middle part of every ad unit ID key.
 */
package com.galvenor.ads.networks.types;

public enum Providers {
    Admob
}
