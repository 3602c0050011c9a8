package com.solmedor.stylect.Utils;

import android.content.Context;
import android.graphics.Color;

import com.alihafizji.library.CreditCard;
import com.alihafizji.library.CreditCardEditText;
import com.amulyakhare.textdrawable.TextDrawable;
import com.solmedor.stylect.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The card types the payment form recognises: a whole card number (digits only) and the icon
 * shown for it. A number that matches none of them is invalid.
 */
public class CreditCardPatterns implements CreditCardEditText.CreditCartEditTextInterface {

    private Context context;

    public CreditCardPatterns(Context context) {
        this.context = context;
    }

    @Override
    public List<CreditCard> mapOfRegexStringAndImageResourceForCreditCardEditText(CreditCardEditText creditCardEditText) {
        List<CreditCard> cards = new ArrayList<>();
        cards.add(card("^4[0-9]{12}(?:[0-9]{3})?$", "Visa", Color.rgb(26, 31, 113)));
        cards.add(card("^(?:5[1-5][0-9]{2}|222[1-9]|22[3-9][0-9]|2[3-6][0-9]{2}|27[01][0-9]|2720)[0-9]{12}$", "MasterCard", Color.rgb(235, 0, 27)));
        cards.add(card("^3[47][0-9]{13}$", "American Express", Color.rgb(46, 119, 188)));
        return cards;
    }

    /**
     * The icon is the type's name on a coloured tag.
     */
    private CreditCard card(String regex, String name, int color) {
        int size = (int) context.getResources().getDimension(R.dimen.card_type_icon_size);
        return new CreditCard(regex, TextDrawable.builder().beginConfig().width(size * 2).height(size).endConfig().buildRect(name, color), name);
    }
}
