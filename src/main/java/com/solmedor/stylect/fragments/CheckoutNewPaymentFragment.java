/*
 * Shows the form for a new payment card together with a preview of the selected address, and adds
 * the card on the server. The address id sent with the card is whatever CheckoutController has
 * selected. A button opens an activity for choosing another address, and onResume redraws the
 * preview so a choice made there shows on return. A successful add stores the card id on the
 * controller's basket, updates the basket, then reloads the payment cards before handing control
 * to the caller's callback.
 */
package com.solmedor.stylect.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solmedor.stylect.R;
import com.solmedor.stylect.activities.CheckoutChooseAddressForPaymentCardsActivity;
import com.solmedor.stylect.controllers.CheckoutController;
import com.solmedor.stylect.generators.ProgressGenerator;
import com.solmedor.stylect.model.cart.PaymentCard;
import com.solmedor.stylect.model.cart.interfaces.AddPaymentCardInterface;
import com.solmedor.stylect.model.cart.request.AddPaymentCardRequest;
import com.solmedor.stylect.views.CheckoutBillingCardView;
import com.solmedor.stylect.views.CheckoutPreviewShippingCardView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CheckoutNewPaymentFragment extends CheckoutFragment {
    private CheckoutBillingCardView checkoutPaymentCardCardView;
    private Button changeBillingAddressButton;
    /**
     * Preview of the selected address, filled only by initPreviewView.
     */
    private CheckoutPreviewShippingCardView previewShippingCardView;

    public CheckoutNewPaymentFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_checkout_new_payment_card, container, false);

        checkoutPaymentCardCardView = (CheckoutBillingCardView) rootView.findViewById(R.id.checkoutPaymentCardCardView);
        changeBillingAddressButton = (Button) rootView.findViewById(R.id.changeBillingAddress);
        previewShippingCardView = (CheckoutPreviewShippingCardView) rootView.findViewById(R.id.checkoutShippingCardView);

        changeBillingAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CheckoutChooseAddressForPaymentCardsActivity.class));
            }
        });

        return rootView;
    }

    /**
     * Runs on first display and again when returning from the address-choosing activity, so the
     * preview follows the latest selection.
     */
    @Override
    public void onResume() {
        super.onResume();

        initPreviewView();
    }

    /**
     * Every dash is removed from the card number, so 1234-5678 is sent as 12345678. Expiry date
     * and cvv are sent exactly as typed, and the address id is read from CheckoutController when
     * this is called.
     */
    public void addPaymentCard(final CheckoutController.RequestCallback finalCallback) {
        ProgressGenerator.show(getActivity());

        AddPaymentCardInterface restInterface = CheckoutController.getInstance().restAdapter.create(AddPaymentCardInterface.class);
        String name = getText(checkoutPaymentCardCardView.nameOnCardWrapper);
        String addrressId = CheckoutController.getInstance().getSelectedAddressId();
        String number = getText(checkoutPaymentCardCardView.cardNumberWrapper).replace("-", "");
        String expiryDate = getText(checkoutPaymentCardCardView.expiryDateWrapper);
        String cvv = getText(checkoutPaymentCardCardView.cvvWrapper);
        AddPaymentCardRequest request = new AddPaymentCardRequest(name, addrressId, number, expiryDate, cvv);
        restInterface.request(request, new Callback<PaymentCard>() {
            @Override
            public void success(PaymentCard paymentCard, Response response) {
                ProgressGenerator.hide(getActivity());
                // The card id is set on the basket before updateBasket is started. If adding the
                // card fails, none of this runs and finalCallback is never called.
                CheckoutController.getInstance().basket.cardId = paymentCard.id;
                CheckoutController.getInstance().updateBasket(getActivity(), new CheckoutController.RequestCallback() {
                    @Override
                    public void success() {
                        ProgressGenerator.hide(getActivity());

                        CheckoutController.getInstance().getUserPaymentCards(getActivity(), finalCallback);
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                ProgressGenerator.hide(getActivity());
                CheckoutController.getInstance().showError(error);
            }
        });
    }

    /**
     * Only a non-null selected address is shown; otherwise the preview keeps whatever it showed
     * before. It is called from onResume and from the parent step's onSelected.
     */
    public void initPreviewView() {
        if (CheckoutController.getInstance().getSelectedAddress() != null) {
            previewShippingCardView.setAddress(CheckoutController.getInstance().getSelectedAddress());
        }
    }
}
