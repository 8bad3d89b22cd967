/*
 * Binds each RankingListBean to a ranking row. The first three positions show gold, silver and
 * bronze medal icons, and later ones show their rank number. Every row shows the name, the
 * department name, and the integral followed by 分.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.RankingListBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 积分排行榜列表适配器
 */

public class RankingListAdapter extends BaseQuickAdapter<RankingListBean, BaseViewHolder> {

    public RankingListAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, RankingListBean item) {
        // Zero-based adapter position; the rank is position + 1, so position 3 shows "4".
        int layoutPosition = helper.getLayoutPosition();
        ImageView medal = helper.getView(R.id.iv_ranking_medal);
        TextView ranking = helper.getView(R.id.tv_ranking_ranking);

        //前三名显示奖牌,其余显示名次
        if (layoutPosition == 0) {
            // Each branch sets the visibility of both views because rows are recycled, and a row
            // that showed a medal may next need a number.
            ranking.setVisibility(View.GONE);
            medal.setVisibility(View.VISIBLE);
            medal.setImageResource(R.mipmap.gold_medal_icon);
        } else if (layoutPosition == 1) {
            ranking.setVisibility(View.GONE);
            medal.setVisibility(View.VISIBLE);
            medal.setImageResource(R.mipmap.silver_medal_icon);
        } else if (layoutPosition == 2) {
            ranking.setVisibility(View.GONE);
            medal.setVisibility(View.VISIBLE);
            medal.setImageResource(R.mipmap.bronze_medal_icon);
        } else {
            medal.setVisibility(View.GONE);
            ranking.setVisibility(View.VISIBLE);
            ranking.setText((layoutPosition + 1) + "");
        }

        // The calls can be chained because setText returns the holder.
        helper.setText(R.id.tv_ranking_name, item.getName())
                .setText(R.id.tv_ranking_achievement, item.getDeptName())
                .setText(R.id.tv_ranking_score, item.getIntegral() + "分");
    }
}
