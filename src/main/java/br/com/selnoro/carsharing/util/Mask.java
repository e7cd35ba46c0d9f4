/*
 * Mask.insert hands the work to CreditCardValidation.insert with a null third argument, so both
 * share one masking implementation.
 */
package br.com.selnoro.carsharing.util;

import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Text masks such as the phone's "(##) #####-####": each '#' takes a digit, the other characters
 * are inserted as separators.
 */
public class Mask {

    public static TextWatcher insert(final String mask, final EditText ediTxt) {
        return CreditCardValidation.insert(mask, ediTxt, null);
    }
}
