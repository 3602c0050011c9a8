package com.solmedor.stylect.Utils;

import android.content.Context;
import android.content.Intent;

import com.solmedor.stylect.R;
import com.solmedor.stylect.model.Product;
import com.solmedor.stylect.services.ProductService;

/**
 * Shares text through the apps that take it (ACTION_SEND, via a chooser).
 */
public class ShareAction {

    private final Context context;

    public ShareAction(Context context) {
        this.context = context;
    }

    /**
     * The product's name and the link to its page in the shop.
     */
    public void share(Product product) {
        share(product.name + " " + product.desktopUrl);
    }

    public void share(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }

    /**
     * The wishlist: one line per liked product, as share(Product) words it.
     */
    public void share() {
        StringBuilder text = new StringBuilder();
        for (Product product : ProductService.getAllLiked()) {
            text.append(product.name).append(" ").append(product.desktopUrl).append("\n");
        }
        share(text.toString());
    }
}
