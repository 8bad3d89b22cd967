/*
 * Binds GoodsListBean items to a list row with title, price, contact details, address,
 * description, a cover image, a sold-out or expired label and a like counter. The context passed
 * to the constructor is used to load images with Picasso and to look up the like icons.
 * setGoodsLike flips the like state of the item at a position and redraws, and convert then shows
 * the matching icon and count.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.GoodsListBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

public class GoodsTypeListAdapter extends BaseQuickAdapter<GoodsListBean, BaseViewHolder> {

    /**
     * Context supplied by the caller, used by convert for Picasso and for resources.
     */
    private Context mContext;

    public GoodsTypeListAdapter(@LayoutRes int layoutResId, Context context) {
        super(layoutResId);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsListBean item) {
        String price = item.getPrice();
        String priceAndUnit = price + "/" + item.getUnit();
        SpannableString ssPrice = new SpannableString(priceAndUnit);
        // There is no currency sign here, so the span starts at 0: price "8.00" with unit "kg"
        // gives "8.00/kg", with indices 0 to 4 enlarged and bold.
        ssPrice.setSpan(new RelativeSizeSpan(1.4f), 0, price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssPrice.setSpan(new StyleSpan(Typeface.BOLD), 0, price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_goods_list_title, item.getTitle())
                .setText(R.id.tv_goods_list_price, ssPrice)
                .setText(R.id.tv_goods_list_contacts, item.getContacts())
                .setText(R.id.tv_goods_list_tel, item.getTel())
                .setText(R.id.tv_goods_list_location, item.getUserAddress())
                .setText(R.id.tv_goods_list_describe, item.getDescribe())
                .addOnClickListener(R.id.tv_goods_list_likeCount);

        // 图片
        ImageView img = helper.getView(R.id.iv_goods_list_img);
        TextView sellOut = helper.getView(R.id.tv_goods_list_sell_out);
        String coverPhotoUrl = item.getCoverPhotoUrl();
        // A null or empty cover URL loads a bundled placeholder instead, so a recycled row gets a
        // new image either way.
        if(!TextUtils.isEmpty(coverPhotoUrl)){
            Picasso.with(mContext).load(coverPhotoUrl).into(img);
        }else {
            Picasso.with(mContext).load(R.mipmap.no_photo_small_icon).into(img);
        }
        int status = item.getStatus();
        // Status 4 labels the item as sold out and -1 as expired. Every other status hides the
        // label, so a recycled row drops it.
        if(status == 4){
            sellOut.setVisibility(View.VISIBLE);
            sellOut.setText("已售空");
        }else if(status == -1){
            sellOut.setVisibility(View.VISIBLE);
            sellOut.setText("已过期");
        }else {
            sellOut.setVisibility(View.GONE);
        }
        TextView likeCount = helper.getView(R.id.tv_goods_list_likeCount);
        likeCount.setText(item.getLikeCount());
        // 被点赞图标
        Drawable drawable;
        if (item.getIsLiked()) {
            drawable = mContext.getResources().getDrawable(R.mipmap.like_icon_red);
        } else {
            drawable = mContext.getResources().getDrawable(R.mipmap.like_icon_gray);
        }
        likeCount.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * position indexes getData() directly and must be in range, and the like count is parsed with
     * Integer.valueOf, which throws on non-numeric text. Liked with "5" becomes unliked with "4",
     * and unliked with "5" becomes liked with "6".
     */
    public void setGoodsLike(int position){
        GoodsListBean goodsListBean = getData().get(position);
        int likeCount = Integer.valueOf(goodsListBean.getLikeCount());
        if (goodsListBean.getIsLiked()) {
            goodsListBean.setIsLiked(false);
            goodsListBean.setLikeCount("" + (likeCount - 1));
        } else {
            goodsListBean.setIsLiked(true);
            goodsListBean.setLikeCount("" + (likeCount + 1));
        }
        notifyDataSetChanged();
    }
}
