package com.alihafizji.library;

import android.graphics.drawable.Drawable;

import java.util.regex.Pattern;

/**
 * Stands in for CreditCardEditText's CreditCard (com.alihafizji:creditcardedittext): a card type,
 * its number regex and the drawable shown when a number matches.
 */
public class CreditCard {

    final Pattern regex;
    final Drawable drawable;
    final String name;

    public CreditCard(String regex, Drawable drawable, String name) {
        this.regex = Pattern.compile(regex);
        this.drawable = drawable;
        this.name = name;
    }
}
