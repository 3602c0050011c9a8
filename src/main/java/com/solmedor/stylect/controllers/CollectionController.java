package com.solmedor.stylect.controllers;

import java.util.ArrayList;

/**
 * Browse state of the collection opened from the collections tab or a feature deeplink.
 */
public class CollectionController extends BrowseController {

    private static CollectionController instance;

    /**
     * The "feature" id that FetchProductsForCollectionJob asks the server for.
     */
    public String collectionId;

    public static CollectionController getInstance() {
        if (instance == null) {
            instance = new CollectionController();
        }
        return instance;
    }

    public CollectionController() {
        products = new ArrayList<>();
        loadedProducts = new ArrayList<>();
    }

    /**
     * A collection arrives whole in one response, so there is nothing more to page in.
     */
    @Override
    public void fetchProducts() {
    }
}
