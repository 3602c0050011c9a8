package com.solmedor.stylect.Utils;

import android.net.Uri;

/**
 * Image URLs: an image key and a width in pixels give "<host>/img/<key>?size=<width>". The host is
 * the image CDN, or the server set by the system property "stylect.server" (see StylectApi).
 */
public class Cdn {

    private static final String CDN_SERVER = "https://cdn.live.example";

    public static final int SIZE_THUMBNAIL_MEDIUM = 300;
    public static final int SIZE_THUMBNAIL_LARGE = 450;
    public static final int SIZE_NORMAL_MEDIUM = 720;
    public static final int SIZE_NORMAL_LARGE = 1080;

    public static String getImgUrl(String key, int size) {
        String server = System.getProperty("stylect.server");
        return (server != null ? server : CDN_SERVER) + "/img/" + Uri.encode(key) + "?size=" + size;
    }
}
