/*
 * Lets the user type a new value for the single BSBean slot chosen by status. initView fills the
 * EditText with that slot's current text, and confirm writes the text back into the same slot and
 * passes the bean to OnEditDialogCallBack. The constructor inflates the layout, and onCreate binds
 * it. Cancel dismisses the dialog, while confirm leaves dismissal to the callback; with no
 * callback registered, confirm changes nothing.
 */
package com.oblavex.ehealth.ui.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.network.entity.BSBean;
import com.oblavex.ehealth.ui.activity.health.bs.fragment.BSDataFragment;

public class EditBSDialog extends AlertDialog implements View.OnClickListener {
    private Button btnCancel, btnConfirm;
    private EditText edtData;
    private BSBean bsBean;
    private Context context;
    private BSDataFragment.Status status;
    private View view;
    private OnEditDialogCallBack callBack;

    public void setCallBack(OnEditDialogCallBack callBack) {
        this.callBack = callBack;
    }

    public EditBSDialog(@NonNull Context context, BSBean bsBean, BSDataFragment.Status status) {
        super(context, R.style.my_dialog);
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.add_bs_dialog, null);
        this.bsBean = bsBean;
        this.status = status;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText in this custom layout bring up and
        // receive input from the soft keyboard.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(view);
        initView();
    }

    private void initView() {
        btnCancel = view.findViewById(R.id.cancel_bs_button);
        btnConfirm = view.findViewById(R.id.confirm_bs_button);
        edtData = view.findViewById(R.id.edt_data);
        // Fills the field from the slot matching status; for a status outside these cases the
        // field keeps the layout's text. A null status throws here.
        switch (status) {
            case WeeHoursVal:
                edtData.setText(bsBean.getWeeHoursVal());
                break;
            case BeforBreakfastVal:
                edtData.setText(bsBean.getBeforBreakfastVal());
                break;
            case AfterBreakfastVal:
                edtData.setText(bsBean.getAfterBreakfastVal());
                break;
            case BeforLunchVal:
                edtData.setText(bsBean.getBeforLunchVal());
                break;
            case AfterLunchVal:
                edtData.setText(bsBean.getAfterLunchVal());
                break;
            case BeforDinnerVal:
                edtData.setText(bsBean.getBeforDinnerVal());
                break;
            case AfterDinnerVal:
                edtData.setText(bsBean.getAfterDinnerVal());
                break;
            case BeforSleepVal:
                edtData.setText(bsBean.getBeforSleepVal());
                break;
            default:
                break;
        }

        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_bs_button:
                this.dismiss();
                break;
            case R.id.confirm_bs_button:
                String data = edtData.getText().toString();
                if (TextUtils.isEmpty(data)) {
                    data = "";
                }
                // The bean is written only when a callback exists, so without one the typed text
                // is dropped.
                if (callBack != null) {
                    // Each case writes to the same slot initView read from, so an edit never moves
                    // a value between slots; a status outside these cases writes and reports
                    // nothing.
                    switch (status) {
                        case WeeHoursVal:
                            bsBean.setWeeHoursVal(data);
                            callBack.onEditCallBack(this, bsBean);
                            break;
                        case BeforBreakfastVal:
                            bsBean.setBeforBreakfastVal(data);
                            callBack.onEditCallBack(this, bsBean);
                            break;
                        case AfterBreakfastVal:
                            bsBean.setAfterBreakfastVal(data);
                            callBack.onEditCallBack(this, bsBean);
                            break;
                        case BeforLunchVal:
                            bsBean.setBeforLunchVal(data);
                            callBack.onEditCallBack(this, bsBean);
                            break;
                        case AfterLunchVal:
                            bsBean.setAfterLunchVal(data);
                            callBack.onEditCallBack(this, bsBean);
                            break;
                        case BeforDinnerVal:
                            bsBean.setBeforDinnerVal(data);
                            callBack.onEditCallBack(this, bsBean);
                            break;
                        case AfterDinnerVal:
                            bsBean.setAfterDinnerVal(data);
                            callBack.onEditCallBack(this, bsBean);
                            break;
                        case BeforSleepVal:
                            bsBean.setBeforSleepVal(data);
                            callBack.onEditCallBack(this, bsBean);
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a SweetAlertDialog of error type titled with msg, whose confirm button dismisses it.
     */
    private void showErrDialog(String msg) {
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
        dialog.setTitleText(msg)
                .setConfirmText(context.getString(R.string.confirm))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                });
    }

    /**
     * Receives the dialog as well as the bean so the listener can dismiss it after handling the
     * edit.
     */
    public interface OnEditDialogCallBack {
        void onEditCallBack(EditBSDialog dialog, BSBean bsBean);
    }
}
