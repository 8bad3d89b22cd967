/*
 * ListView adapter that inflates party-member rows with a view holder and shows each
 * InfoPublicBean's title and publish date. On each bind it widens the title block to a fixed share
 * of the screen width. setData and the list constructor keep the caller's list, so addData and
 * addNewData change that same list.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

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

public class PartyMemberAdapter extends BaseAdapter {
    List<InfoPublicBean> mList = new ArrayList<>();
    /**
     * Share of the screen width given to the title block; for example, 0.85 of 1080 px is 918 px
     * after truncation.
     */
    private final double TITLE_WIDTH_SCALE = 0.85;

    public PartyMemberAdapter() {

    }

    public PartyMemberAdapter(List<InfoPublicBean> list) {
        mList = list;
    }

    public void addData(List<InfoPublicBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void setData(List<InfoPublicBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Needs a non-null list; unlike the goods adapter there is no null check.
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
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_party_member, parent, false);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.rl_member_layout);
            holder.title_layout = (LinearLayout) convertView.findViewById(R.id.ll_member_title);
            holder.title = (TextView) convertView.findViewById(R.id.tv_member_title);
            holder.date = (TextView) convertView.findViewById(R.id.tv_member_date);
            convertView.setTag(holder);
        }

        holder = (ViewHolder) convertView.getTag();
        InfoPublicBean infoPublicBean = mList.get(position);
        // Recomputed from the current display metrics on every bind, so a change in screen width
        // is picked up.
        int width = (int) (RLIApplication.getMetrics().widthPixels * TITLE_WIDTH_SCALE);
        holder.title_layout.setLayoutParams( new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        infoPublicBean.getIsGreenChannel();
        holder.title.setText(infoPublicBean.getTitle());
        holder.date.setText(infoPublicBean.getPublishDate());
        infoPublicBean.getInfoType();
        return convertView;
    }

    private class ViewHolder {
        LinearLayout layout;
        LinearLayout title_layout;
        TextView title;
        TextView date;
    }

    /**
     * Membership depends on InfoPublicBean's equals.
     */
    public boolean contains(InfoPublicBean infoPublicBean) {
        return mList.contains(infoPublicBean);
    }

    /**
     * Inserts at the top without notifying; the caller must refresh the view.
     */
    public void addNewData(InfoPublicBean bean) {
        mList.add(0, bean);
    }

}
