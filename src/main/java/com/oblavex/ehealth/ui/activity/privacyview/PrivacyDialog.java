package com.oblavex.ehealth.ui.activity.privacyview;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.oblavex.ehealth.R;

/**
 * 隐私协议弹窗: the consent dialog of the first start (layout dialog_privacy: tv_privacy_tips, btn_exit,
 * btn_enter); it can only be closed by one of its two buttons.
 */
public class PrivacyDialog extends Dialog {

    public PrivacyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_privacy);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
