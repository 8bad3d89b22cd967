/*
 * Binds each GoodsListBean to a list row: it formats the price, fills in the text, rebuilds a grid
 * of thumbnail images and picks one of two bottom bars from the adapter's type and the item's
 * status. convert sets paddingLeft before it calls initImageView, which reads that value to size
 * the thumbnails, and initImageView keeps the row it is filling in mImgLayout. Each thumbnail
 * carries the item's image list and its own index as view tags, and onClick reads them back to
 * open ImgListDetailActivity at that image. The set* methods find a bean by ID in the adapter's
 * data, change its fields and redraw the whole list.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.activity.ImgListDetailActivity;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.GoodsListBean;
import cn.com.torvivex.rlinfoplatform.beans.ImageBean;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GoodsListAdapter extends BaseQuickAdapter<GoodsListBean, BaseViewHolder>
                                                                    implements View.OnClickListener {
    /**
     * Row that initImageView is currently filling; it is replaced every third image, so it only
     * means something during a single initImageView call.
     */
    private LinearLayout mImgLayout;
    /**
     * Horizontal padding in pixels, read from dimen_15dp in convert and used by initImageView to
     * work out the thumbnail width.
     */
    int paddingLeft;
    /**
     * Mode set by the caller: 2 always shows the status bar, and 1 also makes the more button in
     * the normal bar visible.
     */
    private int mType;

    public GoodsListAdapter(@LayoutRes int layoutResId, int type) {
        super(layoutResId);
        mType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsListBean item) {
        String price = item.getPrice();
        SpannableString ssPrice;
        // A price of exactly "0.00" shows "面议" (negotiable), with no unit and no spans.
        if("0.00".equals(price)){
            ssPrice = new SpannableString("面议");
        }else {
            ssPrice = new SpannableString("￥" + price + "/" + item.getUnit());
            // The span covers only the price digits after the leading currency sign: for price
            // "12.50" and unit "斤" the text is "￥12.50/斤", and indices 1 to 6 cover "12.50", which
            // is enlarged 1.4 times and bolded.
            ssPrice.setSpan(new RelativeSizeSpan(1.4f), 1, price.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssPrice.setSpan(new StyleSpan(Typeface.BOLD), 1, price.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.tv_goodsList_title, item.getTitle())
                .setText(R.id.tv_goodsList_price, ssPrice)
                .setText(R.id.tv_goodsList_describe, item.getDescribe())
                .addOnClickListener(R.id.tv_goodsList_commentCount)
                .addOnClickListener(R.id.tv_goodsList_likeCount)
                .addOnClickListener(R.id.tv_goodsList_collectionCount);
        Resources resources = mContext.getResources();
        // Read again on every bind because initImageView depends on it, so it must be set before
        // initImageView runs below.
        paddingLeft = (int) resources.getDimension(R.dimen.dimen_15dp);
        // 初始化前要先移除之前的图片
        LinearLayout imgLayout = helper.getView(R.id.ll_goodsList_imgLayout);
        imgLayout.removeAllViews();
        initImageView(imgLayout, item.getImageList());

        int statusCode = item.getStatus();
        // Status 4 forces the status bar whatever the mode. In that bar only statuses 2, 5 and 4
        // get a label, and any other status clears the label so a recycled row shows no stale
        // text.
        if (mType == 2 || statusCode == 4) {
            // 展示状态和审核状态的布局
            helper.setVisible(R.id.rl_goodsList_bottomLine2, true)
                    .setVisible(R.id.ll_goodsList_bottomLine1, false)
                    .addOnClickListener(R.id.iv_goodsList_more2);
            TextView status = helper.getView(R.id.tv_goodsList_status);
            if (statusCode == 2) {
                status.setText("审核中");
                status.setTextColor(Color.parseColor("#5A79E0"));
            } else if (statusCode == 5) {
                status.setText("审核未通过");
                status.setTextColor(Color.parseColor("#FC5C37"));
            } else if (statusCode == 4) {
                status.setText("下架/售空");
                status.setTextColor(Color.parseColor("#FC5C37"));
            } else {
                status.setText("");
            }
        } else {
            // 为普通状态下的布局
            helper.setVisible(R.id.rl_goodsList_bottomLine2, false)
                    .setVisible(R.id.ll_goodsList_bottomLine1, true)
                    .addOnClickListener(R.id.iv_goodsList_more)
                    .setText(R.id.tv_goodsList_commentCount, item.getCommentCount());
            TextView likeCount = helper.getView(R.id.tv_goodsList_likeCount);
            likeCount.setText(item.getLikeCount());
            // 被点赞和被收藏按钮
            Drawable drawable;
            // Icons come from the bean's flags on every bind, so a toggle made by setGoodsLike or
            // setGoodsCollect shows after the redraw those methods trigger.
            if (item.getIsLiked()) {
                drawable = resources.getDrawable(R.mipmap.like_icon_red);
            } else {
                drawable = resources.getDrawable(R.mipmap.like_icon_gray);
            }
            likeCount.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
            TextView collectionCount = helper.getView(R.id.tv_goodsList_collectionCount);
            collectionCount.setText(item.getCollectionCount()+"人收藏");
            if (item.getIsCollected()) {
                drawable = resources.getDrawable(R.mipmap.collection_blue);
            } else {
                drawable = resources.getDrawable(R.mipmap.collection_white);
            }
            collectionCount.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);

            // Only type 1 explicitly makes the more button visible; other types leave its
            // visibility as the layout or an earlier bind set it.
            if (mType == 1) {
                helper.setVisible(R.id.iv_goodsList_more, true)
                        .addOnClickListener(R.id.iv_goodsList_more);
            }
        }

        // Statuses 4 and 5 grey out price, title and description. Every other status sets the
        // normal colours explicitly, because a recycled row may still carry the grey.
        if(statusCode == 4 || statusCode ==5){
            int color = Color.parseColor("#C9CBCE");
            helper.setTextColor(R.id.tv_goodsList_price, color)
                    .setTextColor(R.id.tv_goodsList_title, color)
                    .setTextColor(R.id.tv_goodsList_describe, color);
        }else {
            int priceColor = Color.parseColor("#F3061C");
            int otherColor = Color.parseColor("#191D21");
            helper.setTextColor(R.id.tv_goodsList_price, priceColor)
                    .setTextColor(R.id.tv_goodsList_title, otherColor)
                    .setTextColor(R.id.tv_goodsList_describe, otherColor);
        }
    }

    /**
     * Updates the first bean whose ID equals id; the list is redrawn even when no bean matches. id
     * must not be null, since equals is called on it.
     */
    public void setCommentCount (String id, String commentCount){
        List<GoodsListBean> data = getData();
        for (GoodsListBean listBean : data) {
            if (id.equals(listBean.getID())) {
                listBean.setCommentCount(commentCount);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void setGoodsLike(String id){
        List<GoodsListBean> data = getData();
        for (GoodsListBean listBean : data) {
            if (id.equals(listBean.getID())) {
                // The count is stored as a string and parsed here, so non-numeric text makes
                // Integer.valueOf throw NumberFormatException. The call toggles the state: liked
                // with "10" becomes unliked with "9", and unliked with "10" becomes liked with
                // "11".
                int likeCount = Integer.valueOf(listBean.getLikeCount());
                if (listBean.getIsLiked()) {
                    listBean.setIsLiked(false);
                    listBean.setLikeCount("" + (likeCount - 1));
                } else {
                    listBean.setIsLiked(true);
                    listBean.setLikeCount("" + (likeCount + 1));
                }
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void setGoodsCollect(String id){
        List<GoodsListBean> data = getData();
        for (GoodsListBean listBean : data) {
            if (id.equals(listBean.getID())) {
                // Same toggle as for likes: collected with "3" becomes uncollected with "2", and
                // uncollected with "3" becomes collected with "4".
                int collectionCount = Integer.valueOf(listBean.getCollectionCount());
                if (listBean.getIsCollected()) {
                    listBean.setIsCollected(false);
                    listBean.setCollectionCount("" + (collectionCount - 1));
                } else {
                    listBean.setIsCollected(true);
                    listBean.setCollectionCount("" + (collectionCount + 1));
                }
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Only stores the new status; on the redraw, convert derives the bar, the label and the
     * colours from it.
     */
    public void setGoodsStatus (String id, int status){
        List<GoodsListBean> data = getData();
        for (GoodsListBean listBean : data) {
            if (id.equals(listBean.getID())) {
                LogUtils.logi("找到数据 "+listBean.toString());
                listBean.setStatus(status);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Builds rows of up to three square thumbnails inside imgLayout, which convert has already
     * emptied; imageUrl must not be null.
     */
    private void initImageView(LinearLayout imgLayout, List<ImageBean> imageUrl) {
        List<String> imgs = new ArrayList<>();
        for (ImageBean imageBean : imageUrl) {
            imgs.add(imageBean.getImage());
        }
        DisplayMetrics metrics = RLIApplication.getMetrics();
        // ListView中item的左右边距和图片间的间距
        int imgWidth = (int) ((metrics.widthPixels - 15 * metrics.density - paddingLeft * 2) / 3);
        // One params object is shared by every thumbnail in this call, since all of them have the
        // same size and margin.
        LinearLayout.LayoutParams imgViewParams = new LinearLayout.LayoutParams(imgWidth, imgWidth);
        imgViewParams.setMargins((int) (5 * metrics.density), 0, 0, 0);
        for (int i = 0; i < imageUrl.size(); i++) {
            // A new horizontal row starts at indices 0, 3, 6 and so on, so seven images give rows
            // of 3, 3 and 1.
            if (i % 3 == 0) {
                mImgLayout = new LinearLayout(mContext);
                mImgLayout.setPadding(0, (int) (5 * metrics.density), 0, 0);
                imgLayout.addView(mImgLayout);
            }
            ImageView img = new ImageView(mContext);
            img.setLayoutParams(imgViewParams);
            // Every thumbnail gets the same list of all URLs plus its own index, so a tap can open
            // the full set at the tapped image.
            img.setTag(R.id.tag_img_url, imgs);
            img.setTag(R.id.tag_img_pos, i);
            img.setOnClickListener(this);
            ImgLoaderUtils.loadImgWithCorners(mContext, imageUrl.get(i).getImage(), 5, img);
            mImgLayout.addView(img);
        }
    }

    @Override
    public void onClick(View v) {
        // The cast holds because initImageView tags an ArrayList, and only thumbnail views
        // register this listener, so both tags are always present here.
        ArrayList<String> imageUrl = (ArrayList<String>) v.getTag(R.id.tag_img_url);
        int position = (int) v.getTag(R.id.tag_img_pos);
        LogUtils.logi("imageUrl ="+imageUrl);
        Intent intent = new Intent(mContext, ImgListDetailActivity.class);
        intent.putExtra("imgPaths", imageUrl);
        intent.putExtra("imgType", 0);
        intent.putExtra("imgPosition", position);
        mContext.startActivity(intent);
    }
}
