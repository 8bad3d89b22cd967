/*
 * Shows browsing history entries in two forms. A visited personal homepage shows the name with a
 * grey suffix and the signature. A topic shows title, content, date, an optional tag and an
 * optional rounded image.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.db.CommunityVoiceHistory;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 浏览话题的历史记录
 */
public class BrowsingHistoryListAdapter extends BaseQuickAdapter<CommunityVoiceHistory,BaseViewHolder> {

    public BrowsingHistoryListAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommunityVoiceHistory item) {
        boolean isPersonPage = item.isPersonPage;
        // Each branch sets the visibility of every optional view, because recycled rows move
        // between both forms.
        if (isPersonPage) {
            // For a title "ab" the text is "ab的个人主页", and the span runs from 2 to 7, greying only
            // the five-character suffix.
            String text = item.title+"的个人主页";
            SpannableString spannableString = new SpannableString(text);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#999BA1"));
            spannableString.setSpan(colorSpan,item.title.length(),spannableString.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            helper.setVisible(R.id.iv_histor_img,false)
                    .setText(R.id.tv_histor_title,spannableString)
                    .setText(R.id.tv_histor_content,item.autograph)
                    .setVisible(R.id.tv_histor_date,false)
                    .setVisible(R.id.tv_histor_tag,false);
        }else {
            helper.setText(R.id.tv_histor_title, item.title)
                .setText(R.id.tv_histor_content,item.content)
                .setText(R.id.tv_histor_date,item.date)
                .setVisible(R.id.tv_histor_date,true);  //隐藏了item中会有问题
            if (TextUtils.isEmpty(item.tagName))
                helper.setVisible(R.id.tv_histor_tag,false);
            else
                helper.setVisible(R.id.tv_histor_tag,true)
                    .setText(R.id.tv_histor_tag,item.tagName);

            if (TextUtils.isEmpty(item.image))
                helper.setVisible(R.id.iv_histor_img,false);
            else {
                helper.setVisible(R.id.iv_histor_img, true);
                // Loads the image with a corner radius argument of 5 so the thumbnail shows
                // rounded corners.
                ImgLoaderUtils.loadImgWithCorners(mContext,item.image,5,(ImageView) helper.getView(R.id.iv_histor_img));
            }
        }
    }
}
