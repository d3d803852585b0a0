/*
 * A callback that receives the index of the item chosen in a wheel.
 */
package com.oblavex.ehealth.ui.view.wheelview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
