/*
 * Stand-in for the Crashlytics crash reporting kit. The service is not rebuilt: a logged
 * exception goes to the Android log.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }
}
