/*
 * Runs the contact step of checkout as a phone-verification flow. The mobile and email typed into
 * the contact card are sent for verification, and a dialog then asks for the six-digit code texted
 * to that mobile. A correct code stores the returned cart token. The contact update is then sent,
 * and the user, addresses, payment cards and basket are reloaded through CheckoutController, each
 * call starting only from the previous call's success. The chain ends by clicking the checkout
 * activity's current right navigation button.
 */
package com.solmedor.stylect.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solmedor.stylect.R;
import com.solmedor.stylect.StylectApplication;
import com.solmedor.stylect.Utils.PreferenceManager;
import com.solmedor.stylect.Utils.Utils;
import com.solmedor.stylect.activities.CheckoutActivity;
import com.solmedor.stylect.controllers.CheckoutController;
import com.solmedor.stylect.controllers.CountryController;
import com.solmedor.stylect.generators.ProgressGenerator;
import com.solmedor.stylect.model.cart.interfaces.SubmitMobileForVerificationInterface;
import com.solmedor.stylect.model.cart.interfaces.UpdateContactInformationInterface;
import com.solmedor.stylect.model.cart.interfaces.VerifyMobileByEnteringPinInterface;
import com.solmedor.stylect.model.cart.request.SubmitMobileForVerificationRequest;
import com.solmedor.stylect.model.cart.request.UpdateContactInformationRequest;
import com.solmedor.stylect.model.cart.request.VerifyMobileByEnteringPinRequest;
import com.solmedor.stylect.model.cart.response.SubmitMobileForVerificationResponse;
import com.solmedor.stylect.model.cart.response.UpdateContactInformationResponse;
import com.solmedor.stylect.model.cart.response.VerifyMobileByEnteringPinResponse;
import com.solmedor.stylect.views.CheckoutContactCardView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CheckoutContactFragment extends CheckoutFragment {
    /**
     * Set in onCreateView. Every method that reads the mobile or email goes through its wrappers,
     * so none of them may run before the view is created.
     */
    public CheckoutContactCardView checkoutContactCardView;

    public CheckoutContactFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_checkout_contact, container, false);

        checkoutContactCardView = (CheckoutContactCardView) rootView.findViewById(R.id.checkoutContactCardView);

        return rootView;
    }

    /**
     * With autoDismiss off, no button closes the dialog by itself. Cancel and Resend dismiss it
     * explicitly, while Confirm leaves it open until verifyMobileByEnteringPin succeeds, so a
     * rejected code keeps the dialog up for another try.
     */
    private void showPhoneVerificationDialog() {
        // inputRange(6, 6) accepts exactly six characters and the numeric input type brings up a
        // number keypad. The false passed to input disallows an empty entry, and the null leaves
        // the field without prefilled text.
        new MaterialDialog.Builder(getActivity())
                .content(getPhoneVerificationMessage())
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .inputRange(6, 6)
                .positiveText(StylectApplication.getApp().getString(R.string.confirm))
                .input(StylectApplication.getApp().getString(R.string.verification_code), null, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // The dialog is passed along so the verify request can close it, and it
                        // does so only on success.
                        verifyMobileByEnteringPin(dialog, input.toString());
                    }
                })
                .negativeText(StylectApplication.getApp().getString(R.string.cancel))
                .neutralText(StylectApplication.getApp().getString(R.string.resend_sms))
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        // This dialog is closed first because submitMobileForVerification opens a
                        // new one once the SMS has been sent again.
                        materialDialog.dismiss();
                        submitMobileForVerification();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        materialDialog.dismiss();
                    }
                })
                .autoDismiss(false)
                .show();
    }

    /**
     * Each request in this class shows the progress indicator before starting and hides it in both
     * the success and failure callbacks. Here success opens the code dialog, so a resend that
     * fails leaves no dialog open.
     */
    public void submitMobileForVerification() {
        ProgressGenerator.show(getActivity());
        SubmitMobileForVerificationInterface restInterface = CheckoutController.getInstance().restAdapter.create(SubmitMobileForVerificationInterface.class);
        String mobile = getText(checkoutContactCardView.mobileWrapper);
        String email = getText(checkoutContactCardView.emailWrapper);
        SubmitMobileForVerificationRequest request = new SubmitMobileForVerificationRequest(mobile, email);
        restInterface.request(request, new Callback<SubmitMobileForVerificationResponse>() {
            @Override
            public void success(SubmitMobileForVerificationResponse submitMobileForVerificationResponse, Response response) {
                ProgressGenerator.hide(getActivity());
                showPhoneVerificationDialog();
            }

            @Override
            public void failure(RetrofitError error) {
                ProgressGenerator.hide(getActivity());
                // The %@ placeholder in the message is replaced by the current country's prefix,
                // so a prefix of +44 puts +44 where %@ stood.
                String message = StylectApplication.getApp().getString(R.string.please_enter_a_valid22);
                Utils.showMessage(message.replace("%@", CountryController.getInstance().getCountry().prefix));
            }
        });
    }

    /**
     * The mobile is read from the contact card again at this moment, not taken from the earlier
     * submit. On success the dialog is closed and the response token is saved as the cart token
     * before updateContactInformation starts. On failure the dialog stays open and
     * CheckoutController shows the error.
     */
    private void verifyMobileByEnteringPin(final MaterialDialog dialog, String pin) {
        ProgressGenerator.show(getActivity());
        VerifyMobileByEnteringPinInterface restInterface = CheckoutController.getInstance().restAdapter.create(VerifyMobileByEnteringPinInterface.class);
        String mobile = getText(checkoutContactCardView.mobileWrapper);
        VerifyMobileByEnteringPinRequest request = new VerifyMobileByEnteringPinRequest(mobile, pin);
        restInterface.request(request, new Callback<VerifyMobileByEnteringPinResponse>() {
            @Override
            public void success(VerifyMobileByEnteringPinResponse verifyMobileByEnteringPinResponse, Response response) {
                dialog.dismiss();

                ProgressGenerator.hide(getActivity());
                PreferenceManager.getInstance().setCartToken(verifyMobileByEnteringPinResponse.token);
                updateContactInformation();
            }

            @Override
            public void failure(RetrofitError error) {
                ProgressGenerator.hide(getActivity());
                CheckoutController.getInstance().showError(error);
            }
        });
    }

    /**
     * Sends an UpdateContactInformationRequest built with no arguments, then reloads checkout data
     * in a fixed order: user, addresses, payment cards, basket. Each step starts inside the
     * success callback of the one before, so a later step never runs unless the earlier one
     * reports success.
     */
    private void updateContactInformation() {
        ProgressGenerator.show(getActivity());
        UpdateContactInformationInterface restInterface = CheckoutController.getInstance().restAdapter.create(UpdateContactInformationInterface.class);
        UpdateContactInformationRequest request = new UpdateContactInformationRequest();
        restInterface.request(request, new Callback<UpdateContactInformationResponse>() {
            @Override
            public void success(UpdateContactInformationResponse updateContactInformationResponse, Response response) {
                ProgressGenerator.hide(getActivity());

                CheckoutController.getInstance().retrieveUser(getActivity(), new CheckoutController.RequestCallback() {
                    @Override
                    public void success() {
                        // Writes the server's mobile back into the contact field, using the
                        // toString form of mobileParts, so the field shows the number as the
                        // loaded user holds it.
                        String mobile = CheckoutController.getInstance().user.mobileParts.toString();
                        checkoutContactCardView.mobileWrapper.getEditText().setText(mobile);
                        CheckoutController.getInstance().getUserAddresses(getActivity(), new CheckoutController.RequestCallback() {
                            @Override
                            public void success() {
                                CheckoutController.getInstance().getUserPaymentCards(getActivity(), new CheckoutController.RequestCallback() {
                                    @Override
                                    public void success() {
                                        // Once the basket is fetched, the step advances by
                                        // invoking the activity's current right navigation button.
                                        // getActivity must be a CheckoutActivity here.
                                        CheckoutController.getInstance().fetchBasket(getActivity(), new CheckoutController.RequestCallback() {
                                            @Override
                                            public void success() {
                                                ((CheckoutActivity) getActivity()).getCurrentRightNavButton().onClick();
                                            }
                                        });
                                    }
                                });
                            }
                        });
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
     * Fills the %@ placeholder of the texted-you message with the mobile from the contact card.
     * For a mobile of 07123456789 the placeholder becomes 07123456789 and the rest of the text is
     * unchanged.
     */
    private String getPhoneVerificationMessage() {
        String text = getResources().getString(R.string.weve_just_texted_you);
        return text.replace("%@", getText(checkoutContactCardView.mobileWrapper));
    }
}
