package com.solmedor.stylect.Utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.solmedor.stylect.StylectApplication;
import com.solmedor.stylect.model.Product;

public class Utils {

    /**
     * Null for a null key, so callers can keep their placeholder.
     */
    public static String getImgUrl(String key, int width) {
        return key == null ? null : Cdn.getImgUrl(key, width);
    }

    public static int getScreenWidth() {
        return StylectApplication.getApp().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Must be called on the main thread.
     */
    public static void showMessage(String message) {
        Toast.makeText(StylectApplication.getApp(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * With a discount the old price is struck through before the new one in red, e.g. struck
     * "€50" then red "€40"; otherwise just priceCurrency.
     */
    public static Spanned getFormattedPrice(Product product) {
        if (product.discount > 0) {
            return Html.fromHtml(String.format("<strike>%s</strike> <font color='#EF5350'>%s</font>",
                    product.prevPriceCurrency, product.priceCurrency), null, new MyHtmlTagHandler());
        }
        return Html.fromHtml(product.priceCurrency);
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) StylectApplication.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void hideVirturalKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A long press on the view shows the hint as a toast.
     */
    public static void setHint(View view, final String hint) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMessage(hint);
                return true;
            }
        });
    }
}
