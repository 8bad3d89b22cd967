/*
 * Binds one goods record per row of a list with a cancel-collection button. It builds a styled
 * price string and greys out goods that are off sale or deleted. The price text is prepared first,
 * then colours and the status label are chosen from the status, and finally the title, price and
 * cover image are written to the reused row.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.ImageView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.GoodsListBean;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 商品列表
 */
public class CollctionGoodsListAdapter extends BaseQuickAdapter<GoodsListBean, BaseViewHolder> {
    public CollctionGoodsListAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsListBean item) {

        String price = item.getPrice();
        SpannableString ssPrice;
        // A price of exactly "0.00" is shown as the negotiable label instead of a number; any
        // other text, even "0.0", takes the price-and-unit path.
        if ("0.00".equals(price)) {
            ssPrice = new SpannableString("面议");
        } else {
            String priceAndUnit = "￥" + price + "/" + item.getUnit();
            ssPrice = new SpannableString(priceAndUnit);
            // Only the numeric part is enlarged and bolded. For price "12.50" and unit "斤" the
            // text is "￥12.50/斤", and the spans run from index 1 to 6, so the currency sign and
            // the unit stay at normal size.
            ssPrice.setSpan(new RelativeSizeSpan(1.4f), 1, price.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssPrice.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 1, price.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // 4: 下架/售空, -1: 已删除
        int status = item.getStatus();
        if (status == 4 || status == -1) {
            int color = Color.parseColor("#C9CBCE");
            helper.setTextColor(R.id.tv_goodsList_price, color)
                    .setTextColor(R.id.tv_goodsList_title, color)
                    .setVisible(R.id.tv_goodsList_status, true);
            if (status == 4) {
                helper.setText(R.id.tv_goodsList_status, "下架/售空");
            } else if (status == -1) {
                helper.setText(R.id.tv_goodsList_status, "已删除");
            }
        } else {
            // Colours and the status label are set in both branches because rows are reused, so a
            // row greyed for one item must be restored when it shows a live one.
            int colorRed = Color.parseColor("#F3061C");
            int colorBlack = Color.parseColor("#191D21");
            helper.setTextColor(R.id.tv_goodsList_price, colorRed)
                    .setTextColor(R.id.tv_goodsList_title, colorBlack)
                    .setVisible(R.id.tv_goodsList_status, false);
        }

        // The cancel button is registered as a child click, so its taps go to the adapter's
        // item-child-click listener rather than the row click.
        helper.setText(R.id.tv_goodsList_title, item.getTitle())
                .setText(R.id.tv_goodsList_price, ssPrice)
                .addOnClickListener(R.id.tv_goodsList_cancelCollction);

        ImageView img = helper.getView(R.id.iv_goodsList_img);
        // Only the first image in the list is used as the cover, and an empty URL clears the view
        // so a reused row does not keep the previous picture.
        String coverPhotoUrl = item.getImageList().get(0).getImage();
        if (!TextUtils.isEmpty(coverPhotoUrl)) {
            ImgLoaderUtils.loadImgWithCorners(mContext, coverPhotoUrl, 5, img);
        } else {
            img.setImageDrawable(null);
        }

    }
}
