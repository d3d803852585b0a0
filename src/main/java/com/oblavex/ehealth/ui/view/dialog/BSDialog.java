/*
 * Shows a full-width sheet at the bottom of the screen with three choices (edit, change, delete)
 * for one BSBean and one BSDataFragment.Status slot, and reports the tapped choice to a registered
 * OnBSDialogCallBack. The constructor inflates the layout, but initView looks up and wires its
 * buttons only in onCreate, so they exist only after the dialog is first shown. Each tap moves the
 * highlight to one button and forwards the bean, the status and a Type. The dialog never dismisses
 * itself, so the callback decides when to close it and what to open next.
 */
package com.oblavex.ehealth.ui.view.dialog;

import android.content.Context;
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

public class BSDialog extends AlertDialog implements View.OnClickListener {
    private Context context;
    private OnBSDialogCallBack onBSDialogCallBack;
    private TextView btnEdit, btnChange, btnDel;
    private BSBean bsBean;

    private View view;
    private BSDataFragment.Status status;
    /**
     * Passed to setCancelable in onCreate.
     */
    private boolean iscancelable = true;
    /**
     * Passed to setCanceledOnTouchOutside in onCreate, so it governs touches outside the window
     * rather than the back key.
     */
    private boolean isBackCanCelable = true;

    public enum Type {
        EDIT, CHANGE, DELETE;
    }

    public BSDialog(@NonNull Context context, BSBean bsBean, BSDataFragment.Status status) {
        super(context, R.style.alert_dialog);
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.bs_dialog, null);
        this.bsBean = bsBean;
        this.status = status;
    }

    @Override
    public void onClick(View v) {
        // Falls back to EDIT when the id matches no case, so the callback always receives a
        // non-null Type even though no button is then highlighted.
        Type type = Type.EDIT;
        // Every button is first reset to unselected with black text, so only the tapped one ends
        // up highlighted.
        btnEdit.setSelected(false);
        btnChange.setSelected(false);
        btnDel.setSelected(false);

        btnEdit.setTextColor(context.getResources().getColor(R.color.black));
        btnChange.setTextColor(context.getResources().getColor(R.color.black));
        btnDel.setTextColor(context.getResources().getColor(R.color.black));
        switch (v.getId()) {
            case R.id.tv_edit:
                type = Type.EDIT;
                btnEdit.setSelected(true);
                btnEdit.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case R.id.tv_change:
                type = Type.CHANGE;
                btnChange.setSelected(true);
                btnChange.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case R.id.tv_del:
                type = Type.DELETE;
                btnDel.setSelected(true);
                btnDel.setTextColor(context.getResources().getColor(R.color.white));
                break;
            default:
                break;
        }
        // With no callback registered, a tap only changes the highlight and the dialog stays open.
        if (onBSDialogCallBack != null) {
            onBSDialogCallBack.onClickListener(this, bsBean, status, type);
        }
    }

    public void setOnBSDialogCallBack(OnBSDialogCallBack onBSDialogCallBack) {
        this.onBSDialogCallBack = onBSDialogCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        this.setCancelable(iscancelable);
        this.setCanceledOnTouchOutside(isBackCanCelable);
        Window window = this.getWindow();
        // Zero decor padding, MATCH_PARENT width and bottom gravity make the sheet span the screen
        // edge to edge; its height follows the content.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);//设置弹窗出现的位置
        WindowManager.LayoutParams attts = window.getAttributes();
        attts.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attts.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attts);
        // Must run after setContentView; until then the three button fields are null.
        initView();

    }

    private void initView() {
        btnEdit = view.findViewById(R.id.tv_edit);
        btnChange = view.findViewById(R.id.tv_change);
        btnDel = view.findViewById(R.id.tv_del);

        // EDIT starts highlighted, which matches the Type that onClick falls back to.
        btnEdit.setTextColor(context.getResources().getColor(R.color.white));
        btnEdit.setSelected(true);

        btnEdit.setOnClickListener(this);
        btnChange.setOnClickListener(this);
        btnDel.setOnClickListener(this);

    }

    public interface OnBSDialogCallBack {
        void onClickListener(BSDialog dialog, BSBean bsBean, BSDataFragment.Status status, Type type);
    }
}
