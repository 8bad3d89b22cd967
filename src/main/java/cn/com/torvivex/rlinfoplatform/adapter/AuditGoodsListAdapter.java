/*
 * Feeds a ListView with goods awaiting audit, using a view holder cached in each row's tag so
 * reused rows skip the findViewById lookups. Items live in mData, which the list constructor and
 * setData adopt by reference while addData appends to it. Each row shows title, styled price and
 * unit, contact, phone, description, address, a cover image and one of two status panels.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.GoodsListBean;
import cn.com.torvivex.rlinfoplatform.beans.QuestionInfoBean;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 待审核商品列表的适配器继承自BaseAdapter
 */
public class AuditGoodsListAdapter extends BaseAdapter {
    private final double TITLE_WIDTH_SCALE = 0.7;
    /**
     * Backing list, shared by reference with whatever list was passed to the constructor or
     * setData.
     */
    List<GoodsListBean> mData = new ArrayList<>();

    public AuditGoodsListAdapter() {}

    /**
     * Adopts the caller's list, so later addData and addNewData calls also grow that same list.
     */
    public AuditGoodsListAdapter(List<GoodsListBean> data) {
        mData = data;
    }

    /**
     * Appends to the current list and refreshes the view.
     */
    public void addData(List<GoodsListBean> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void setData(List<GoodsListBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Swaps in an empty list without notifying, so the ListView keeps showing the old rows until
     * the next refresh.
     */
    public void cleanData() {
        mData = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // Treats a null list as empty, so setData(null) yields an empty list view.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public GoodsListBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the row id, so ids follow position rather than item
        // identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means a fresh row: inflate it and cache its child views in a holder.
        // Otherwise reuse the holder stored in the tag.
        if(convertView == null){
            holder = new ViewHolder();
            // Passing the parent with attachToRoot false applies the parent's layout params while
            // leaving attachment to the ListView.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audit_goods_list, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.tv_goods_list_title);
            holder.price = (TextView) convertView.findViewById(R.id.tv_goods_list_price);
            holder.contacts = (TextView) convertView.findViewById(R.id.tv_goods_list_contacts);
            holder.tel = (TextView) convertView.findViewById(R.id.tv_goods_list_tel);
            holder.describe = (TextView) convertView.findViewById(R.id.tv_goods_list_describe);
            holder.location = (TextView) convertView.findViewById(R.id.tv_goods_list_location);
            holder.img = (ImageView) convertView.findViewById(R.id.iv_goods_list_img);
            holder.review = (LinearLayout) convertView.findViewById(R.id.ll_goods_list_review);
            holder.nopass = (LinearLayout) convertView.findViewById(R.id.ll_goods_list_nopass);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        GoodsListBean goodsListBean = mData.get(position);
        holder.title.setText(goodsListBean.getTitle());
        String price = goodsListBean.getPrice();
        // For a price "12.5" and unit "斤" this builds "12.5/斤".
        String priceAndUnit = price + "/" + goodsListBean.getUnit();  //获取商品的价格和的规格的整体
        SpannableString ssPrice = new SpannableString(priceAndUnit);   //实例化SpannableString
        // The spans cover only indices 0 to price.length(), so for "12.5/斤" only the first four
        // characters are enlarged 1.4 times and bolded, while "/斤" keeps normal styling.
        ssPrice.setSpan(new RelativeSizeSpan(1.4f), 0, price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  //设置字体大小
        ssPrice.setSpan(new StyleSpan(Typeface.BOLD), 0, price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  //设置字体加粗
        holder.price.setText(ssPrice);   //将SpannableString赋给TextView
        holder.contacts.setText(goodsListBean.getContacts());
        holder.tel.setText(goodsListBean.getTel());
        holder.describe.setText(goodsListBean.getDescribe());
        holder.location.setText(goodsListBean.getUserAddress());
        String coverPhotoUrl = goodsListBean.getCoverPhotoUrl();
        if (coverPhotoUrl == null || "".equals(coverPhotoUrl))  //判断coverPhotoUrl是否为空
            ImgLoaderUtils.loadImg(parent.getContext(), R.mipmap.no_photo_small_icon,holder.img);  //加载要显示的图片
        else
            ImgLoaderUtils.loadImg(parent.getContext(), coverPhotoUrl,holder.img);  //加载要显示的图片

        // Status 2 shows the review panel and 5 shows the not-passed panel. Other statuses leave
        // the visibility a recycled row already had.
        if (goodsListBean.getStatus() == 2){
            holder.review.setVisibility(View.VISIBLE);
            holder.nopass.setVisibility(View.GONE);
        } else if (goodsListBean.getStatus() == 5){
            holder.review.setVisibility(View.GONE);
            holder.nopass.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public boolean contains(QuestionInfoBean bean) {
        return mData.contains(bean);
    }

    /**
     * Inserts at the top without notifying; the caller has to refresh.
     */
    public void addNewData(GoodsListBean bean) {
        mData.add(0, bean);
    }

    /**
     * getID and getStatus read directly from the list, so a position outside its range throws
     * IndexOutOfBoundsException.
     */
    public String getID(int position){
        return mData.get(position).getID();
    }

    public int getStatus(int position){
        return mData.get(position).getStatus();
    }

    /**
     * Per-row cache of the child views, created once per inflated row and stored as its tag.
     */
    private class ViewHolder {
        TextView title;
        TextView price;
        TextView contacts;
        TextView tel;
        TextView describe;
        TextView location;
        ImageView img;
        LinearLayout review;
        LinearLayout nopass;
    }
}
