package com.solmedor.stylect.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solmedor.stylect.R;
import com.solmedor.stylect.adapters.ShopCategoryAdapter;
import com.solmedor.stylect.controllers.SettingsController;
import com.solmedor.stylect.events.UpdatedSettingsEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab listing categories with ShopCategoryAdapter. Subclasses fill categoriesItems in
 * initCategories and handle clicks; the list is built once settings exist and again on every
 * settings update.
 */
public abstract class CategoriesFragment extends Fragment {

    protected ListView listView;
    protected List<Object> categoriesItems = new ArrayList<>();

    public abstract void initCategories();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_categories, container, false);
        listView = (ListView) rootView.findViewById(R.id.listView);

        // On the first run the settings are still being fetched; UpdatedSettingsEvent fills the
        // list then.
        if (SettingsController.getInstance().settings != null) {
            initCategories();
        }
        listView.setAdapter(new ShopCategoryAdapter(getActivity(), categoriesItems));
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs after the subclass's onEvent, which rebuilt categoriesItems as a new list, and gives
     * the list view an adapter over it.
     */
    public void onEventMainThread(UpdatedSettingsEvent event) {
        listView.setAdapter(new ShopCategoryAdapter(getActivity(), categoriesItems));
    }
}
