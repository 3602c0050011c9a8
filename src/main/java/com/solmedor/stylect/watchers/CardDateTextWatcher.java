package com.solmedor.stylect.watchers;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a card expiry date as MM/YY: only digits, at most four, with a slash after the month,
 * so typing "0927" gives "09/27".
 */
public class CardDateTextWatcher implements TextWatcher {

    private EditText editText;

    public CardDateTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        String digits = s.toString().replaceAll("[^0-9]", "");
        if (digits.length() > 4) digits = digits.substring(0, 4);
        String date = digits.length() > 2 ? digits.substring(0, 2) + "/" + digits.substring(2) : digits;
        // Setting the text runs the watchers again; the second pass finds nothing to change.
        if (!date.equals(s.toString())) {
            editText.setText(date);
            editText.setSelection(date.length());
        }
    }
}
