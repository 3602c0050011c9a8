/*
 * CheckoutContactCardView inflates its layout into itself and attaches a validator to each field.
 * Each validator records its result as the wrapper's error, which isValid reads. After a check,
 * the email watcher also calls the inherited enableDisableRightButton. Setting the fields from
 * CheckoutController's user last runs these watchers once.
 */
package com.solmedor.stylect.views;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.LayoutInflater;

import com.solmedor.stylect.R;
import com.solmedor.stylect.controllers.CheckoutController;
import com.solmedor.stylect.model.cart.User;

/**
 * Contact form: email and mobile, filled from the verified user when there is one.
 */
public class CheckoutContactCardView extends CheckoutCardView {

    public TextInputLayout emailWrapper;
    public TextInputLayout mobileWrapper;

    public CheckoutContactCardView(Context context) {
        this(context, null);
    }

    public CheckoutContactCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckoutContactCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.card_view_checkout_contact, this, true);

        emailWrapper = findViewById(R.id.emailWrapper);
        mobileWrapper = findViewById(R.id.mobileWrapper);
        emailWrapper.setHint(getResources().getString(R.string.email));
        mobileWrapper.setHint(getResources().getString(R.string.mobile));

        // Email rule in order: empty gives field_is_mandatory, a failed Patterns.EMAIL_ADDRESS
        // match gives invalid_email, and anything else clears the error.
        emailWrapper.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 0) {
                    emailWrapper.setError(getResources().getString(R.string.field_is_mandatory));
                } else if (!Patterns.EMAIL_ADDRESS.matcher(s).matches()) {
                    emailWrapper.setError(getResources().getString(R.string.invalid_email));
                } else {
                    emailWrapper.setError(null);
                }
                // Runs after every email change, so the button state follows the latest error.
                enableDisableRightButton();
            }
        });
        mobileWrapper.getEditText().addTextChangedListener(new IsEmptyValidationTextWatcher(mobileWrapper));

        // Setting the text runs the watchers, so empty fields show their errors from the start.
        User user = CheckoutController.getInstance().user;
        emailWrapper.getEditText().setText(user == null ? "" : user.email);
        // A loaded user must have mobileParts; the text uses the same "+countryCode number" form
        // that isPhoneVerified compares against.
        mobileWrapper.getEditText().setText(user == null ? "" : user.mobileParts.toString());
    }

    public boolean isValid() {
        // A null error on both wrappers means the last check of each field passed.
        return emailWrapper.getError() == null && mobileWrapper.getError() == null;
    }
}
