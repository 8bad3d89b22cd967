/*
 * Binds each WorkRecordInfo row to the same three view ids the plan adapter uses, and fills them
 * from its WorkContent, PlanWorkTime and WorkPlace fields.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.annotation.LayoutRes;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.WorkRecordInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class WorkRecordInfoAdapter extends BaseQuickAdapter<WorkRecordInfo, BaseViewHolder> {
    public WorkRecordInfoAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkRecordInfo item) {
        // Same formatting as the plan adapter: commas turn into " |" and one trailing character is
        // dropped, so "x,y," ends as "x |y ".
        String temp_content = item.WorkContent.replace(",", " |");
        temp_content = temp_content.substring(0,temp_content.length()-1);
        helper.setText(R.id.tv_workPlanInfo_content,temp_content)
                .setText(R.id.tv_workPlanInfo_time,item.PlanWorkTime)
                .setText(R.id.tv_workPlanInfo_place,item.WorkPlace);
    }
}
