/*
 * CartFragment listens on the EventBus only between onStart and onStop. An OpenCartEvent triggers
 * a fetch of the basket through CheckoutController. The remove and edit events send their changes
 * through the controller's shared RestAdapter, and ReloadCallback then fetches the basket again.
 * Each fetch flattens the basket into one list of headers, lines, delivery rows and a summary row,
 * which CartAdapter displays. During an edit, optionsMap collects one chosen value per option
 * level until the last level is reached.
 */
package com.solmedor.stylect.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solmedor.stylect.R;
import com.solmedor.stylect.Utils.Utils;
import com.solmedor.stylect.activities.CheckoutActivity;
import com.solmedor.stylect.adapters.CartAdapter;
import com.solmedor.stylect.controllers.CheckoutController;
import com.solmedor.stylect.events.EditProductFromBasketEvent;
import com.solmedor.stylect.events.OpenCartEvent;
import com.solmedor.stylect.events.RemoveProductFromBasketEvent;
import com.solmedor.stylect.generators.ProgressGenerator;
import com.solmedor.stylect.model.Preferences;
import com.solmedor.stylect.model.cart.Basket;
import com.solmedor.stylect.model.cart.Line;
import com.solmedor.stylect.model.cart.Transaction;
import com.solmedor.stylect.model.cart.VariantOption;
import com.solmedor.stylect.model.cart.interfaces.RemoveProductFromBasketInterface;
import com.solmedor.stylect.model.cart.interfaces.SetProductOptionsInterface;
import com.solmedor.stylect.model.cart.request.SetProductOptionsRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Cart tab: the basket by shop (header, lines, delivery) and its totals. The basket is fetched
 * each time the tab opens and after every change.
 */
public class CartFragment extends Fragment {

    /**
     * The same list instance is given to the adapter, so show refills it in place and then
     * notifies the adapter.
     */
    private List<Object> items = new ArrayList<>();
    private CartAdapter adapter;
    private View emptyView;
    private View checkoutButton;
    /**
     * Maps an option name to its chosen value for the edit in progress.
     */
    private Map<String, String> optionsMap = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cart, container, false);
        emptyView = rootView.findViewById(R.id.emptyCartView);
        checkoutButton = rootView.findViewById(R.id.checkoutButton);
        adapter = new CartAdapter(getActivity(), items);
        ((ListView) rootView.findViewById(R.id.cartListView)).setAdapter(adapter);

        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the basket loaded by the last reload; the button is visible only after
                // show has run with a non-empty basket.
                if (CheckoutController.getInstance().basket.isOutOfStock()) {
                    Utils.showMessage(getString(R.string.remove_out_of_stock_items));
                } else {
                    startActivity(new Intent(getActivity(), CheckoutActivity.class));
                }
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // With a sticky registration, an OpenCartEvent posted before the fragment started is still
        // delivered.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(OpenCartEvent event) {
        // Removing the sticky event stops it from being delivered again, and the basket from being
        // reloaded, on the next onStart.
        EventBus.getDefault().removeStickyEvent(event);
        reload();
    }

    public void onEventMainThread(RemoveProductFromBasketEvent event) {
        // The progress indicator is hidden by ReloadCallback on success and on failure alike.
        ProgressGenerator.show(getActivity());
        CheckoutController.getInstance().restAdapter.create(RemoveProductFromBasketInterface.class)
                .request(Preferences.getUUID(), event.lineId, new ReloadCallback<>());
    }

    /**
     * Asks the line's options again, level by level as when adding the product.
     */
    public void onEventMainThread(EditProductFromBasketEvent event) {
        // Cleared so that choices from an earlier edit are not sent with this one.
        optionsMap.clear();
        for (Transaction transaction : CheckoutController.getInstance().basket.transactions) {
            for (Line line : transaction.lines) {
                // Opens a dialog for each line whose id matches.
                if (line.id.equals(event.lineId)) showVariantDialog(line.id, line.product.variants.options);
            }
        }
    }

    private void showVariantDialog(final String lineId, final VariantOption[] options) {
        CharSequence[] texts = new CharSequence[options.length];
        // texts parallels options, so the index of the tapped item also indexes options.
        for (int i = 0; i < options.length; i++) texts[i] = options[i].text;

        // The title uses the first option's name, so each level needs at least one option.
        new MaterialDialog.Builder(getActivity())
                .title(options[0].name + "?")
                .items(texts)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // Keyed by option name, so each level contributes one entry.
                        optionsMap.put(options[which].name, options[which].value);
                        // A leaf option ends the chain and sends the whole map. For example,
                        // picking a size whose option has a colour child opens a colour dialog,
                        // and picking a colour with no child sends both the size and the colour.
                        if (options[which].child == null) {
                            ProgressGenerator.show(getActivity());
                            CheckoutController.getInstance().restAdapter.create(SetProductOptionsInterface.class)
                                    .request(lineId, new SetProductOptionsRequest(optionsMap), new ReloadCallback<>());
                        } else {
                            showVariantDialog(lineId, options[which].child.options);
                        }
                    }
                })
                .show();
    }

    private void reload() {
        CheckoutController.getInstance().fetchBasket(getActivity(), new CheckoutController.RequestCallback() {
            @Override
            public void success() {
                show(CheckoutController.getInstance().basket);
            }
        });
    }

    private void show(Basket basket) {
        items.clear();
        // The transaction index is passed on to its Delivery row.
        for (int i = 0; i < basket.transactions.length; i++) {
            Transaction transaction = basket.transactions[i];
            items.add(new CartAdapter.Header(transaction.shop.name));
            for (Line line : transaction.lines) {
                items.add(new CartAdapter.Shoe(line));
            }
            // The delivery row reads "option text: price text".
            items.add(new CartAdapter.Delivery(transaction.selectedShippingOption.text + ": " + transaction.selectedShippingOption.price.text, i));
        }
        // The summary is added only when there is at least one transaction, so a basket with none
        // leaves items empty: the empty view shows and the checkout button hides.
        if (!items.isEmpty()) {
            items.add(new CartAdapter.Summary(basket.subtotal.text, basket.shipping.text, basket.total.text));
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        checkoutButton.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * After a change on the server the basket is fetched again.
     */
    private class ReloadCallback<T> implements Callback<T> {
        @Override
        public void success(T t, Response response) {
            ProgressGenerator.hide(getActivity());
            // Refetches the whole basket instead of patching the list, so the totals and stock
            // state come from the server.
            reload();
        }

        @Override
        public void failure(RetrofitError error) {
            ProgressGenerator.hide(getActivity());
            CheckoutController.getInstance().showError(error);
        }
    }
}
