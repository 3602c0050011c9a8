package com.solmedor.stylect.Utils;

import android.util.Log;

public class Debug {

    /**
     * Writes a caught exception with its stack trace to the log; the app carries on.
     */
    public static void showException(Exception e) {
        Log.e("Stylect", "Caught exception", e);
    }
}
