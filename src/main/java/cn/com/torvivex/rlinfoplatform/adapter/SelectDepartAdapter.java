/*
 * Feeds a list of communities to an Android list: each row inflates item_select_depart and shows
 * one CommunityBean's name. The two selection getters turn a clicked row position back into that
 * community's name or ID.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.CommunityBean;

import java.util.List;

/**
 * 社区（经济社）列表：每行显示一个社区的名称
 */
public class SelectDepartAdapter extends BaseAdapter {

    /**
     * Held by reference from the constructor. A null list makes getCount fail, and each position
     * indexes straight into the list.
     */
    private List<CommunityBean> mData;

    public SelectDepartAdapter(List<CommunityBean> community) {
        mData = community;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The first call for a row inflates it and keeps its TextView in a holder tag. Later calls
        // with a recycled view only rebind the text.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_depart, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.tv_selectDepart_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(mData.get(position).getName());
        return convertView;
    }

    private class ViewHolder {
        TextView name;
    }

    /**
     * 根据点击的索引获得选择的社区名称
     */
    public String getSelectDepartTitle(int position) {
        return mData.get(position).getName();
    }

    /**
     * 根据点击的索引获得选择的社区ID
     */
    public String getSelectDepartID(int position) {
        return mData.get(position).getID();
    }
}
