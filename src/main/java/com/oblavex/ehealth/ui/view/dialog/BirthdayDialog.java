package com.oblavex.ehealth.ui.view.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * Birthday picker (no date after today). Months are 1-based both ways: the given month and the one
 * reported to the listener.
 */
public class BirthdayDialog {
    public interface OnDateSetListener {
        void onDateSet(DatePicker datePicker, int year, int month, int day);
    }

    private final DatePickerDialog dialog;

    public BirthdayDialog(Context context, final OnDateSetListener listener, int year, int month, int day) {
        dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                listener.onDateSet(view, y, m + 1, d);
            }
        }, year, month - 1, day);
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
    }

    public void showDialog() {
        dialog.show();
    }
}
