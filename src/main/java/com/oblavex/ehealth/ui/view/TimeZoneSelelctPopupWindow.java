/*
 * Presents a bottom pop-up with a wheel of time zone entries read from a string array resource.
 * The caller's click listener is attached to the OK button only. Cancel, and an ACTION_UP touch
 * above the view with id top, both dismiss the window. Entries are matched and returned by their
 * text before the first space.
 */
package com.oblavex.ehealth.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblavex.ehealth.R;

import java.util.ArrayList;
import java.util.List;

public class TimeZoneSelelctPopupWindow extends PopupWindow{
    private TextView okBtn,cancelBtn;
    private View mMenuView;
    private WheelView wheelView;

    public TimeZoneSelelctPopupWindow(Activity context, View.OnClickListener itemsOnClick){
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popwindow_timezone, null);
        okBtn = (TextView) mMenuView.findViewById(R.id.btn_ok);
        wheelView = (WheelView)mMenuView.findViewById(R.id.timezone);
        cancelBtn = (TextView) mMenuView.findViewById(R.id.cancel_button);
        // 设置按钮监听
        okBtn.setOnClickListener(itemsOnClick);
        wheelView.setOffset(1);
        List<String> items = new ArrayList<>();
        String item[] = context.getResources().getStringArray(R.array.timezone);
        for(String s:item){
            items.add(s);
        }
        wheelView.setItems(items);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Touches landing above the top edge of the top view count as outside the panel.
                int height = mMenuView.findViewById(R.id.top).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {

                        dismiss();
                    }
                }
                // Returning true consumes every touch on the root view, not only those that
                // dismiss.
                return true;
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });

    }

    public String getSelectItem(){
        // Returns only the first space-separated token of the selected entry.
        return wheelView.getSeletedItem().split(" ")[0];
    }

    public void setSelection(String item){
        boolean ishave = false;
        // Starting at -2 makes a match at list index i yield i - 1; e.g. a match at index 3 passes
        // 2. Without a match no selection is made.
        int offset = -2;
        List<String> items = wheelView.getItems();
        for(String s:items){
            String temp = s.split(" ")[0];
            if(temp.equals(item)){
                ishave = true;
                offset++;
                break;
            }
            offset++;
        }
        if(ishave)
        wheelView.setSeletion(offset);
    }

    /**
     * Passes the offset straight through, without the adjustment the string overload applies.
     */
    public void setSelection(int offset){
        wheelView.setSeletion(offset);
    }
}
