/*
 * ListView adapter that inflates goods rows with a view holder. Each row shows the title, a price
 * with the amount enlarged and bold, the contact, phone, description, address, a cover photo
 * loaded by Picasso and a status label. setData and the list constructor keep the caller's list
 * object, so a later addData or addNewData changes that same list. addNewData and cleanData do not
 * notify, so the view catches up only at the next notifyDataSetChanged.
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
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.GoodsListBean;
import cn.com.torvivex.rlinfoplatform.beans.QuestionInfoBean;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class OldGoodsListAdapter extends BaseAdapter {
    /**
     * getCount reports 0 for a null list, but getItem, getView and the position getters read it
     * directly.
     */
    List<GoodsListBean> mData = new ArrayList<>();
    private final double TITLE_WIDTH_SCALE = 0.7;

    private String backgroundColor = "";

    public OldGoodsListAdapter() {

    }

    public OldGoodsListAdapter(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public OldGoodsListAdapter(List<GoodsListBean> list) {
        mData = list;
    }

    /**
     * Appends to the current list, which after setData is the caller's own list.
     */
    public void addData(List<GoodsListBean> list) {
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public void setData(List<GoodsListBean> list) {
        mData = list;
        notifyDataSetChanged();
    }

    /**
     * The list is replaced without a notify call, so rows already on screen stay until the next
     * refresh.
     */
    public void cleanData() {
        mData = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public GoodsListBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the ID, so IDs shift whenever addNewData inserts at the top.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new view and holder are made only when nothing is recycled; the holder rides in the
        // view's tag and is read back for both cases.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_issue_goods_list, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.tv_goods_list_title);
            holder.price = (TextView) convertView.findViewById(R.id.tv_goods_list_price);
            holder.contacts = (TextView) convertView.findViewById(R.id.tv_goods_list_contacts);
            holder.tel = (TextView) convertView.findViewById(R.id.tv_goods_list_tel);
            holder.describe = (TextView) convertView.findViewById(R.id.tv_goods_list_describe);
            holder.img = (ImageView) convertView.findViewById(R.id.iv_goods_list_img);
            holder.sellOut = (TextView) convertView.findViewById(R.id.tv_goods_list_sell_out);
            holder.location = (TextView) convertView.findViewById(R.id.tv_goods_list_location);
            convertView.setTag(holder);
        }

        holder = (ViewHolder) convertView.getTag();
        GoodsListBean infoPublicBean = mData.get(position);
        holder.title.setText(infoPublicBean.getTitle());

        String price =  infoPublicBean.getPrice();
        // Only the price part gets the spans; for example, "12.5" with unit "kg" gives "12.5/kg"
        // with 1.4x size and bold over positions 0 to 4.
        String priceAndUnit = price + "/" + infoPublicBean.getUnit();
        SpannableString ssPrice = new SpannableString(priceAndUnit);
        RelativeSizeSpan rs = new RelativeSizeSpan(1.4f);
        StyleSpan bold = new StyleSpan(Typeface.BOLD);
        ssPrice.setSpan(rs, 0, price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 设置字体大小
        ssPrice.setSpan(bold, 0, price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 设置粗体

        holder.price.setText(ssPrice);


        holder.contacts.setText(infoPublicBean.getContacts());
        holder.tel.setText(infoPublicBean.getTel());
        holder.describe.setText(infoPublicBean.getDescribe());
        holder.location.setText(infoPublicBean.getUserAddress());

        //加载图片
        String coverPhotoUrl = infoPublicBean.getCoverPhotoUrl();
        // A null or empty URL loads the placeholder. Each bind starts a new Picasso request into
        // the holder's image, which replaces the image from the recycled row.
        if(coverPhotoUrl!= null && !"".equals(coverPhotoUrl)){
            Picasso.with(parent.getContext()).load(coverPhotoUrl).into(holder.img);
        }else{
            Picasso.with(parent.getContext()).load(R.mipmap.no_photo_small_icon).into(holder.img);
        }

        int status = infoPublicBean.getStatus();
        // Status 4 shows the sold-out text and -1 the expired text; any other status hides the
        // label.
        if (status == 4) {
            holder.sellOut.setVisibility(View.VISIBLE);
            holder.sellOut.setText("已售空");
        } else if (status == -1) {
            holder.sellOut.setVisibility(View.VISIBLE);
            holder.sellOut.setText("已过期");
        } else {
            holder.sellOut.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the row's view lookups so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView title;
        TextView price;
        TextView contacts;
        TextView tel;
        TextView describe;
        ImageView img;
        TextView sellOut;
        TextView location;
    }

    public boolean contains(QuestionInfoBean infoPublicBean) {
        return mData.contains(infoPublicBean);
    }

    /**
     * Inserts at the top without notifying; the caller must refresh the view.
     */
    public void addNewData(GoodsListBean bean) {
        mData.add(0, bean);
    }

    /**
     * Both position getters throw IndexOutOfBoundsException for a position outside the list.
     */
    public String getID(int position) {
        return mData.get(position).getID();
    }

    public int getStatus(int position) {
        return mData.get(position).getStatus();
    }

    /**
     * Matches by equals on the literal, so null, the empty string and unknown names all give an
     * empty label.
     */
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
}
