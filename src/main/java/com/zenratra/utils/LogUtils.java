/*
 * Writes debug lines to Log.d under the YFDataAgent tag, gated by the static isDebug switch.
 */
package com.zenratra.utils;

import android.util.Log;

/**
 * The data-acquisition SDK's log: written only after YFDataAgent.deBugDevice() has switched it on.
 */
public class LogUtils {
    private static final String TAG = "YFDataAgent";
    public static boolean isDebug = false;

    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }
}
