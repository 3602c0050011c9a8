package com.alihafizji.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for CreditCardEditText (com.alihafizji:creditcardedittext): while the user types, the
 * number (without spaces and dashes) is matched against the listener's card regexes; the first
 * match names the card type and shows its drawable at the end of the field, no match shows the
 * no-match drawable and leaves the type null.
 */
public class CreditCardEditText extends EditText {

    private List<CreditCard> creditCards = new ArrayList<>();
    private Drawable noMatchFoundDrawable;
    private String typeOfSelectedCreditCard;

    /**
     * Supplies the card types to match, e.g. new CreditCard("^4[0-9]{12}(?:[0-9]{3})?$",
     * drawable, "Visa"). A regex matches when found in the number, so anchor it with ^...$ to
     * require the whole number.
     */
    public interface CreditCartEditTextInterface {
        List<CreditCard> mapOfRegexStringAndImageResourceForCreditCardEditText(CreditCardEditText creditCardEditText);
    }

    public CreditCardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Added first, so the type is up to date when the app's own watchers run.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                matchCreditCard();
            }
        });
    }

    public void setCreditCardEditTextListener(CreditCartEditTextInterface listener) {
        creditCards = listener.mapOfRegexStringAndImageResourceForCreditCardEditText(this);
        matchCreditCard();
    }

    public void setNoMatchFoundDrawable(Drawable drawable) {
        noMatchFoundDrawable = drawable;
        matchCreditCard();
    }

    /**
     * The name of the card type the number matches, or null when none does.
     */
    public String getTypeOfSelectedCreditCard() {
        return typeOfSelectedCreditCard;
    }

    private void matchCreditCard() {
        String number = getText().toString().replaceAll("[ -]", "");
        Drawable drawable = noMatchFoundDrawable;
        typeOfSelectedCreditCard = null;

        for (CreditCard creditCard : creditCards) {
            if (creditCard.regex.matcher(number).find()) {
                typeOfSelectedCreditCard = creditCard.name;
                drawable = creditCard.drawable;
                break;
            }
        }
        setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }
}
