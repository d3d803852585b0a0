package com.oblavex.ehealth.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.oblavex.ehealth.ui.view.wheelview.LoopView;

import java.util.ArrayList;
import java.util.List;

/**
 * A non-looping wheel showing offset empty rows above the first item and below the last (default
 * 1). getItems returns the list with those rows; setSeletion takes the index of the item itself.
 */
public class WheelView extends LoopView {

    private int offsetRows = 1;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNotLoop();
        setOffset(1);
    }

    public void setOffset(int offset) {
        offsetRows = offset;
        visibleCount = offset * 2 + 1;
        requestLayout();
    }

    @Override
    public void setItems(List<String> list) {
        List<String> padded = new ArrayList<>(list);
        for (int i = 0; i < offsetRows; i++) {
            padded.add(0, "");
            padded.add("");
        }
        padding = offsetRows;
        super.setItems(padded);
    }

    public List<String> getItems() {
        return items;
    }

    public void setSeletion(int position) {
        select(position + offsetRows);
        invalidate();
    }

    public int getSeletedIndex() {
        return selected - offsetRows;
    }

    public String getSeletedItem() {
        return items.isEmpty() ? "" : items.get(selected);
    }
}
