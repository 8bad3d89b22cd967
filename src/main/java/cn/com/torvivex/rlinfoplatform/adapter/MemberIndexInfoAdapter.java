/*
 * Lists member index entries with date and title, and gives each of the first five rows its own
 * background. Type code 0 uses backgrounds 1 to 5 in order, type code 1 uses them in reverse, and
 * row 2 uses background 3 for any code.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.annotation.LayoutRes;
import android.widget.LinearLayout;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.MemberIndexBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class MemberIndexInfoAdapter extends BaseQuickAdapter<MemberIndexBean.MemberIndexInfoBean, BaseViewHolder> {
    /**
     * Only codes 0 and 1 choose backgrounds for rows 0, 1, 3 and 4. With any other code those rows
     * keep whatever background the view already had.
     */
    private int mTypeCode = -1;

    public MemberIndexInfoAdapter(@LayoutRes int layoutResId, int typeCode) {
        super(layoutResId);
        mTypeCode = typeCode;
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberIndexBean.MemberIndexInfoBean item) {
        helper.setText(R.id.tv_memberIndex_date, item.PublicTime)
                .setText(R.id.tv_memberIndex_title, item.Title);
        LinearLayout layout = helper.getView(R.id.ll_memberIndex_infoLayout);
        // The choice uses layout position. For example, type code 1 at position 3 gets background
        // 2. Rows from position 5 onward match no case and keep their existing background.
        switch (helper.getLayoutPosition()) {
            case 0:
                if (mTypeCode == 0) {
                    layout.setBackgroundResource(R.drawable.member_info_background1);
                } else if (mTypeCode == 1) {
                    layout.setBackgroundResource(R.drawable.member_info_background5);
                }
                break;
            case 1:
                if (mTypeCode == 0) {
                    layout.setBackgroundResource(R.drawable.member_info_background2);
                } else if (mTypeCode == 1) {
                    layout.setBackgroundResource(R.drawable.member_info_background4);
                }
                break;
            case 2:
                layout.setBackgroundResource(R.drawable.member_info_background3);
                break;
            case 3:
                if (mTypeCode == 0) {
                    layout.setBackgroundResource(R.drawable.member_info_background4);
                } else if (mTypeCode == 1) {
                    layout.setBackgroundResource(R.drawable.member_info_background2);
                }
                break;
            case 4:
                if (mTypeCode == 0) {
                    layout.setBackgroundResource(R.drawable.member_info_background5);
                } else if (mTypeCode == 1) {
                    layout.setBackgroundResource(R.drawable.member_info_background1);
                }
                break;
        }
    }
}
