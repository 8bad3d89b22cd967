/*
 * Binds one news-style row at a time. The title, preview text, publish date and source go into
 * text views, and Picasso loads the cover image into the row's image view.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.widget.ImageView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.InfoPublicBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MainPageCHListAdapter extends BaseQuickAdapter<InfoPublicBean, BaseViewHolder> {

    public MainPageCHListAdapter(int layoutResId, List<InfoPublicBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, InfoPublicBean greenChannelBean) {
        baseViewHolder.setText(R.id.tv_info_title, greenChannelBean.getTitle())
                .setText(R.id.tv_info_preContent, greenChannelBean.getPreContent())
                .setText(R.id.tv_info_date, greenChannelBean.getPublishDate())
                .setText(R.id.tv_info_creator, greenChannelBean.getDataSource());
        ImageView img = baseViewHolder.getView(R.id.iv_info_img);
        String coverPhotoUrl = greenChannelBean.getCoverPhotoUrl();
        // A null or empty cover URL falls back to the bundled small placeholder icon. Picasso
        // loads into the view in both branches, so a recycled row always gets a new image.
        if (coverPhotoUrl == null || "".equals(coverPhotoUrl) )
            Picasso.with(mContext).load(R.mipmap.no_photo_small_icon).into(img);
        else
            Picasso.with(mContext).load(coverPhotoUrl).into(img);
    }
}
