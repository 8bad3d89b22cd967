/*
 * Binds announcement items into list rows with BaseQuickAdapter: each row shows source, publish
 * date and title. The first five rows each get their own background drawable.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.annotation.LayoutRes;
import android.widget.LinearLayout;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.InfoPublicBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 *
 * @describe 主页面 公告通知 适配器
 */
public class HomeAnnouncementListAdapter extends BaseQuickAdapter<InfoPublicBean, BaseViewHolder> {

    /**
     * The row layout is passed in, so it must contain the three text views and the
     * ll_memberIndex_infoLayout container looked up in convert.
     */
    public HomeAnnouncementListAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, InfoPublicBean item) {

        helper.setText(R.id.tv_communityIndex_unit,item.getDataSource())
                .setText(R.id.tv_communityIndex_date,item.getPublishDate())// 时间
                .setText(R.id.tv_communityIndex_title,item.getTitle());// 主题

        LinearLayout ll_memberIndex_infoLayout = helper.getView(R.id.ll_memberIndex_infoLayout);
        // This is the RecyclerView layout position, so any header views added to the adapter shift
        // which item gets which background.
        int position = helper.getLayoutPosition();

            // Only positions 0 to 4 set a background. A row at position 5 or later makes no call
            // here, so a recycled view keeps the background from its previous bind.
            switch (position){
                case 0:
                    ll_memberIndex_infoLayout.setBackgroundResource(R.drawable.member_info_background1);
                    break;
                case 1:
                    ll_memberIndex_infoLayout.setBackgroundResource(R.drawable.member_info_background2);
                    break;
                case 2:
                    ll_memberIndex_infoLayout.setBackgroundResource(R.drawable.member_info_background3);
                    break;
                case 3:
                    ll_memberIndex_infoLayout.setBackgroundResource(R.drawable.member_info_background4);
                    break;
                case 4:
                    ll_memberIndex_infoLayout.setBackgroundResource(R.drawable.member_info_background5);
                    break;
            }
    }
}
