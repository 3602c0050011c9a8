/*
 * Collects a new shipping address from the shipping card's fields and adds it on the server as a
 * checkout step. On success the returned address id is assigned in CheckoutController, the basket
 * is updated, and the user's addresses are reloaded. The caller's callback is handed to that last
 * reload, so it is reached only after all three.
 */
package com.solmedor.stylect.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solmedor.stylect.R;
import com.solmedor.stylect.controllers.CheckoutController;
import com.solmedor.stylect.controllers.CountryController;
import com.solmedor.stylect.generators.ProgressGenerator;
import com.solmedor.stylect.model.cart.Address;
import com.solmedor.stylect.model.cart.interfaces.AddAddressInterface;
import com.solmedor.stylect.model.cart.request.AddAddressRequest;
import com.solmedor.stylect.views.CheckoutShippingCardView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CheckoutNewAddressFragment extends CheckoutFragment {
    /**
     * Set in onCreateView. addAddress reads every typed address field from it.
     */
    private CheckoutShippingCardView checkoutShippingCardView;

    public CheckoutNewAddressFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_checkout_new_address, container, false);

        checkoutShippingCardView = (CheckoutShippingCardView) rootView.findViewById(R.id.checkoutShippingCardView);

        return rootView;
    }

    /**
     * Name, address lines, post code, city and county come from the form. The phone number and its
     * country code come from the user already loaded in CheckoutController, so
     * CheckoutController.user must be set before this runs. The address country comes from
     * CountryController, and role is sent as an empty string.
     */
    public void addAddress(final CheckoutController.RequestCallback finalCallback) {
        ProgressGenerator.show(getActivity());

        AddAddressInterface restInterface = CheckoutController.getInstance().restAdapter.create(AddAddressInterface.class);
        String fullName = getText(checkoutShippingCardView.fullNameWrapper);
        String mobile = CheckoutController.getInstance().user.mobileParts.number;
        String phoneCountry = CheckoutController.getInstance().user.mobileParts.countryCode;
        String role = "";
        String address1 = getText(checkoutShippingCardView.addressWrapper);
        String address2 = getText(checkoutShippingCardView.address2Wrapper);
        String postCode = getText(checkoutShippingCardView.postCodeWrapper);
        String city = getText(checkoutShippingCardView.cityWrapper);
        String county = getText(checkoutShippingCardView.countyWrapper);
        String countryCode = CountryController.getInstance().getCountry().code;
        AddAddressRequest request = new AddAddressRequest("Mrs", fullName, mobile, phoneCountry, role, address1, address2, postCode, city, county, countryCode);
        restInterface.request(request, new Callback<Address>() {
            @Override
            public void success(Address address, Response response) {
                ProgressGenerator.hide(getActivity());
                // The new id is assigned before updateBasket is started, and the address list is
                // reloaded only after the basket update reports success.
                CheckoutController.getInstance().assignAddress(address.id);
                CheckoutController.getInstance().updateBasket(getActivity(), new CheckoutController.RequestCallback() {
                    @Override
                    public void success() {
                        ProgressGenerator.hide(getActivity());

                        CheckoutController.getInstance().getUserAddresses(getActivity(), finalCallback);
                    }
                });

            }

            @Override
            public void failure(RetrofitError error) {
                ProgressGenerator.hide(getActivity());
                // When adding the address fails, no basket update or address reload happens and
                // finalCallback is never called.
                CheckoutController.getInstance().showError(error);
            }
        });
    }
}
