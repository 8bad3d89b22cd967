/*
 * Lists appeals with content, creation date and a status label whose text and color come from the
 * numeric status.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.AppealInfosBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 申诉列表  适配器
 */
public class AppealListAdapter extends BaseQuickAdapter<AppealInfosBean,BaseViewHolder> {

    public AppealListAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppealInfosBean item) {
        helper.setText(R.id.tv_appealList_title,item.getContent())
                .setText(R.id.tv_appealList_date,item.getCreateDate());
        TextView tv_appealList_status = helper.getView(R.id.tv_appealList_status);
        // Statuses 1 and 2 both show as unanswered in orange, 3 as answered in blue, and 4 as
        // ended in grey. Any other value matches no case and leaves the recycled label's previous
        // text and color.
        switch (item.getStatus()) {
            case 1:
            case 2:
                tv_appealList_status.setText("未答复");
                tv_appealList_status.setTextColor(Color.parseColor("#FF6828"));
                break;
            case 3:
                tv_appealList_status.setText("已答复");
                tv_appealList_status.setTextColor(Color.parseColor("#5676D9"));
                break;
            case 4:
                tv_appealList_status.setText("已结束");
                tv_appealList_status.setTextColor(Color.parseColor("#999BA1"));
                break;
        }
    }
}
