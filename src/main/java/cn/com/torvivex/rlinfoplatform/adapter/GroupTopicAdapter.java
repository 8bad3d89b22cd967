/*
 * Binds topic rows: a cover image, the topic name wrapped in # marks, and the view and discussion
 * counts, or a new-topic label in their place.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.TopicListBean;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class GroupTopicAdapter extends BaseQuickAdapter<TopicListBean, BaseViewHolder> {

    public GroupTopicAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, TopicListBean item) {
        String imgUrl = item.getImgUrl();
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageView imageView = helper.getView(R.id.iv_topic_img);
            ImgLoaderUtils.loadImg(mContext, imgUrl, imageView);
        } else {
            // A bundled default image is loaded when the topic has no image URL.
            ImgLoaderUtils.loadImg(mContext, R.mipmap.topic_default_img, (ImageView) helper.getView(R.id.iv_topic_img));
        }
        String scanCount = item.getScanCount();
        //-1显示 "新话题"
        if ("-1".equals(scanCount)) {
            helper.setText(R.id.tv_topic_name, "#" + item.getTopicName() + "#").setText(R.id.tv_topic_scanCount, "新话题")
                    .setText(R.id.tv_topic_dynamicCount, "");
        } else {//显示浏览量和讨论量
            helper.setText(R.id.tv_topic_name, "#" + item.getTopicName() + "#").setText(R.id.tv_topic_scanCount, "浏览：" + scanCount)
                    .setText(R.id.tv_topic_dynamicCount, "讨论：" + item.getDynamicCount());
        }
    }


}
