package com.solmedor.stylect.Utils;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class StylectImageLoader {

    /**
     * Creates the shared Picasso instance (memory and disk cache) that ImageManager and the
     * adapters load images with.
     */
    public static void loadConfig(Context context) {
        Picasso.with(context);
    }
}
