/*
 * Shows each notice as a text row of title, source and publish date, taken from the bean without
 * formatting.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.annotation.LayoutRes;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.InfoPublicBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 通知公告列表的适配器
 */
public class AnnouncementListAdapter extends BaseQuickAdapter<InfoPublicBean,BaseViewHolder> {

    public AnnouncementListAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, InfoPublicBean item) {
        helper.setText(R.id.tv_announcement_title,item.getTitle())
                .setText(R.id.tv_announcement_site,item.getDataSource())
                .setText(R.id.tv_announcement_date,item.getPublishDate());
    }
}
