/*
 * Binds voice notification beans into rows through BaseQuickAdapter. Each row shows an unread dot,
 * a name, a time, a head image, and either the first image or the dynamic's text. The mode set
 * with setType chooses between the like marker and the comment content, and mode 0 touches neither
 * view. setNotifyRead and setAllNotifyRead clear the unread flag on the adapter's own beans and
 * then redraw, so the read state lasts as long as those bean objects do.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.VoiceNotifyBean;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NotifyListAdapter extends BaseQuickAdapter<VoiceNotifyBean, BaseViewHolder> {
    private int mType = 0;//0为默认,1为点赞的列表,2为评论的列表

    public NotifyListAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);

    }

    @Override
    protected void convert(BaseViewHolder helper, VoiceNotifyBean item) {
        // Only the value 1 shows the unread dot; any other value hides it.
        if (item.getIsNewNotify() == 1) {
            helper.setVisible(R.id.iv_notify_isNewNotify, true);
        } else {
            helper.setVisible(R.id.iv_notify_isNewNotify, false);
        }
        helper.setText(R.id.tv_notify_name, item.getRealName())
                .setText(R.id.tv_notify_defCreateTime, item.getDefCreateTimeStr());
        String topPersonPhoto = item.getMineHeadImage();
        ImageView headImg = helper.getView(R.id.iv_notify_headImg);
        // Without a head image, the default depends on sex: 1 loads the woman icon, 0 the man
        // icon, and any other value clears the view.
        if (!TextUtils.isEmpty(topPersonPhoto)) {
            ImgLoaderUtils.loadImg(mContext, topPersonPhoto, headImg);
        } else {
            int sex = item.getMineSex();
            if (sex == 1) {
                ImgLoaderUtils.loadImg(mContext, ProjectDifferenceManager.getHeadiconWoman(), headImg);
            } else if (sex == 0) {
                ImgLoaderUtils.loadImg(mContext, ProjectDifferenceManager.getHeadiconMan(), headImg);
            } else {
                Glide.with(mContext).clear(headImg);
            }
        }
        String firstImage = item.getFirstImage();
        ImageView img = helper.getView(R.id.iv_notify_img);
        // With an image present, the image takes the place of the text view; otherwise the image
        // is hidden and the text is shown, so a row shows exactly one of the two.
        if (!TextUtils.isEmpty(firstImage)) {
            ImgLoaderUtils.loadImgWithCorners(mContext, firstImage, 5, img);
            if (img.getVisibility() == View.GONE) {
                img.setVisibility(View.VISIBLE);
            }
            helper.setVisible(R.id.tv_notify_dynamicInfoContent, false);
        } else {
            img.setVisibility(View.GONE);
            helper.setVisible(R.id.tv_notify_dynamicInfoContent, true)
                    .setText(R.id.tv_notify_dynamicInfoContent, item.getDynamicInfoContent());
        }
        // Mode 0, or any value other than 1 and 2, leaves both views as the layout or a recycled
        // row left them.
        if (mType == 1) {
            helper.setVisible(R.id.tv_notify_like, true)
                    .setVisible(R.id.tv_notify_content, false);
        } else if (mType == 2) {
            helper.setVisible(R.id.tv_notify_like, false)
                    .setVisible(R.id.tv_notify_content, true)
                    .setText(R.id.tv_notify_content, item.getContent());
        }
    }

    /**
     * Marks one entry as read by changing the bean inside getData, then redraws all rows; the
     * position must lie within the data list.
     */
    public void setNotifyRead(int position) {
        List<VoiceNotifyBean> originData = getData();
        VoiceNotifyBean bean = originData.get(position);
        bean.setIsNewNotify(0);//设置为已读
        notifyDataSetChanged();
    }
    public void setAllNotifyRead() {
        List<VoiceNotifyBean> originData = getData();
        for (VoiceNotifyBean bean : originData) {
            bean.setIsNewNotify(0);
        }
        notifyDataSetChanged();
    }

    /**
     * Does not redraw on its own, so set it before rows are bound or call notifyDataSetChanged
     * afterwards.
     */
    public void setType(int type) {
        mType = type;
    }
}
