/*
 * Binds each AccentGroupInfoBean into a row with the group name and an icon chosen from the group
 * type string.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.annotation.LayoutRes;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.AccentGroupInfoBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 选择我的群组适配器
 */
public class AccentSelectGroupAdapter extends BaseQuickAdapter<AccentGroupInfoBean,BaseViewHolder> {


    public AccentSelectGroupAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, AccentGroupInfoBean item) {
        helper.setText(R.id.tv_selecGroup_name,item.getGroupName());
        String groupType = item.getGroupType();
        // Calling equals on the literal means a null type matches nothing instead of throwing.
        // Only types "0", "1" and "2" set an icon, so any other value leaves whatever image the
        // recycled row last displayed.
        if ("0".equals(groupType))
            helper.setImageResource(R.id.tv_selecGroup_icon, R.mipmap.group_icon_0);
        else if ("1".equals(groupType))
            helper.setImageResource(R.id.tv_selecGroup_icon,R.mipmap.group_icon_1);
        else if ("2".equals(groupType))
            helper.setImageResource(R.id.tv_selecGroup_icon,R.mipmap.group_icon_2);
    }
}
