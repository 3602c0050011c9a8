package com.solmedor.stylect;

/**
 * Build constants, kept as a plain source file.
 */
public final class BuildConfig {
    /**
     * Product details older than this (milliseconds) are refreshed from the server when shown.
     */
    public static final long PRODUCT_OLD_INTERVAL = 60 * 60 * 1000;
}
