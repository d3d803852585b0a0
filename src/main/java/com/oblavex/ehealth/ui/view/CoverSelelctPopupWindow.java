package com.oblavex.ehealth.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.oblavex.ehealth.R;

/**
 * Bottom popup offering the camera (btn_photo_graph) or the album (btn_album) for a picture. Both go
 * to the caller's listener; Cancel dismisses it.
 */
public class CoverSelelctPopupWindow extends PopupWindow {

    public CoverSelelctPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuView = inflater.inflate(R.layout.popwindow_cover, null);
        menuView.findViewById(R.id.btn_photo_graph).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.btn_album).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(menuView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // a background lets a tap outside the content dismiss the popup
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.AnimBottom);
    }
}
