/*
 * Feeds a ListView with public info entries and recycles rows through a ViewHolder stored in the
 * tag. Each row shows its title and publish date and alternates between two background colors for
 * even and odd positions. The title block is sized to a fixed fraction of the screen width, read
 * from RLIApplication metrics. setData swaps the list by reference, addData appends and refreshes,
 * and addNewData inserts at the head without refreshing.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.InfoPublicBean;

import java.util.ArrayList;
import java.util.List;

public class MyHomeOldAdapter extends BaseAdapter {
    /**
     * Starts empty for the no-argument constructor; the list constructor stores the caller's list
     * by reference, so later appends change that list.
     */
    List<InfoPublicBean> mList = new ArrayList<>();
    private final double TITLE_WIDTH_SCALE = 0.85;//标题占屏幕宽度的比例

    public MyHomeOldAdapter() {

    }

    public MyHomeOldAdapter(List<InfoPublicBean> mList) {
        this.mList = mList;

    }

    public void addData(List<InfoPublicBean> data) {
        mList.addAll(data);
        notifyDataSetChanged();
    }

    public void setData(List<InfoPublicBean> data) {
        mList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public InfoPublicBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_party_member, parent, false);

            viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.rl_member_layout);
            viewHolder.title_layout = (LinearLayout) convertView.findViewById(R.id.ll_member_title);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_member_title);
            viewHolder.date = (TextView) convertView.findViewById(R.id.tv_member_date);
            convertView.setTag(viewHolder);

        }
        viewHolder = (ViewHolder) convertView.getTag();

        // Even positions get the first color and odd positions the second; both branches set a
        // color, so every recycled row is repainted.
        if (position % 2 == 0) {
            viewHolder.layout.setBackgroundColor(Color.parseColor("#FFE9E5B9"));
        } else {
            viewHolder.layout.setBackgroundColor(Color.parseColor("#FFFFFDCD"));
        }


        InfoPublicBean infoPublicBean = mList.get(position);
        // For example, with widthPixels 1080 and a scale of 0.85, the product is 918.0, so the
        // title block is cast to 918 pixels wide and its height wraps its content.
        viewHolder.title_layout.setLayoutParams(new LinearLayout.LayoutParams((int) (RLIApplication.getMetrics().widthPixels * TITLE_WIDTH_SCALE), LinearLayout.LayoutParams.WRAP_CONTENT));

        infoPublicBean.getIsGreenChannel();

        viewHolder.title.setText(infoPublicBean.getTitle());
        viewHolder.date.setText(infoPublicBean.getPublishDate());

        infoPublicBean.getInfoType();
        return convertView;
    }

    /**
     * Matches depend on how InfoPublicBean implements equals.
     */
    public boolean contains(InfoPublicBean bean) {
        return mList.contains(bean);
    }

    /**
     * 在列表头部插入数据
     */
    public void addNewData(InfoPublicBean bean) {
        // The insert alone does not refresh, so callers need notifyDataSetChanged afterwards.
        mList.add(0, bean);
    }


    private class ViewHolder {
        LinearLayout layout;
        LinearLayout title_layout;
        TextView title;
        TextView date;
    }
}
