/*
 * Wraps one row of a multi-type list: a reply, a like record, and the type that selects its
 * layout.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class DynamicDetailTypeBean implements MultiItemEntity {

    public  int type;

    public CommentReplyBean reply;
    public DynamicInfoLikeBean dynamicLike;

    @Override
    public int getItemType() {
        return type;
    }
}
