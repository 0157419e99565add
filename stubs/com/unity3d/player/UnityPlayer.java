// Stand-in for Unity's UnityPlayer (stubs/, see README): logs what the game's GameObject would receive.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Logs instead of calling the GameObject.
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
