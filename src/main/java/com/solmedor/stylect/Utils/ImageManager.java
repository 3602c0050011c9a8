/*
 * Wraps one Picasso RequestCreator in a chained builder in which every setter returns the same
 * object. load must come before placeholder, error and build, because those act on the request
 * that load creates. into only stores the view, and build is the single place where the request is
 * sent.
 */
package com.solmedor.stylect.Utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Builds an image load on Picasso: with(context).load(url)...into(view), then build() starts it.
 * Images are kept in the disk cache only when cacheOnDisk(true) is asked for.
 */
public class ImageManager {

    private final Context context;
    private RequestCreator request;
    private ImageView target;
    /**
     * False unless cacheOnDisk(true) is called, so an ordinary chain ends up with NO_STORE.
     */
    private boolean cacheOnDisk;

    private ImageManager(Context context) {
        this.context = context;
    }

    public static ImageManager with(Context context) {
        return new ImageManager(context);
    }

    public ImageManager load(String url) {
        request = Picasso.with(context).load(url);
        return this;
    }

    public ImageManager placeholder(int resId) {
        request.placeholder(resId);
        return this;
    }

    public ImageManager error(int resId) {
        request.error(resId);
        return this;
    }

    public ImageManager into(ImageView target) {
        this.target = target;
        return this;
    }

    public ImageManager cacheOnDisk(boolean cacheOnDisk) {
        this.cacheOnDisk = cacheOnDisk;
        return this;
    }

    public void build() {
        if (!cacheOnDisk) {
            // NO_STORE tells Picasso not to write the downloaded image to its disk cache, so the
            // next load of this URL goes to the network again.
            request.networkPolicy(NetworkPolicy.NO_STORE);
        }
        request.into(target);
    }
}
