package com.solmedor.stylect.Utils;

/**
 * Analytics account ids. The real ids are not part of this source: these are placeholders.
 */
public class SolmeDorProperties {

    public static String getGoogleTracker() {
        return "UA-00000000-1";
    }

    public static String getFlurryAnalytics() {
        return "FLURRY_API_KEY";
    }
}
