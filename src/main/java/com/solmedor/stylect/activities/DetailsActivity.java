/*
 * Gets its product from ProductController's shared currentProduct, not from the intent, so the
 * caller must set it before starting this screen. Every view is filled once in onCreate, and the
 * Up button finishes the activity.
 */
package com.solmedor.stylect.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmedor.stylect.R;
import com.solmedor.stylect.Utils.ImageManager;
import com.solmedor.stylect.Utils.Utils;
import com.solmedor.stylect.controllers.ProductController;
import com.solmedor.stylect.model.Product;

/**
 * Details of the app's own products (source "Stylect"), which ProductController.openDetails sends
 * here instead of ProductActivity: image, brand, name, price, sizes and description.
 */
public class DetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        // Because the product is read from the controller singleton, a recreated activity, for
        // example after rotation, shows whichever product is current when onCreate runs again.
        Product product = ProductController.getInstance().currentProduct;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(product.brand);
        ((TextView) findViewById(R.id.title)).setText(product.name);
        ((TextView) findViewById(R.id.price)).setText(Utils.getFormattedPrice(product));
        ((TextView) findViewById(R.id.sizeString)).setText(product.sizesString);
        ((TextView) findViewById(R.id.description)).setText(product.description);
        // There is no cacheOnDisk call, so ImageManager loads this IMAGE_NORMAL image with
        // NO_STORE. The no_image drawable shows until the image arrives.
        ImageManager.with(this)
                .load(product.getImageUrl(Product.IMAGE_NORMAL))
                .placeholder(R.drawable.no_image)
                .into((ImageView) findViewById(R.id.image))
                .build();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this activity instead of going to a parent, so the screen below it in the
        // back stack shows again.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
