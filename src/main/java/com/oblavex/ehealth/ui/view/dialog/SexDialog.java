/*
 * Shows a male/female picker built from a RadioGroup and, when the confirm button is pressed,
 * returns the choice through SexIndexListener as SEX_MALE_INDEX or SEX_MADAM_INDEX. It inflates
 * and binds its view in the constructor and attaches it with setView, so the views are ready
 * before show. Changing the selection swaps the text colors of the two buttons, and both cancel
 * and confirm dismiss the dialog.
 */
package com.oblavex.ehealth.ui.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.oblavex.ehealth.R;

public class SexDialog extends android.app.AlertDialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * These values are passed to the constructor and reported to the listener; any initial value
     * other than SEX_MALE_INDEX preselects female.
     */
    public static final int SEX_MALE_INDEX = 1;
    public static final int SEX_MADAM_INDEX = 2;
    private RadioGroup sex_radioGroup;
    private RadioButton sex_male, sex_madam;
    private Button sex_cancel_btn, btn_sure;
    private Context context;
    private SexIndexListener callback = null;
    private int sexIndex = 0;

    public interface SexIndexListener {
        void returnInput(int sexIndex);
    }

    public SexDialog(Context context, int value) {
        super(context);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.sex_dialog, null);
        sex_cancel_btn = (Button) view.findViewById(R.id.sex_cancel_btn);
        sex_radioGroup = (RadioGroup) view.findViewById(R.id.sex_radioGroup);
        sex_male = (RadioButton) view.findViewById(R.id.sex_male);
        sex_madam = (RadioButton) view.findViewById(R.id.sex_madam);
        btn_sure = view.findViewById(R.id.btn_sure);

        // The listener is bound before setDefaultValue, so the initial setChecked fires
        // onCheckedChanged and applies the starting text colors.
        bindEvent();
        setDefaultValue(value);
        setView(view);
    }

    /**
     * Example: 1 checks male, while 2, 0 or any other number checks female, so exactly one option
     * is always checked.
     */
    private void setDefaultValue(int vaule) {
        if (vaule == SEX_MALE_INDEX) {
            sex_male.setChecked(true);
            sex_madam.setChecked(false);
        } else {
            sex_male.setChecked(false);
            sex_madam.setChecked(true);
        }
    }

    private void bindEvent() {
        sex_radioGroup.setOnCheckedChangeListener(this);
        sex_cancel_btn.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity rather than by id; taps on any other view do nothing.
        if (v == sex_cancel_btn) {
            SexDialog.this.dismiss();
        } else if (v == btn_sure) {
            if (callback != null) {
                // One button is always checked, so anything that is not male is reported as
                // female.
                if (sex_male.isChecked())
                    callback.returnInput(SEX_MALE_INDEX);
                else {
                    callback.returnInput(SEX_MADAM_INDEX);
                }
            }
            SexDialog.this.dismiss();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads the group's checked id instead of the checkedId argument; a state with nothing
        // checked matches no case and leaves the colors as they are.
        int radioButtonId = group.getCheckedRadioButtonId();
        switch (radioButtonId) {
            case R.id.sex_male:
                sex_male.setTextColor(context.getResources().getColor(R.color.white));
                sex_madam.setTextColor(context.getResources().getColor(R.color.distance_goal_bg));
                break;
            case R.id.sex_madam:
                sex_male.setTextColor(context.getResources().getColor(R.color.distance_goal_bg));
                sex_madam.setTextColor(context.getResources().getColor(R.color.white));
                break;
            default:
                break;
        }
    }

    public SexIndexListener getCallback() {
        return callback;
    }

    public void setSexIndexListener(SexIndexListener nl) {
        this.callback = nl;
    }

    @Override
    public void show() {
        super.show();
        // Clearing these flags lets the window take input focus and use the soft keyboard; the
        // next line asks for the keyboard to be shown.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
}
