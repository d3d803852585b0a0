/*
 * Builds a titleless dialog with a message but does not show it; the caller shows and dismisses
 * it.
 */
package com.oblavex.mvp;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.oblavex.ehealth.R;

public class LoadingDialog {
    /** A small dialog with a spinner and the text (TextView tipTextView). */
    public static Dialog loadingDialog(Context context, String text) {
        Dialog dialog = new Dialog(context);
        // Must come before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_loading);
        ((TextView) dialog.findViewById(R.id.tipTextView)).setText(text);
        // Taps outside are ignored, but the back key still cancels by default.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
