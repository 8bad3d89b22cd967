// Stand-in for BaseRecyclerViewAdapterHelper's IExpandable, written for this project from its callers:
// a row whose sub rows BaseQuickAdapter.expand/collapse insert into or remove from the list.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}
