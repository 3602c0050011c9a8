package com.solmedor.stylect.Utils;

public class DateUtils {

    /**
     * Milliseconds since the epoch.
     */
    public static long getCurrentTimestamp() {
        return System.currentTimeMillis();
    }
}
