/*
 * An immutable pair. BxAds passes gameObject and method unchanged to UnityPlayer.UnitySendMessage.
 */
package com.galvenor;

/**
 * What the game hands in to be answered: the name of its GameObject and the method to call on it.
 */
public class UnityMessages {
    public final String gameObject;
    public final String method;

    public UnityMessages(String gameObject, String method) {
        this.gameObject = gameObject;
        this.method = method;
    }
}
