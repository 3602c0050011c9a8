/*
 * Every item call for positions below the wrapped adapter's count is passed on to that adapter.
 * The position just past them is the progress cell: it has its own view type, cannot be clicked,
 * and exists only while canReadMore is true. Building the cell's view is what triggers loading:
 * getView tells every listener and records the wrapped count at that moment. After the wrapped
 * adapter grows, the next drawing of the cell asks again. canReadMore(false) removes the cell
 * completely.
 */
package com.solmedor.stylect.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the items of the wrapped adapter and, while more can be read, a progress cell of the given
 * size after them. When that cell is shown the listeners are asked for more items, once for each
 * item count.
 */
public class InfiniteScrollAdapter<T extends BaseAdapter> extends BaseAdapter {

    public interface InfiniteScrollListener {
        void onInfiniteScrolled();
    }

    private final Context context;
    private final T adapter;
    private final int progressWidth;
    private final int progressHeight;
    private final List<InfiniteScrollListener> listeners = new ArrayList<>();
    /**
     * Starts as true, so an empty wrapped adapter shows only the progress cell, and drawing it
     * requests the first load.
     */
    private boolean canReadMore = true;
    /**
     * -1 never equals a real count, so even with 0 items the first drawing of the progress cell
     * notifies the listeners.
     */
    private int requestedAtCount = -1;

    public InfiniteScrollAdapter(Context context, T adapter, int progressWidth, int progressHeight) {
        this.context = context;
        this.adapter = adapter;
        this.progressWidth = progressWidth;
        this.progressHeight = progressHeight;
    }

    public void addListener(InfiniteScrollListener listener) {
        listeners.add(listener);
    }

    public void canReadMore(boolean canReadMore) {
        this.canReadMore = canReadMore;
        // The data-changed call is needed because getCount goes up or down by one.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // For example, 20 items with more to read gives 21, and position 20 is the progress cell.
        return adapter.getCount() + (canReadMore ? 1 : 0);
    }

    /**
     * Null for the progress cell.
     */
    @Override
    public Object getItem(int position) {
        return position < adapter.getCount() ? adapter.getItem(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The wrapped types are numbered 0 to n-1, which leaves n free for the progress cell. With
        // 2 wrapped types, the cell is type 2.
        return position < adapter.getCount() ? adapter.getItemViewType(position) : adapter.getViewTypeCount();
    }

    @Override
    public boolean isEnabled(int position) {
        return position < adapter.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < adapter.getCount()) {
            return adapter.getView(position, convertView, parent);
        }
        // Another getView for the cell at the same count skips the notification. Once the wrapped
        // adapter grows from 20 to 40, the cell at position 40 notifies again.
        if (requestedAtCount != adapter.getCount()) {
            requestedAtCount = adapter.getCount();
            for (InfiniteScrollListener listener : listeners) {
                listener.onInfiniteScrolled();
            }
        }
        // A new ProgressBar is made each time, because convertView is never used for this cell.
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setLayoutParams(new AbsListView.LayoutParams(progressWidth, progressHeight));
        return progressBar;
    }
}
