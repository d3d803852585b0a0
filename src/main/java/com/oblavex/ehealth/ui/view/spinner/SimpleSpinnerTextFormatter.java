/*
 * Wraps the given text in a plain SpannableString with no spans added, so spinner items keep their
 * text unstyled.
 */
package com.oblavex.ehealth.ui.view.spinner;

import android.text.Spannable;
import android.text.SpannableString;

public class SimpleSpinnerTextFormatter implements SpinnerTextFormatter {

    public SimpleSpinnerTextFormatter() {
        super();
    }

    @Override
    public Spannable format(final String text) {
        return new SpannableString(text);
    }
}
