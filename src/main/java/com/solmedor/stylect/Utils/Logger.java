/*
 * Debug-level messages under the app's tag, written through android.util.Log.
 */
package com.solmedor.stylect.Utils;

import android.util.Log;

public class Logger {

    private static final String TAG = "Stylect";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
