/*
 * MagazineFragment's grid adapter shares the items list, which reloadFromDb refills from
 * MagazineItem.getAll and then notifies. The fragment registers on the EventBus in onCreateView
 * and unregisters in onDestroyView, so fetch events refresh the grid only while its view exists.
 */
package com.solmedor.stylect.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.solmedor.stylect.R;
import com.solmedor.stylect.adapters.MagazineAdapter;
import com.solmedor.stylect.events.MagazineDataFetchedSuccesfulEvent;
import com.solmedor.stylect.model.MagazineItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Magazine tab. The start-up fetch posts its events before this fragment exists, so the stored
 * posts are read on creation, and again after each later fetch.
 */
public class MagazineFragment extends Fragment {

    private List<MagazineItem> items = new ArrayList<>();
    private MagazineAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_magazine, container, false);
        adapter = new MagazineAdapter(getActivity(), items);
        ((GridView) rootView.findViewById(R.id.list)).setAdapter(adapter);
        reloadFromDb();
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void onEventMainThread(MagazineDataFetchedSuccesfulEvent event) {
        reloadFromDb();
    }

    private void reloadFromDb() {
        // Cleared before refilling, so posts no longer stored drop out and posts are not listed
        // twice.
        items.clear();
        // Adds into the list instance the adapter already holds, so the notify below is enough to
        // redraw.
        items.addAll(MagazineItem.getAll());
        adapter.notifyDataSetChanged();
    }
}
