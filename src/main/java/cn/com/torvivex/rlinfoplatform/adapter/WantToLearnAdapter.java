/*
 * Feeds a ListView with InfoPublicBean rows, each showing a title, a publish date and an optional
 * green-channel badge on alternating background colours. Rows reuse inflated views through a
 * ViewHolder stored in the view tag. The data list can be appended to, replaced, searched or
 * prefixed, and getView reads it by position.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.InfoPublicBean;

import java.util.ArrayList;
import java.util.List;

public class WantToLearnAdapter extends BaseAdapter {
    /**
     * Package-visible and possibly the caller's own list, passed in the constructor or setData, so
     * addData and addNewData change that list too.
     */
    List<InfoPublicBean> mList = new ArrayList<>();
    /**
     * Share of the screen width given to the title block, e.g. 1080 px wide gives (int)(1080*0.85)
     * = 918 px.
     */
    private final double TITLE_WIDTH_SCALE=0.85;

    public WantToLearnAdapter() {
    }
    public WantToLearnAdapter(List<InfoPublicBean> mList) {
        this.mList = mList;
    }

    public void addData(List<InfoPublicBean> data) {
        mList.addAll(data);
        notifyDataSetChanged();
    }
    public void setData(List<InfoPublicBean> data){
        mList=data;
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
        ViewHolder holder = null;
        // A new view is inflated and its child views looked up only once; recycled views bring
        // their holder back through getTag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dowork, parent, false);

            holder.layout = (RelativeLayout) convertView.findViewById(R.id.rl_dowork_layout);
            holder.title_layout = (LinearLayout) convertView.findViewById(R.id.ll_dowork_title);
            holder.title = (TextView) convertView.findViewById(R.id.tv_dowork_title);
            holder.date = (TextView) convertView.findViewById(R.id.tv_dowork_date);
            holder.greenLogo = (ImageView) convertView.findViewById(R.id.iv_dowork_greenlogo);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Even positions get the first colour and odd ones the second, so rows 0, 2, 4 match and
        // rows 1, 3 match.
        if (position % 2 == 0) {
            holder.layout.setBackgroundColor(Color.parseColor("#FFE9E5B9"));
        } else {
            holder.layout.setBackgroundColor(Color.parseColor("#FFFFFDCD"));
        }

        InfoPublicBean infoPublicBean = mList.get(position);
        // The width is set again on every bind, so recycled rows always get the fixed share of the
        // current screen width.
        holder.title_layout.setLayoutParams(new LinearLayout.LayoutParams((int) (RLIApplication.getMetrics().widthPixels*TITLE_WIDTH_SCALE),LinearLayout.LayoutParams.WRAP_CONTENT));

        if (infoPublicBean.getIsGreenChannel() == 1) {
            holder.greenLogo.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so titles stay aligned whether
            // or not a row has the badge.
            holder.greenLogo.setVisibility(View.INVISIBLE);
        }
        holder.title.setText(infoPublicBean.getTitle());
        holder.date.setText(infoPublicBean.getPublishDate());

        infoPublicBean.getInfoType();
        return convertView;
    }

    public boolean contains(InfoPublicBean bean) {
        // Relies on InfoPublicBean's equals to decide whether the bean is already listed.
        return mList.contains(bean);
    }
    public void addNewData(InfoPublicBean bean){
        // The new bean goes to position 0 without notifyDataSetChanged, so it appears only after
        // the next notify.
        mList.add(0,bean);
    }

    private class ViewHolder {
        RelativeLayout layout;
        LinearLayout title_layout;
        TextView title;
        TextView date;
        ImageView greenLogo;
    }
}
