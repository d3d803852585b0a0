/*
 * A TextView that keeps its own list of strings and a selected index, and on each tap builds a
 * modal ListPopupWindow anchored under itself with one row per item. attachDataSource turns each
 * element into its String.valueOf form and selects the first; the shown text is that string passed
 * through the current SpinnerTextFormatter. A pick from the popup updates the index and text
 * before the listener is told.
 */
package com.oblavex.ehealth.ui.view.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A text that shows the chosen item; a tap opens a drop-down list of the items. Picking one shows
 * it and reports it to the listener; setSelectedIndex only shows it.
 */
public class NiceSpinner extends TextView {

    private final List<String> items = new ArrayList<>();
    /**
     * The formatter is applied only when the text is set, so replacing it takes effect at the next
     * selection.
     */
    private SpinnerTextFormatter formatter = new SimpleSpinnerTextFormatter();
    private AdapterView.OnItemSelectedListener listener;
    private ListPopupWindow popup;
    private int selectedIndex;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDropDown();
            }
        });
    }

    public <T> void attachDataSource(List<T> data) {
        items.clear();
        for (T t : data) {
            // String.valueOf turns a null element into the text "null" rather than failing.
            items.add(String.valueOf(t));
        }
        // On an empty list this index is out of range, so the previous text and selectedIndex
        // stay.
        setSelectedIndex(0);
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setSpinnerTextFormatter(SpinnerTextFormatter formatter) {
        this.formatter = formatter;
    }

    public void setSelectedIndex(int index) {
        // Out-of-range indexes are ignored: 5 on a three-item list keeps the current selection and
        // text.
        if (index >= 0 && index < items.size()) {
            selectedIndex = index;
            setText(formatter.format(items.get(index)));
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    private void showDropDown() {
        if (items.isEmpty()) {
            return;
        }
        // A new popup is built on every tap, so it lists the items as they are now; the field
        // holds the latest one so the click handler can dismiss it.
        popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        // Modal, so a tap outside dismisses the list instead of reaching the views underneath.
        popup.setModal(true);
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelectedIndex(position);
                popup.dismiss();
                if (listener != null) {
                    // parent is the popup's list, not this view; position indexes the items list.
                    listener.onItemSelected(parent, view, position, id);
                }
            }
        });
        popup.show();
    }
}
