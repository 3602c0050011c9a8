/*
 * CountryController builds a new Country on each call from the country code saved in the
 * preferences. That code drives both the English display name and the dialling prefix looked up in
 * PREFIXES.
 */
package com.solmedor.stylect.controllers;

import com.solmedor.stylect.Utils.PreferenceManager;

import java.util.Locale;

/**
 * The selected country as the checkout forms show and send it.
 */
public class CountryController {

    private static CountryController instance;

    /**
     * Dialling prefixes by country code. A country missing here gets no prefix.
     */
    private static final String[][] PREFIXES = {{"GB", "+44"}, {"IE", "+353"}, {"US", "+1"}, {"DE", "+49"}, {"FR", "+33"}, {"ES", "+34"}, {"IT", "+39"}, {"NL", "+31"}};

    public static CountryController getInstance() {
        if (instance == null) {
            instance = new CountryController();
        }
        return instance;
    }

    public Country getCountry() {
        String code = PreferenceManager.getInstance().getSelectedCountry();
        String prefix = "";
        // A linear scan; a code missing from the table leaves the prefix as "".
        for (String[] entry : PREFIXES) {
            if (entry[0].equals(code)) prefix = entry[1];
        }
        // Locale("", code) with an English display locale gives the English country name, so "GB"
        // becomes "United Kingdom" with prefix "+44". The Locale constructor rejects a null code,
        // so a country must be selected before this is called.
        return new Country(new Locale("", code).getDisplayCountry(Locale.ENGLISH), code, prefix);
    }

    public static class Country {
        public String name;
        public String code;
        public String prefix;

        public Country(String name, String code, String prefix) {
            this.name = name;
            this.code = code;
            this.prefix = prefix;
        }
    }
}
