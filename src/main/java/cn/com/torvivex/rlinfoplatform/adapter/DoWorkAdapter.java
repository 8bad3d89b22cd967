/*
 * Backs a list view of InfoPublicBean items in a striped layout, each row showing title, publish
 * date and a marker for green-channel items. Rows are recycled through a ViewHolder kept as the
 * view tag; on each bind the stripe colour, title width, marker visibility and texts are all set
 * again. The title area is sized from the screen width held by RLIApplication.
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

/**
 *  信息快递-人大工作
 */
public class DoWorkAdapter extends BaseAdapter {

    /**
     * Backing list; the list constructor and setData store the caller's list itself.
     */
    List<InfoPublicBean> mList = new ArrayList<>();
    /**
     * Fraction of the screen width given to the title block in getView.
     */
    private final double TITLE_WIDTH_SCALE = 0.85;//标题占屏幕的宽度比例

    public DoWorkAdapter() {
    }

    /**
     * Keeps the caller's reference; later addData calls modify that list.
     */
    public DoWorkAdapter(List<InfoPublicBean> list) {
        mList = list;
    }

    public void addData(List<InfoPublicBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setData(List<InfoPublicBean> list) {
        mList = list;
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

        ViewHolder holder;
        // Inflates and caches child views only when no recycled row is offered.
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

        // Even positions get one shade and odd the other, so the stripes follow list order, not
        // the item; setting both branches clears the colour left by recycling.
        if (position % 2 == 0) {
            holder.layout.setBackgroundColor(Color.parseColor("#FFE9E5B9"));
        } else {
            holder.layout.setBackgroundColor(Color.parseColor("#FFFFFDCD"));
        }

        InfoPublicBean infoPublicBean = mList.get(position);

        // Title width is recomputed per bind, e.g. a 1080 px wide screen gives (int)(1080 × 0.85)
        // = 918 px, with height wrapping the text.
        holder.title_layout.setLayoutParams(new LinearLayout.LayoutParams((int) (RLIApplication.getMetrics().widthPixels * TITLE_WIDTH_SCALE), ViewGroup.LayoutParams.WRAP_CONTENT));
        // Only the value 1 shows the marker; INVISIBLE keeps its space so titles line up across
        // rows.
        if (infoPublicBean.getIsGreenChannel() == 1) {
            holder.greenLogo.setVisibility(View.VISIBLE);
        } else {
            holder.greenLogo.setVisibility(View.INVISIBLE);
        }
        holder.title.setText(infoPublicBean.getTitle());
        holder.date.setText(infoPublicBean.getPublishDate());
        infoPublicBean.getInfoType();


        return convertView;
    }

    public boolean contains(InfoPublicBean infoPublicBean) {
        return mList.contains(infoPublicBean);
    }

    /**
     * 添加新的数据到首位
     *
     * @param infoPublicBean
     */
    public void addNewData(InfoPublicBean infoPublicBean) {
        // Inserts at the top without notifying; the view updates on the next refresh.
        mList.add(0, infoPublicBean);
    }

    private class ViewHolder {
        RelativeLayout layout;
        LinearLayout title_layout;
        TextView title;
        TextView date;
        ImageView greenLogo;
    }
}
