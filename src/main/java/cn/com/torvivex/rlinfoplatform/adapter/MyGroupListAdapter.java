/*
 * Binds each group bean into a row of the given layout, showing the group name and its member
 * count in full-width parentheses. It registers the more icon as a child click target, so taps on
 * it reach BaseQuickAdapter's item-child click listener instead of the row click.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.annotation.LayoutRes;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.MyGroupBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class MyGroupListAdapter extends BaseQuickAdapter<MyGroupBean, BaseViewHolder> {
    public MyGroupListAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyGroupBean item) {
        helper.setText(R.id.tv_group_name, item.getGroupName())
                .setText(R.id.tv_group_memberCount, "（" + item.getMemberCount() + "）")
                .addOnClickListener(R.id.iv_group_more);
    }
}
