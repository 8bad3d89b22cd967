/*
 * Feeds a list of goods categories to an Android list: each row inflates item_choose_goods_type
 * and shows one GoodsTypeBean's name. The two selection getters turn a clicked row position back
 * into that category's ID or name. Positions index straight into the list given to the
 * constructor.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.GoodsTypeBean;

import java.util.List;

/**
 * 商品（互助）分类列表：每行显示一个分类的名称
 */
public class ChooseGoodsTypeAdapter extends BaseAdapter {

    /**
     * The caller's list itself, not a copy. It must not be null, since getCount reads its size.
     */
    private List<GoodsTypeBean> mData;

    public ChooseGoodsTypeAdapter(List<GoodsTypeBean> goodsTypes) {
        mData = goodsTypes;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public GoodsTypeBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated once and then recycled. The holder stored as the view's tag saves a
        // findViewById call each time the view is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_goods_type, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.tv_chooseGoodsType_name);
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
     * 根据点击的索引获得选择的分类ID
     */
    public String getSelectTypeID(int position) {
        return mData.get(position).getID();
    }

    /**
     * 根据点击的索引获得选择的分类名称
     */
    public String getSelectTypeTItle(int position) {
        return mData.get(position).getName();
    }
}
