/*
 * Renders each achievement entry of a member report as a count with a counter suffix and an icon
 * chosen by the achievement code.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.annotation.LayoutRes;
import android.widget.ImageView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.MemberReportBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class AchievementListAdapter extends BaseQuickAdapter<MemberReportBean.AchievementInfoBean,BaseViewHolder> {

    public AchievementListAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberReportBean.AchievementInfoBean item) {
        // The count is concatenated with the suffix "枚", so a Count of 3 displays as "3枚".
        helper.setText(R.id.tv_achievementAdapter_count,item.Count+"枚");
        ImageView iv_achievementAdapter_icon = helper.getView(R.id.iv_achievementAdapter_icon);
        // Only the four codes below map to icons. An unknown or null code leaves the ImageView
        // untouched, so a reused row can keep the icon of an earlier item.
        if ("BXDC".equals(item.AchievementCode))
            iv_achievementAdapter_icon.setImageResource(R.mipmap.report_bxdc);
        else if ("CZYH".equals(item.AchievementCode))
            iv_achievementAdapter_icon.setImageResource(R.mipmap.report_czyh);
        else if ("YDZX".equals(item.AchievementCode))
            iv_achievementAdapter_icon.setImageResource(R.mipmap.report_ydzx);
        else if ("ZDR".equals(item.AchievementCode))
            iv_achievementAdapter_icon.setImageResource(R.mipmap.report_zdr);
    }
}
