// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by any registry): only the members this app calls; the row type that picks the layout.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
