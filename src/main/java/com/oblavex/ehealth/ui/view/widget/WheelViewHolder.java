package com.oblavex.ehealth.ui.view.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A {@link RecyclerView.ViewHolder} for the view of an item in the list
 */
class WheelViewHolder extends RecyclerView.ViewHolder {

    /**
     * Holds only the item view; it adds nothing to the base ViewHolder.
     */
    WheelViewHolder(View itemView) {
        super(itemView);
    }
}
