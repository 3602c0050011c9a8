/*
 * CheckoutController is a lazily created singleton, so every screen that calls getInstance reads
 * and writes the same basket, user, address and card lists. The load methods share one pattern:
 * show the progress indicator, send a request keyed by Preferences.getUUID(), and let LoadCallback
 * hide the indicator whatever the outcome. The selection helpers match ids held in the basket
 * against the loaded lists. isSummaryToShow and getFullName therefore give full answers only after
 * fetchBasket, getUserAddresses and getUserPaymentCards have all succeeded. updateBasket and
 * assignAddress read the basket, so fetchBasket must have stored one first.
 */
package com.solmedor.stylect.controllers;

import android.app.Activity;

import com.google.gson.GsonBuilder;
import com.solmedor.stylect.R;
import com.solmedor.stylect.StylectApi;
import com.solmedor.stylect.StylectApplication;
import com.solmedor.stylect.Utils.Logger;
import com.solmedor.stylect.Utils.Utils;
import com.solmedor.stylect.fragments.CheckoutContactFragment;
import com.solmedor.stylect.fragments.CheckoutParentAddressFragment;
import com.solmedor.stylect.fragments.CheckoutParentPaymentFragment;
import com.solmedor.stylect.fragments.CheckoutSummaryFragment;
import com.solmedor.stylect.generators.ProgressGenerator;
import com.solmedor.stylect.model.Preferences;
import com.solmedor.stylect.model.Tab;
import com.solmedor.stylect.model.cart.Address;
import com.solmedor.stylect.model.cart.Basket;
import com.solmedor.stylect.model.cart.PaymentCard;
import com.solmedor.stylect.model.cart.User;
import com.solmedor.stylect.model.cart.interfaces.FetchBasketInterface;
import com.solmedor.stylect.model.cart.interfaces.GetUserAddressesInterface;
import com.solmedor.stylect.model.cart.interfaces.GetUserPaymentCardsInterface;
import com.solmedor.stylect.model.cart.interfaces.RetrieveUserInterface;
import com.solmedor.stylect.model.cart.interfaces.UpdateBasketInterface;
import com.solmedor.stylect.model.cart.request.UpdateBasketRequest;
import com.solmedor.stylect.model.cart.response.UpdateBasketResponse;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

/**
 * Holds the basket, the verified user with their addresses and cards, and the checkout steps.
 * Each load stores its result here and then calls the given callback; a failure shows an error
 * and never calls it.
 */
public class CheckoutController {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static CheckoutController instance;

