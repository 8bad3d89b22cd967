/*
 * Binds each GroupListBean into a row that shows the group name and a checkbox reflecting the
 * bean's selection flag, and registers that checkbox as a clickable child so the base adapter's
 * child-click listener receives taps on it.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.annotation.LayoutRes;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.GroupListBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 我的群组适配器
 */
public class AccentGroupListAdapter extends BaseQuickAdapter<GroupListBean,BaseViewHolder> {

    /**
     * Screen density, read once from the application's display metrics when the adapter is built.
     */
    private final float density;

    public AccentGroupListAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
        density = RLIApplication.getMetrics().density;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupListBean item) {
        helper.setText(R.id.tv_groupList_name,item.getGroupName())
                .addOnClickListener(R.id.cb_groupList_check);
        // Both branches set the state explicitly because a recycled row would otherwise keep the
        // checked state of the item it last showed.
        if (item.isSelect())
            helper.setChecked(R.id.cb_groupList_check,true);
        else
            helper.setChecked(R.id.cb_groupList_check,false);
    }
}
