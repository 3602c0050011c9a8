/*
 * newInstance stores the image URL in the fragment's arguments, and onCreateView reads it back to
 * load into the inflated view, with no_image shown while loading and on failure.
 */
package com.solmedor.stylect.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solmedor.stylect.R;
import com.solmedor.stylect.Utils.ImageManager;

/**
 * One page of the product image pager: shows the image at the URL it was created with.
 */
public class ProductFragment extends Fragment {

    private static final String ARG_IMAGE_URL = "imageUrl";

    public static ProductFragment newInstance(String imageUrl) {
        ProductFragment fragment = new ProductFragment();
        Bundle args = new Bundle();
        // Kept in the arguments Bundle so the URL is still there when Android recreates the
        // fragment through its no-argument constructor.
        args.putString(ARG_IMAGE_URL, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is itself the ImageView, which is returned as the page.
        ImageView image = (ImageView) inflater.inflate(R.layout.fragment_product, container, false);
        ImageManager.with(getActivity())
                .load(getArguments().getString(ARG_IMAGE_URL))
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(image)
                .build();
        return image;
    }
}
