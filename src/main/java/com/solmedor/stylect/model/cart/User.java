package com.solmedor.stylect.model.cart;

/**
 * The checkout user as RetrieveUserInterface returns it.
 */
public class User {
    public String firstname;
    public String lastname;
    public String email;
    public MobileParts mobileParts;

    public static class MobileParts {
        public String countryCode;
        public String number;

        /**
         * The number as shown in the contact form, e.g. "+44 7700900123".
         */
        @Override
        public String toString() {
            return "+" + countryCode + " " + number;
        }
    }
}
