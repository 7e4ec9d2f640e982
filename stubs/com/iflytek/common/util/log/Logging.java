// Stand-in for the host input method's library: its logger, over android.util.Log.
package com.iflytek.common.util.log;

import android.util.Log;

public final class Logging {
    private static final String TAG = "Logging";

    public static boolean isDebugLogging() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void v(String tag, String message, Throwable throwable) {
        Log.v(tag, message, throwable);
    }
}
