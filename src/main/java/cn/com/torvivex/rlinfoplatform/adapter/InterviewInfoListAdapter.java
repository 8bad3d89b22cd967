/*
 * Binds interview records into list rows for the personal center. Each row shows the interview
 * time and the problem text.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.annotation.LayoutRes;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.InterviewBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 *
 * @describe 个人中心 界面 信息列表 Recyclerview适配器
 */
public class InterviewInfoListAdapter extends BaseQuickAdapter<InterviewBean, BaseViewHolder> {

    public InterviewInfoListAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, InterviewBean item) {

        // The view with id tv_member_title receives the interview time, and tv_member_date
        // receives the problem text.
        helper.setText(R.id.tv_member_title,item.getInterviewTime())// 时间
                .setText(R.id.tv_member_date,item.getProblem());

    }
}
