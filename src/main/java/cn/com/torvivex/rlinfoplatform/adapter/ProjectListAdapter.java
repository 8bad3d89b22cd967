/*
 * Binds each InfoPublicBean to one list row. BaseQuickAdapter calls convert for every item it
 * shows and passes in a recycled holder. The cover image is loaded through Picasso, from the
 * bean's URL or from a bundled placeholder when there is no URL. Four text views get the title,
 * publish date, preview text and data source.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.InfoPublicBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 政务文化工程列表适配器
 */

public class ProjectListAdapter extends BaseQuickAdapter<InfoPublicBean, BaseViewHolder> {
    /**
     * Context handed to Picasso.with for every image load.
     */
    private Context mContext;

    public ProjectListAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<InfoPublicBean> data) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, InfoPublicBean item) {
        String coverPhotoUrl = item.getCoverPhotoUrl();

        ImageView img = helper.getView(R.id.iv_info_img);
        // A null or empty URL falls back to the small no-photo icon, so a recycled row does not
        // keep the previous item's picture.
        if (coverPhotoUrl == null || "".equals(coverPhotoUrl)) {
            Picasso.with(mContext)
                    .load(R.mipmap.no_photo_small_icon)
                    .into(img);
        } else {
            Picasso.with(mContext)
                    .load(coverPhotoUrl)
                    .into(img);
        }

        helper.setText(R.id.tv_info_title, item.getTitle())
                .setText(R.id.tv_info_date, item.getPublishDate())
                .setText(R.id.tv_info_preContent, item.getPreContent())
                .setText(R.id.tv_info_creator, item.getDataSource());
    }


}
