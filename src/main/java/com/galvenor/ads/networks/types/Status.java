/*
 * Only Complete counts toward initialization; Loading and Error both hold it back.
 */
package com.galvenor.ads.networks.types;

public enum Status {
    Loading, Complete, Error
}
