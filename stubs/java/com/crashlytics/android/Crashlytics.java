// Stand-in for Crashlytics, Fabric's crash reporter, which no registry serves here: crash reports
// and messages go to the Android log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    /**
     * Crashlytics would upload this; nothing leaves here.
     */
    public static void logException(Throwable throwable) {
        Log.w(TAG, "Non-fatal exception", throwable);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }
}
