/*
 * Binds published-info beans into rows with two layouts. The delegate maps the bean's isProject
 * value to item_greench for 0 and item_project for 1. convert fills the same view IDs whichever
 * layout is used, so both layouts need iv_info_img, tv_info_title, tv_info_date and
 * tv_info_preContent. Picasso loads the cover photo, or a small no-photo icon when no URL is set.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.InfoPublicBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SearchInfoAdapter extends BaseQuickAdapter<InfoPublicBean, BaseViewHolder> {
    private final Context mContext;

    public SearchInfoAdapter(Context context, int layoutResId, List<InfoPublicBean> data) {
        super(layoutResId, data);
        this.mContext = context;
        // The item type is taken from the bean's isProject flag
        setMultiTypeDelegate(new MultiTypeDelegate<InfoPublicBean>() {
            @Override
            protected int getItemType(InfoPublicBean infoPublicBean) {
                return infoPublicBean.getIsProject();
            }
        });

        // Only types 0 and 1 are registered with a layout here.
        getMultiTypeDelegate()
                .registerItemType(0, R.layout.item_greench)
                .registerItemType(1, R.layout.item_project);

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, InfoPublicBean infoPublicBean) {
        String coverPhotoUrl = infoPublicBean.getCoverPhotoUrl();
        ImageView img = baseViewHolder.getView(R.id.iv_info_img);
        // A null URL and an empty URL both fall back to the bundled icon, so a recycled row never
        // keeps the previous row's image.
        if (coverPhotoUrl != null && !"".equals(coverPhotoUrl)) {
            Picasso.with(mContext).load(coverPhotoUrl).into(img);
        } else {
            Picasso.with(mContext).load(R.mipmap.no_photo_small_icon).into(img);
        }
        // The publish date is shown after a fixed "发布时间：" label.
        baseViewHolder
                .setText(R.id.tv_info_title, infoPublicBean.getTitle())
                .setText(R.id.tv_info_date, "发布时间：" + infoPublicBean.getPublishDate())
                .setText(R.id.tv_info_preContent, infoPublicBean.getPreContent());
        TextView view = baseViewHolder.getView(R.id.tv_info_type);

    }
}
