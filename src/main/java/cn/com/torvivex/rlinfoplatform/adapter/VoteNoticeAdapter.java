/*
 * Binds InfoPublicBean notices to rows of a caller-chosen layout, showing the title and a labelled
 * publish date.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.annotation.LayoutRes;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.InfoPublicBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class VoteNoticeAdapter extends BaseQuickAdapter<InfoPublicBean, BaseViewHolder> {


    public VoteNoticeAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, InfoPublicBean item) {
        // The layout passed to the constructor must contain both tv_notice_title and
        // tv_notice_date, since both are set on every row.
        helper.setText(R.id.tv_notice_title, item.getTitle())
                .setText(R.id.tv_notice_date, "发布时间：" + item.getPublishDate());
    }
}
