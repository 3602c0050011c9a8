/*
 * Hosts a ShopFilterView and closes after the view has been collapsed. The reset button clears the
 * filters first, then collapses.
 */
package com.solmedor.stylect.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.solmedor.stylect.R;
import com.solmedor.stylect.views.ShopFilterView;

/**
 * Shows the shop filter. Apply and reset both post ShopFilterEvent (via collapse) and close, so
 * the browse screen refetches.
 */
public class FilterActivity extends AppCompatActivity {

    private ShopFilterView filterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        filterView = (ShopFilterView) findViewById(R.id.filterView);
        // Prepared once here, before either button can be pressed.
        filterView.init();

        findViewById(R.id.applyButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterView.collapse();
                // finish comes after collapse, so the view still belongs to a live activity when
                // collapse runs.
                finish();
            }
        });
        findViewById(R.id.resetButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset runs before collapse, so the event that collapse sends carries the cleared
                // filter.
                filterView.resetFilters();
                filterView.collapse();
                finish();
            }
        });
    }
}
