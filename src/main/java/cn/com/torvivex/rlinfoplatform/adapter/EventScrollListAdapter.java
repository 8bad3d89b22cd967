/*
 * Binds the scrolling activity entries on the community home page into rows, setting the title and
 * begin time and loading a cover image with Glide.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.CommunityHomeListBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 社区首页的滚动活动列表
 */

public class EventScrollListAdapter extends BaseQuickAdapter<CommunityHomeListBean.ActivityScrollListBean, BaseViewHolder> {
    public EventScrollListAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommunityHomeListBean.ActivityScrollListBean item) {


        helper.setText(R.id.iv_eventScroll_title,item.Title)
                .setText(R.id.iv_eventScroll_beginTime,item.BeginTime);
        ImageView imgView = helper.getView(R.id.iv_eventScroll_img);
        // TextUtils.isEmpty treats both null and "" as missing, so either falls back to the
        // bundled placeholder. Loading on every bind also replaces the image a recycled row showed
        // before.
        if (TextUtils.isEmpty(item.AttachURL)) {
            Glide.with(mContext)
                    .load(R.mipmap.event_scroll_img_null)
                    .into(imgView);
        } else {
            Glide.with(mContext)
                    .load(item.AttachURL)
                    .into(imgView);
        }
    }
}
