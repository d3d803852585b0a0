/*
 * A contract for turning a spinner item's text into a Spannable for display.
 */
package com.oblavex.ehealth.ui.view.spinner;

import android.text.Spannable;

public interface SpinnerTextFormatter {

    Spannable format(final String text);
}
