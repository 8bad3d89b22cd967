// Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity, written for this project from its callers:
// a row that tells BaseMultiItemQuickAdapter which registered layout it uses.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
