/*
 * Debug logging under one tag; traceLogging logs its caller's stack frame.
 */
package com.bravitor.account.util;

import android.util.Log;

public class YDLogger {
    private static final String TAG = "YDSDK";

    public static void self(String msg) {
        Log.d(TAG, msg);
    }

    /** Logs where it was called from. */
    public static void traceLogging() {
        // Frame 0 is traceLogging itself, so frame 1 is the method that called it.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.d(TAG, "trace: " + caller);
    }
}
