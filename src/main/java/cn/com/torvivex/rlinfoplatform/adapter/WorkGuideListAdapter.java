/*
 * Feeds a ListView with work-guide entries drawn in two row styles: section rows for entries whose
 * type is "SuperClass", and sub rows for all others. Each style has its own layout and holder
 * class, and recycled views are matched to their style. The list can be replaced, cleared, or
 * queried for an entry's URL and ID by position.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.WorkGuideTypeListBean;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class WorkGuideListAdapter extends BaseAdapter {
    /**
     * Replaced by reference in setData and the second constructor, so cleanData empties whatever
     * list was last handed in.
     */
    private List<WorkGuideTypeListBean> mDate = new ArrayList<>();
    public static final int SUPER_CLASS = 0;
    public static final int SUB_CLASS = 1;

    public WorkGuideListAdapter() {
        mDate = new ArrayList<>();
    }

    public WorkGuideListAdapter(List<WorkGuideTypeListBean> date) {
        mDate = date;
    }

    @Override
    public int getCount() {
        return mDate.size();
    }

    @Override
    public WorkGuideTypeListBean getItem(int position) {
        return mDate.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Telling the ListView there are two types makes it hand back only a convertView of the
        // same type, so the tag cast in each branch matches that row's holder class.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The match is exact and case-sensitive; any other value, including null, gives a sub row.
        return "SuperClass".equals(mDate.get(position).type) ? SUPER_CLASS : SUB_CLASS;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String title = mDate.get(position).title;
        String url = mDate.get(position).URL;
        int type = getItemViewType(position);
        switch (type) {
            case SUPER_CLASS:
                SuperClassHolder holder;
                // A null convertView means a fresh row, so the style's layout is inflated and its
                // title view cached in a new holder.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guide_superclass, parent, false);
                    holder = new SuperClassHolder();
                    holder.title = (TextView) convertView.findViewById(R.id.tv_guide_super_title);
                    convertView.setTag(holder);
                } else {
                    holder = (SuperClassHolder) convertView.getTag();
                }
                holder.title.setText(title);
                break;
            case SUB_CLASS:
                SubClassHolder subClassHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guide_subclass, parent, false);
                    subClassHolder = new SubClassHolder();
                    subClassHolder.title = (TextView) convertView.findViewById(R.id.tv_guide_sub_title);
                    convertView.setTag(subClassHolder);
                } else {
                    subClassHolder = (SubClassHolder) convertView.getTag();
                }
                subClassHolder.title.setText(title);
                break;
        }

        return convertView;
    }

    public void setData(List<WorkGuideTypeListBean> date) {
        mDate = date;
        notifyDataSetChanged();
    }

    /**
     * No bounds check: an out-of-range position throws from the list, as getGuideID does.
     */
    public String getGuideUrl(int position) {
        return mDate.get(position).URL;
    }
    public String getGuideID(int position) {
        return mDate.get(position).ID;
    }
    public class SuperClassHolder {
        TextView title;
    }

    public class SubClassHolder {
        TextView title;
    }

    public void cleanData() {
        // The list is cleared in place rather than swapped, so a list the caller passed in is
        // emptied as well, and the view is told to refresh.
        mDate.clear();
        notifyDataSetChanged();
        LogUtils.logi("删除后大小是" + mDate.size());
    }

}
