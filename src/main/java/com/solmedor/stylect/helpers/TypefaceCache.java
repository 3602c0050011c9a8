/*
 * TypefaceCache keeps one Typeface for each asset path in a static map for the life of the
 * process.
 */
package com.solmedor.stylect.helpers;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces from the assets, each read once and then shared.
 */
public class TypefaceCache {

    private static final Map<String, Typeface> cache = new HashMap<>();

    /**
     * synchronized, so two threads asking for the same uncached asset cannot both create and store
     * it.
     */
    public static synchronized Typeface get(Context context, String asset) {
        Typeface typeface = cache.get(asset);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), asset);
            cache.put(asset, typeface);
        }
        return typeface;
    }
}
