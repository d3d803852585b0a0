/*
 * Lets the user move a BSBean reading from the slot named by status into one of eight time-of-day
 * slots, then hands the changed bean to OnChangeCallback. The constructor inflates the layout, and
 * onCreate anchors it full-width at the bottom. initView then binds the eight slot views and
 * highlights the one matching status. On each tap, changeValue empties the status slot and returns
 * its old text, and onClick writes that text into the tapped slot and moves the highlight. The
 * same bean instance then goes to the callback, which also decides when to dismiss.
 */
package com.oblavex.ehealth.ui.view.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.oblavex.ehealth.R;
import com.oblavex.ehealth.network.entity.BSBean;
import com.oblavex.ehealth.ui.activity.health.bs.fragment.BSDataFragment;

public class ChangeBSDialog extends AlertDialog implements View.OnClickListener {
    private TextView tv_afterBreakfastVal;
    private TextView tv_afterDinnerVal;
    private TextView tv_afterLunchVal;
    private TextView tv_beforBreakfastVal;
    private TextView tv_beforDinnerVal;
    private TextView tv_beforLunchVal;
    private TextView tv_beforSleepVal;
    private TextView tv_weeHourVal;
    /**
     * Captured from the layout before any slot is turned white, so onClick restores unselected
     * slots to their original colors rather than to a fixed color.
     */
    private ColorStateList defaultTextColors;
    private View view;
    private BSBean bsBean;
    /**
     * Names the slot the reading is taken from; initView and changeValue read it, and nothing here
     * reassigns it.
     */
    private BSDataFragment.Status status;
    /**
     * Null by default; taps then still edit the bean but report nothing.
     */
    private OnChangeCallback onChangeCallback = null;

    public interface OnChangeCallback {
        void onChangedCallback(ChangeBSDialog dialog, BSBean r);
    }

    public void setOnChangeCallback(OnChangeCallback onChangeCallback) {
        this.onChangeCallback = onChangeCallback;
    }

