/*
 * Feeds a ListView with GreenChannelBean rows using the view-holder pattern. getView inflates
 * item_greench only when it has no recycled view, caches the child views in a ViewHolder stored as
 * the view's tag, and rebinds the text and cover image on every call. Rows come from mList, which
 * setData replaces and addData appends to, each followed by a redraw. Each bean's info type code
 * is shown as a column label.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.GreenChannelBean;
import cn.com.torvivex.rlinfoplatform.beans.InfoPublicBean;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GreenChannelAdapter extends BaseAdapter {

    /**
     * Starts as an empty list so getCount works before any data arrives; the list-taking
     * constructor and setData keep the list that was passed in rather than a copy.
     */
    List<GreenChannelBean> mList = new ArrayList<>();
    private final double TITLE_WIDTH_SCALE = 0.85;

    public GreenChannelAdapter() {

    }

    public GreenChannelAdapter(List<GreenChannelBean> list) {
        mList = list;
    }

    /**
     * Appends to whatever list mList currently is, which after setData or the list constructor is
     * the caller's own list.
     */
    public void addData(List<GreenChannelBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void setData(List<GreenChannelBean> list) {
        mList = list;
        notifyDataSetChanged();
    }



    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public GreenChannelBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when rows are inserted before
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only a fresh view is inflated and tagged; a recycled convertView already carries its
        // holder, which the line after this block reads in both cases.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_greench, parent, false);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_info_public);
            holder.title = (TextView) convertView.findViewById(R.id.tv_info_title);
            holder.infoType = (TextView) convertView.findViewById(R.id.tv_info_type);
            holder.preContent = (TextView) convertView.findViewById(R.id.tv_info_preContent);
            holder.date = (TextView) convertView.findViewById(R.id.tv_info_date);
            holder.img = (ImageView) convertView.findViewById(R.id.iv_info_img);
            holder.creator = (TextView) convertView.findViewById(R.id.tv_info_creator);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        GreenChannelBean greenChannelBean = mList.get(position);

        String coverPhotoUrl = greenChannelBean.getCoverPhotoUrl();
        // A null or empty cover URL loads a bundled placeholder instead, so the image of a
        // recycled row is always replaced.
        if(coverPhotoUrl != null && !"".equals(coverPhotoUrl)){
            Picasso.with(parent.getContext()).load(coverPhotoUrl).into(holder.img);
        }else {
            Picasso.with(parent.getContext()).load(R.mipmap.no_photo_small_icon).into(holder.img);
        }
        holder.title.setText(greenChannelBean.getTitle());
        holder.date.setText(greenChannelBean.getPublishDate());
        holder.creator.setText(greenChannelBean.getDataSource());
        String infoType = greenChannelBean.getInfoType();
        // Four known codes map to column labels, for example "Village" gives "所属专栏：村务". Any other
        // code, null included, clears the label so a recycled row shows no stale text.
        if ("DecisionInfo".equals(infoType)) {
            holder.infoType.setText("所属专栏：政务公开");
        } else if ("Society".equals(infoType)) {
            holder.infoType.setText("所属专栏：党务");
        } else if ("Village".equals(infoType)) {
            holder.infoType.setText("所属专栏：村务");
        } else if ("Wealth".equals(infoType)) {
            holder.infoType.setText("所属专栏：财务");
        } else {
            holder.infoType.setText("");
        }

        holder.preContent.setText(greenChannelBean.getPreContent());

        return convertView;
    }

    public boolean contains(InfoPublicBean infoPublicBean){
        return mList.contains(infoPublicBean);
    }

    /**
     * Inserts at the head; unlike addData and setData it does not redraw, so the new row appears
     * after the next notifyDataSetChanged.
     */
    public void addNewData(GreenChannelBean greenChannelBean){
        mList.add(0, greenChannelBean);
    }

    private String selectInfoType(String info_type) {
        String type = "";
        if ("Consult".equals(info_type)) {
            type = "[民情征询]";
        } else if ("VotingDecision".equals(info_type)) {
            type = "[投票表决]";
        } else if ("DecisionInfo".equals(info_type)) {
            type = "[决策信息]";
        } else if ("Wealth".equals(info_type)) {
            type = "[财务信息]";
        } else if ("Village".equals(info_type)) {
            type = "[村务信息]";
        } else if ("Society".equals(info_type)) {
            type = "[党务信息]";
        } else if ("".equals(info_type)) {
            type = "";
        }
        return type;
    }

    /**
     * Holds the child views found once at inflation, so getView avoids repeated findViewById calls
     * on recycled rows.
     */
    private class ViewHolder {
        LinearLayout layout;
        TextView title;
        TextView date;
        TextView creator;
        TextView infoType;
        TextView preContent;
        ImageView img;
    }
}
