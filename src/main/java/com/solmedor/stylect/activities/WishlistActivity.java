/*
 * Only sets the layout that holds WishlistFragment and turns on Up in the action bar. Pressing Up
 * finishes the activity and returns to the screen below it.
 */
package com.solmedor.stylect.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.solmedor.stylect.R;

/**
 * The wishlist opened from the browse menu: hosts WishlistFragment.
 */
public class WishlistActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wishlist);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