    /**
     * bsBean is held by reference and edited in place, so the caller's object already holds each
     * move before the callback runs.
     */
    public ChangeBSDialog(@NonNull Context context, BSBean bsBean, BSDataFragment.Status status) {
        super(context, R.style.alert_dialog);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_change, null);
        this.bsBean = bsBean;
        this.status = status;
    }

    /**
     * No cancel flags are set here, so the AlertDialog defaults apply to back presses and outside
     * touches.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        Window window = this.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);//设置弹窗出现的位置
        WindowManager.LayoutParams attts = window.getAttributes();
        attts.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attts.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attts);
        // Must follow setContentView. status must be non-null, because switching on a null enum
        // throws a NullPointerException.
        initView();
    }

    private void initView() {
        tv_weeHourVal = view.findViewById(R.id.tv_weeHourVal);
        tv_beforBreakfastVal = view.findViewById(R.id.tv_beforBreakfastVal);
        tv_afterBreakfastVal = view.findViewById(R.id.tv_afterBreakfastVal);
        tv_beforLunchVal = view.findViewById(R.id.tv_beforLunchVal);
        tv_afterLunchVal = view.findViewById(R.id.tv_afterLunchVal);
        tv_beforDinnerVal = view.findViewById(R.id.tv_beforDinnerVal);
        tv_afterDinnerVal = view.findViewById(R.id.tv_afterDinnerVal);
        tv_beforSleepVal = view.findViewById(R.id.tv_beforSleepVal);


        // All eight slots share this dialog as their listener; onClick tells them apart by view
        // id.
        tv_weeHourVal.setOnClickListener(this);
        tv_beforBreakfastVal.setOnClickListener(this);
        tv_afterBreakfastVal.setOnClickListener(this);
        tv_beforLunchVal.setOnClickListener(this);
        tv_afterLunchVal.setOnClickListener(this);
        tv_beforDinnerVal.setOnClickListener(this);
        tv_afterDinnerVal.setOnClickListener(this);
        tv_beforSleepVal.setOnClickListener(this);

        // Read before the switch below turns one slot white; reading it afterwards could capture
        // white when status is WeeHoursVal.
        defaultTextColors = tv_weeHourVal.getTextColors();
        // Only the source slot starts highlighted; a status outside these eight cases leaves every
        // slot plain.
        switch (status) {
            case WeeHoursVal:
                tv_weeHourVal.setSelected(true);
                tv_weeHourVal.setTextColor(getContext().getResources().getColor(R.color.white));
                break;
            case BeforBreakfastVal:
                tv_beforBreakfastVal.setSelected(true);
                tv_beforBreakfastVal.setTextColor(getContext().getResources().getColor(R.color.white));
                break;
            case AfterBreakfastVal:
                tv_afterBreakfastVal.setTextColor(getContext().getResources().getColor(R.color.white));
                tv_afterBreakfastVal.setSelected(true);
                break;
            case BeforLunchVal:
                tv_beforLunchVal.setTextColor(getContext().getResources().getColor(R.color.white));
                tv_beforLunchVal.setSelected(true);
                break;
            case AfterLunchVal:
                tv_afterLunchVal.setTextColor(getContext().getResources().getColor(R.color.white));
                tv_afterLunchVal.setSelected(true);
                break;
            case BeforDinnerVal:
                tv_beforDinnerVal.setTextColor(getContext().getResources().getColor(R.color.white));
                tv_beforDinnerVal.setSelected(true);
                break;
            case AfterDinnerVal:
                tv_afterDinnerVal.setTextColor(getContext().getResources().getColor(R.color.white));
                tv_afterDinnerVal.setSelected(true);
                break;
            case BeforSleepVal:
                tv_beforSleepVal.setTextColor(getContext().getResources().getColor(R.color.white));
                tv_beforSleepVal.setSelected(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Taken before the highlight reset. changeValue also blanks the source slot, so the
        // reading is cut from the source slot and pasted into the tapped one rather than copied.
        String value = changeValue();
        tv_weeHourVal.setSelected(false);
        tv_beforBreakfastVal.setSelected(false);
        tv_afterBreakfastVal.setSelected(false);
        tv_beforLunchVal.setSelected(false);
        tv_afterLunchVal.setSelected(false);
        tv_beforDinnerVal.setSelected(false);
        tv_afterDinnerVal.setSelected(false);
        tv_beforSleepVal.setSelected(false);
        // All eight slots are reset to unselected with the captured default colors; the switch
        // then highlights only the tapped slot.
        tv_weeHourVal.setTextColor(defaultTextColors);
        tv_beforBreakfastVal.setTextColor(defaultTextColors);
        tv_afterBreakfastVal.setTextColor(defaultTextColors);
        tv_beforLunchVal.setTextColor(defaultTextColors);
        tv_afterLunchVal.setTextColor(defaultTextColors);
        tv_beforDinnerVal.setTextColor(defaultTextColors);
        tv_afterDinnerVal.setTextColor(defaultTextColors);
        tv_beforSleepVal.setTextColor(defaultTextColors);
        // Example: with status BeforLunchVal holding "6.1", a tap on tv_afterDinnerVal leaves
        // beforLunch "" and afterDinner "6.1". Tapping the source slot itself blanks it and writes
        // the same text back, so the bean ends as it began.
        switch (v.getId()) {
            case R.id.tv_weeHourVal:
                bsBean.setWeeHoursVal(value);
                tv_weeHourVal.setSelected(true);
                tv_weeHourVal.setTextColor(getContext().getResources().getColor(R.color.white));
                break;
            case R.id.tv_beforBreakfastVal:
                bsBean.setBeforBreakfastVal(value);
                tv_beforBreakfastVal.setSelected(true);
                tv_beforBreakfastVal.setTextColor(getContext().getResources().getColor(R.color.white));
                break;
            case R.id.tv_afterBreakfastVal:
                bsBean.setAfterBreakfastVal(value);
                tv_afterBreakfastVal.setTextColor(getContext().getResources().getColor(R.color.white));
                tv_afterBreakfastVal.setSelected(true);
                break;
            case R.id.tv_beforLunchVal:
                tv_beforLunchVal.setTextColor(getContext().getResources().getColor(R.color.white));
                tv_beforLunchVal.setSelected(true);
                bsBean.setBeforLunchVal(value);
                break;
            case R.id.tv_afterLunchVal:
                tv_afterLunchVal.setTextColor(getContext().getResources().getColor(R.color.white));
                tv_afterLunchVal.setSelected(true);
                bsBean.setAfterLunchVal(value);
                break;
            case R.id.tv_beforDinnerVal:
                tv_beforDinnerVal.setTextColor(getContext().getResources().getColor(R.color.white));
                tv_beforDinnerVal.setSelected(true);
                bsBean.setBeforDinnerVal(value);
                break;
            case R.id.tv_afterDinnerVal:
                tv_afterDinnerVal.setTextColor(getContext().getResources().getColor(R.color.white));
                tv_afterDinnerVal.setSelected(true);
                bsBean.setAfterDinnerVal(value);
                break;
            case R.id.tv_beforSleepVal:
                tv_beforSleepVal.setTextColor(getContext().getResources().getColor(R.color.white));
                tv_beforSleepVal.setSelected(true);
                bsBean.setBeforSleepVal(value);
                break;
            default:
                break;
        }
        // The callback gets both the dialog and the same bean instance, so it can store the change
        // and dismiss.
        if (onChangeCallback != null) onChangeCallback.onChangedCallback(this, bsBean);
    }

    /**
     * Returns the current text of the slot named by status and sets that slot to the empty string.
     * For a status matching no case it returns "" and leaves the bean unchanged.
     */
    private String changeValue() {
        String value = "";
        switch (status) {
            case WeeHoursVal:
                value = bsBean.getWeeHoursVal();
                bsBean.setWeeHoursVal("");
                break;
            case BeforBreakfastVal:
                value = bsBean.getBeforBreakfastVal();
                bsBean.setBeforBreakfastVal("");
                break;
            case AfterBreakfastVal:
                value = bsBean.getAfterBreakfastVal();
                bsBean.setAfterBreakfastVal("");
                break;
            case BeforLunchVal:
                value = bsBean.getBeforLunchVal();
                bsBean.setBeforLunchVal("");
                break;
            case AfterLunchVal:
                value = bsBean.getAfterLunchVal();
                bsBean.setAfterLunchVal("");
                break;
            case BeforDinnerVal:
                value = bsBean.getBeforDinnerVal();
                bsBean.setBeforDinnerVal("");
                break;
            case AfterDinnerVal:
                value = bsBean.getAfterDinnerVal();
                bsBean.setAfterDinnerVal("");
                break;
            case BeforSleepVal:
                value = bsBean.getBeforSleepVal();
                bsBean.setBeforSleepVal("");
                break;
            default:
                break;
        }
        return value;
    }
}
