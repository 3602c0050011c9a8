package com.solmedor.stylect.events;

import com.solmedor.stylect.model.Product;

/**
 * Carries the card under the undo button; the card put back is
 * BrowseController.lastRemovedProduct.
 */
public class UndoEvent {
    public Product product;

    public UndoEvent(Product product) {
        this.product = product;
    }
}
