/*
 * Stand-in for litesuits android-common's Log, which no registry serves: forwards to
 * android.util.Log.
 */
package com.litesuits.android.log;

import java.util.Arrays;

/**
 * Every call always writes through android.util.Log, with no off switch.
 */
public final class Log {
    private static final String DEFAULT_TAG = "Log";

    private Log() {
    }

    public static int i(String tag, String msg) {
        return android.util.Log.i(tag, String.valueOf(msg));
    }

    public static int i(String tag, Object... msg) {
        return android.util.Log.i(tag, Arrays.deepToString(msg));
    }

    public static int d(String tag, String msg) {
        return android.util.Log.d(tag, String.valueOf(msg));
    }

    public static int e(String msg) {
        return android.util.Log.e(DEFAULT_TAG, String.valueOf(msg));
    }
}
