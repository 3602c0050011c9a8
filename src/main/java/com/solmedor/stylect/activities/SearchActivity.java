/*
 * Builds a single list of names, all brands first and then all retailers, from the settings held
 * by SettingsController. It shows them in the platform's simple one-line rows. A tap posts
 * SearchItemChosen on the default EventBus, which reaches whatever subscribers are registered, and
 * then closes the screen.
 */
package com.solmedor.stylect.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solmedor.stylect.R;
import com.solmedor.stylect.controllers.SettingsController;
import com.solmedor.stylect.events.SearchItemChosen;
import com.solmedor.stylect.model.Settings;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the brands and retailers from the settings; a tap hands the name to the filter screen
 * (ShopFilterView) and closes.
 */
public class SearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        Settings settings = SettingsController.getInstance().settings;
        // Final so the click listener can read it. A position in this list is the same as the
        // adapter position: with 3 brands, position 3 is the first retailer.
        final List<String> names = new ArrayList<>();
        // Arrays.asList throws on a null array, so both settings arrays must be loaded before this
        // screen opens.
        names.addAll(Arrays.asList(settings.brands));
        names.addAll(Arrays.asList(settings.retailers));

        ListView listView = (ListView) findViewById(R.id.searchList);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventBus.getDefault().post(new SearchItemChosen(names.get(position)));
                finish();
            }
        });
    }
}
