// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by any registry): only the members this app calls; a row whose sub items the adapter's expand/collapse show and hide.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}
