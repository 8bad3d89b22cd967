/*
 * Reports a single row whose view is the list_empty_view layout, inflated once and reused on later
 * calls.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.com.torvivex.rlinfoplatform.R;

/**
 * 无数据时列表的适配器：只有一行，显示空数据布局
 */
public class NoDataAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // The row carries no data, so a click on it yields no item.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_empty_view, parent, false);
        }
        return convertView;
    }
}