    /**
     * Gson skips final, transient and static fields and writes null fields as JSON null instead of
     * omitting them, so a null passed to a request object still reaches the server as an explicit
     * null.
     */
    public RestAdapter restAdapter = new RestAdapter.Builder().setConverter(new GsonConverter(new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).serializeNulls().create())).setEndpoint(StylectApi.getLiveUrl()).build();
    /**
     * Null until fetchBasket succeeds; its shippingAddressId and cardId are the selection that the
     * helpers below look up.
     */
    public Basket basket;
    /**
     * Empty until getUserAddresses succeeds, and then replaced by the loaded list rather than
     * merged with it.
     */
    public List<Address> addresses = new ArrayList<>();
    public List<PaymentCard> cards = new ArrayList<>();
    public User user;
    public Tab[] tabs;
    public int pagerPosition;

    /**
     * Called only after a request succeeds and its result has been stored.
     */
    public interface RequestCallback {
        void success();
    }

    public static CheckoutController getInstance() {
        if (instance == null) {
            instance = new CheckoutController();
        }
        return instance;
    }

    /**
     * The order must match the page indices CheckoutActivity and CheckoutSummaryFragment use.
     */
    public void initTabs() {
        tabs = new Tab[]{new Tab(CheckoutContactFragment.class, "contact"), new Tab(CheckoutParentAddressFragment.class, "address"),
                new Tab(CheckoutParentPaymentFragment.class, "payment"), new Tab(CheckoutSummaryFragment.class, "summary")};
    }

    /**
     * True once the user is loaded and the basket names an address and a card of the loaded lists.
     */
    public boolean isSummaryToShow() {
        // For example, if basket.cardId is "c1" but cards is still empty because the cards were
        // never loaded, getSelectedPaymentCard returns null and this returns false.
        return user != null && getSelectedAddress() != null && getSelectedPaymentCard() != null;
    }

    /**
     * Compares against the "+countryCode number" form from MobileParts.toString, so a countryCode
     * of "44" and a number of "7700900123" match only "+44 7700900123". The email and mobile must
     * be non-null, and a loaded user must have mobileParts.
     */
    public boolean isPhoneVerified(String email, String mobile) {
        return user != null && email.equals(user.email) && mobile.equals(user.mobileParts.toString());
    }

    /**
     * The loaded user's name; a new buyer's user has none yet, so the chosen shipping address's.
     */
    public String getFullName() {
        if (user != null && user.firstname != null) return fullName(user.firstname, user.lastname);
        Address address = getSelectedAddress();
        return address == null || address.firstname == null ? "" : fullName(address.firstname, address.lastname);
    }

    private static String fullName(String firstname, String lastname) {
        // Only called with a non-null firstname. A null lastname becomes "" and trim drops the
        // trailing space, so "Ann" with no lastname gives "Ann".
        return (firstname + " " + (lastname == null ? "" : lastname)).trim();
    }

    public void showError(RetrofitError error) {
        Logger.log("checkout error = " + error);
        // No response at all means the request never got an HTTP answer and shows no_connection;
        // any HTTP reply, such as a 4xx or 5xx status, shows request_refused.
        Utils.showMessage(StylectApplication.getApp().getString(error.getResponse() == null ? R.string.no_connection : R.string.request_refused));
    }

    public void assignAddress(String id) {
        // Changes only the local basket, which must already be loaded; updateBasket sends the
        // change to the server.
        basket.shippingAddressId = id;
    }

    public String getSelectedAddressId() {
        // Null while no basket is loaded, which makes getSelectedAddress find nothing.
        return basket == null ? null : basket.shippingAddressId;
    }

    public Address getSelectedAddress() {
        for (Address address : addresses) {
            // equals with a null argument is false, so a missing basket or an unset address id
            // yields null; the first address with a matching id wins.
            if (address.id.equals(getSelectedAddressId())) return address;
        }
        return null;
    }

    public PaymentCard getSelectedPaymentCard() {
        for (PaymentCard card : cards) {
            // The basket check sits inside the loop, so an empty card list returns null before the
            // basket is touched.
            if (basket != null && card.id.equals(basket.cardId)) return card;
        }
        return null;
    }

    public void retrieveUser(Activity activity, RequestCallback callback) {
        ProgressGenerator.show(activity);
        restAdapter.create(RetrieveUserInterface.class).request(Preferences.getUUID(), new LoadCallback<User>(activity, callback) {
            @Override
            void store(User result) {
                user = result;
            }
        });
    }

    public void getUserAddresses(Activity activity, RequestCallback callback) {
        ProgressGenerator.show(activity);
        restAdapter.create(GetUserAddressesInterface.class).request(Preferences.getUUID(), new LoadCallback<List<Address>>(activity, callback) {
            @Override
            void store(List<Address> result) {
                addresses = result;
            }
        });
    }

    public void getUserPaymentCards(Activity activity, RequestCallback callback) {
        ProgressGenerator.show(activity);
        restAdapter.create(GetUserPaymentCardsInterface.class).request(Preferences.getUUID(), new LoadCallback<List<PaymentCard>>(activity, callback) {
            @Override
            void store(List<PaymentCard> result) {
                cards = result;
            }
        });
    }

    public void fetchBasket(Activity activity, RequestCallback callback) {
        ProgressGenerator.show(activity);
        restAdapter.create(FetchBasketInterface.class).request(Preferences.getUUID(), new LoadCallback<Basket>(activity, callback) {
            @Override
            void store(Basket result) {
                basket = result;
            }
        });
    }

    /**
     * Saves the basket's chosen address and card on the server.
     */
    public void updateBasket(Activity activity, RequestCallback callback) {
        ProgressGenerator.show(activity);
        // Requires a loaded basket; the third argument is sent as an explicit JSON null because of
        // serializeNulls.
        UpdateBasketRequest request = new UpdateBasketRequest(basket.shippingAddressId, basket.cardId, null);
        restAdapter.create(UpdateBasketInterface.class).request(request, new LoadCallback<UpdateBasketResponse>(activity, callback) {
            @Override
            void store(UpdateBasketResponse result) {
            }
        });
    }

    /**
     * An inner class, so failure can reach the controller's showError and the subclasses in the
     * load methods can assign the controller's fields.
     */
    private abstract class LoadCallback<T> implements Callback<T> {
        private Activity activity;
        private RequestCallback callback;

        LoadCallback(Activity activity, RequestCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        abstract void store(T result);

        @Override
        public void success(T result, Response response) {
            ProgressGenerator.hide(activity);
            // Stores the result before calling back, so the callback reads the new value, as
            // CartFragment does when it reads basket.
            store(result);
            callback.success();
        }

        @Override
        public void failure(RetrofitError error) {
            ProgressGenerator.hide(activity);
            // The callback is never called here, so callers only continue on success.
            showError(error);
        }
    }
}
