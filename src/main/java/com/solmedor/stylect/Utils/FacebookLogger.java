package com.solmedor.stylect.Utils;

import android.os.Bundle;

import com.facebook.AppEventsConstants;
import com.facebook.AppEventsLogger;
import com.solmedor.stylect.StylectApplication;
import com.solmedor.stylect.model.Product;

/**
 * Product events for Facebook's app analytics, each carrying the product key and category.
 */
public class FacebookLogger {

    public static void openDetails(Product product) {
        log(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, product);
    }

    public static void like(Product product) {
        log(AppEventsConstants.EVENT_NAME_ADDED_TO_WISHLIST, product);
    }

    /**
     * The user leaves for the shop's site to buy.
     */
    public static void buy(Product product) {
        log(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, product);
    }

    private static void log(String event, Product product) {
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, product.key);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, product.category);
        AppEventsLogger.newLogger(StylectApplication.getApp()).logEvent(event, parameters);
    }
}
