package com.solmedor.stylect.controllers;

import com.solmedor.stylect.Utils.PreferenceManager;
import com.solmedor.stylect.model.ClickHint;
import com.solmedor.stylect.model.Product;
import com.solmedor.stylect.model.SwipeLeftHint;
import com.solmedor.stylect.model.SwipeRightHint;
import com.solmedor.stylect.services.ProductService;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the browse screen, shared by its cards and grid: the shop tab and the collections tab
 * each keep their own.
 */
public abstract class BrowseController {

    /**
     * Products and hint cards, in stack order.
     */
    public List<Object> products;
    /**
     * Products shown and not rated yet.
     */
    public List<Product> loadedProducts;
    public ProductService.Filter filter;
    public boolean isGridVisible;
    public boolean isCategoriesShown;
    public Product lastRemovedProduct;
    public String cursor;

    /**
     * The collections tab browses its collection; every other tab browses the shop.
     */
    public static BrowseController getInstance() {
        if (MainActivityController.getInstance().pagerPosition == MainActivityController.COLLECTIONS_POSITION) {
            return CollectionController.getInstance();
        }
        return ShopController.getInstance();
    }

    public abstract void fetchProducts();

    /**
     * The products of the stack, without the hint cards, in stack order.
     */
    public List<Product> getProductsWithoutHints() {
        List<Product> result = new ArrayList<>();
        for (Object o : products) {
            if (o instanceof Product) {
                result.add((Product) o);
            }
        }
        return result;
    }

    /**
     * Puts each gesture hint not dismissed yet on top of the stack, in the order swipe right,
     * swipe left, tap. A hint already in the stack is not added twice.
     */
    public void addHintCardsIfNeeded() {
        if (!PreferenceManager.getInstance().isHintClickShown() && !hasHint(ClickHint.class)) {
            products.add(0, new ClickHint());
        }
        if (!PreferenceManager.getInstance().isHintSwipeLeftShown() && !hasHint(SwipeLeftHint.class)) {
            products.add(0, new SwipeLeftHint());
        }
        if (!PreferenceManager.getInstance().isHintSwipeRightShown() && !hasHint(SwipeRightHint.class)) {
            products.add(0, new SwipeRightHint());
        }
    }

    private boolean hasHint(Class<?> hintClass) {
        for (Object o : products) {
            if (hintClass.isInstance(o)) {
                return true;
            }
        }
        return false;
    }
}
