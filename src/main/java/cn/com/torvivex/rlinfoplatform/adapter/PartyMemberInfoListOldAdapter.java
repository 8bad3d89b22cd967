/*
 * Binds each InfoPublicBean's title and publish date into tv_member_title and tv_member_date of
 * the layout passed to the constructor.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.annotation.LayoutRes;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.InfoPublicBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class PartyMemberInfoListOldAdapter extends BaseQuickAdapter<InfoPublicBean, BaseViewHolder> {

    public PartyMemberInfoListOldAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, InfoPublicBean item) {

        helper.setText(R.id.tv_member_title,item.getTitle())
                .setText(R.id.tv_member_date,item.getPublishDate());

    }
}
