/*
 * Logs at debug level, using the calling class's name as the tag.
 */
package com.galvenor.utils;

import android.util.Log;

public class Logger {
    public static void log(String message, String classname) {
        Log.d(classname, message);
    }
}
