package com.solmedor.stylect;

import java.util.Locale;

public class StylectApi {
    public static String TEST_SERVER = "https://staging.example";

    private static String LIVE_SERVER = "https://live.example";

    private static String CHINESE_LIVE_SERVER = "https://cn-live.example";

    /**
     * The system property "stylect.server" points the app at another server (the backend
     * stand-in on this machine); unset, the live servers are used.
     */
    public static String getLiveUrl() {
        String server = System.getProperty("stylect.server");
        if (server != null) return server;
        return isChinese() ? CHINESE_LIVE_SERVER : LIVE_SERVER;
    }

    /**
     * The locale is read on every call, so a runtime locale change switches the server.
     */
    public static boolean isChinese() {
        return Locale.getDefault().getCountry().equals("CN");
    }
}
