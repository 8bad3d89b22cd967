/*
 * Shows households in a ListView. Each row lists a FamilyBean's name and address, and rows are
 * recycled through a tagged ViewHolder. The data can be replaced, appended to, or given a new
 * first entry.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.FamilyBean;
import cn.com.torvivex.rlinfoplatform.beans.InfoPublicBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 住户  列表 适配器
 */
public class HouseholderListAdapter extends BaseAdapter {

    private final double TITLE_WIDTH_SCALE = 0.85;
    /**
     * Only the list-taking constructor and setData replace this with the caller's list. After
     * that, addData and addNewData change the caller's list as well.
     */
    List<FamilyBean> mList = new ArrayList<>();

    public HouseholderListAdapter() {
    }

    public HouseholderListAdapter(List<FamilyBean> list) {
        mList = list;
    }

    /**
     * Appends to the current list and redraws. The list must be modifiable.
     */
    public void addData(List<FamilyBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void setData(List<FamilyBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public FamilyBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when rows are inserted above.
        return position;
    }


    /**
     * Inflates item_householder only when the ListView has no recycled row. Afterwards the cached
     * holder is reused and only the text is rebound.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_householder, parent, false);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_house_layout);
            holder.name = (TextView) convertView.findViewById(R.id.tv_house_name);
            holder.address = (TextView) convertView.findViewById(R.id.tv_house_address);
            convertView.setTag(holder);
            }else {
            holder = (ViewHolder) convertView.getTag();
            }
        FamilyBean householderBean  = mList.get(position);
        holder.name.setText(householderBean.getName());
        holder.address.setText(householderBean.getAddress());
        return  convertView;
        }

    public boolean contains(InfoPublicBean infoPublicBean){

        // Uses List.contains, so the result depends on how equals compares the argument with the
        // stored FamilyBean entries.
        return  mList.contains(infoPublicBean);

        }
    /**
     * Inserts at the top without calling notifyDataSetChanged. The row appears only after the
     * caller notifies the adapter.
     */
    public void addNewData(FamilyBean bean){
        mList.add(0,bean);
        }

    private class ViewHolder {
        LinearLayout layout;
        TextView name, address;
        }
    }
