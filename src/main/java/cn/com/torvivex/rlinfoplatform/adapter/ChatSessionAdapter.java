/*
 * Lists chat sessions with name, time, latest content, avatar and an unread badge. sortItem moves
 * a session to the top and setAllNotifyRead zeroes every badge, and both refresh the whole list.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.ChatSessionBean;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChatSessionAdapter extends BaseQuickAdapter<ChatSessionBean,BaseViewHolder> {

    public ChatSessionAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatSessionBean item){
        helper.setText(R.id.tv_chatSession_name, item.getRealName())
                .setText(R.id.tv_chatSession_createTimeStr, item.getCreateTimeStr())
                .setText(R.id.tv_chatSession_content, item.getContent());
        ImageView img = helper.getView(R.id.iv_notify_headImg);
        String headImage = item.getMineHeadImage();
        // Without a head image the avatar falls back by sex: 1 loads the female default and 0 the
        // male default. Any other value clears the view through Glide, which also cancels a
        // pending load, so a recycled row does not show someone else's avatar.
        if (!TextUtils.isEmpty(headImage))
            ImgLoaderUtils.loadImg(mContext, headImage, img);
        else {
            int sex = item.getMineSex();
            if (sex == 1)
                ImgLoaderUtils.loadImg(mContext,ProjectDifferenceManager.getHeadiconWoman(),img);
            else if (sex == 0)
                ImgLoaderUtils.loadImg(mContext,ProjectDifferenceManager.getHeadiconMan(),img);
            else
                Glide.with(mContext).clear(img);
        }
        String notifyCount = item.getNotifyCount();
        // Only the exact string "0" hides the badge. Any other value, including null, leaves it
        // visible with that text.
        if ("0".equals(notifyCount))
            helper.setVisible(R.id.tv_notify_notifyCount,false);
        else
            helper.setText(R.id.tv_notify_notifyCount,notifyCount)
                    .setVisible(R.id.tv_notify_notifyCount,true);
    }

    /**
     *置顶一个会话
     * @param position
     * @param chatSessionBean
     */
    public void sortItem(int position, ChatSessionBean chatSessionBean) {
        // Removes the entry at position, then inserts the given bean at index 0, so the bean
        // placed on top need not be the one removed. With position 3, the old fourth row
        // disappears and the new bean leads the list. The position must be in range.
        List<ChatSessionBean> data = getData();
        data.remove(position);
        data.add(0,chatSessionBean);
        notifyDataSetChanged();
    }

    /**
     * Sets every bean's count to "0" in place, so the refresh hides all badges.
     */
    public void setAllNotifyRead() {
        List<ChatSessionBean> data = getData();
        for (ChatSessionBean bean : data) {
            bean.setNotifyCount("0");
        }
        notifyDataSetChanged();
    }
}
