/*
 * Multi-type chat adapter: each row shows the sender's name, the head image and an optional time
 * header, then either text or an image depending on the message type. Layout 0 (type1) and layout
 * 1 (type3) are both read with the same view IDs, so each must contain them. Head image taps go to
 * the adapter's item-child click listener.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.ChatContentBean;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 私信
 */

public class PrivateChatListAdapter extends BaseMultiItemQuickAdapter<ChatContentBean, BaseViewHolder> {

    public PrivateChatListAdapter(List<ChatContentBean> data) {
        super(data);

        // Each bean's item type picks its layout from these two registrations.
        addItemType(0,R.layout.item_group_chat_type1);
        addItemType(1,R.layout.item_group_chat_type3);

    }

    @Override
    protected void convert(BaseViewHolder helper, ChatContentBean item) {


        String mineName = item.getRealName();

        helper.setText(R.id.tv_groupChat_userName,mineName)
                .addOnClickListener(R.id.iv_groupChat_headImg);

        CircleImageView headImgIv = helper.getView(R.id.iv_groupChat_headImg);
        setUserHeadIcon(item,headImgIv);

        // The time header appears only on rows that the bean flags, and is hidden otherwise so
        // recycled rows do not keep an old time.
        if (item.isDisplayTime()) {
            helper.setVisible(R.id.tv_groupChat_createTime, true).setText(R.id.tv_groupChat_createTime,item.getCreateTimeStr());
        } else {
            helper.setVisible(R.id.tv_groupChat_createTime,false);
        }


        // Types other than 0 and 1 leave the text and image visibility of the recycled row
        // unchanged.
        switch (item.getType()){
            case 0:

                helper.setText(R.id.tv_groupChat_text,item.getContent())
                        .setVisible(R.id.tv_groupChat_text,true)
                        .setVisible(R.id.iv_groupChat_img,false)
                        .setText(R.id.tv_groupChat_text,item.getContent());
                break;
            case 1:
                helper.setVisible(R.id.tv_groupChat_text,false)
                .setVisible(R.id.iv_groupChat_img,true);

                String image = item.getContent();
                // Empty content loads nothing, so the image view is cleared for a recycled row.
                if (!TextUtils.isEmpty(image)){
                    LogUtils.logi("image2 =" + image);
                    ImageView imageView = helper.getView(R.id.iv_groupChat_img);
                    ImgLoaderUtils.loadImg(mContext,image,imageView);
                } else {
                    Glide.with(mContext).clear((ImageView) helper.getView(R.id.iv_groupChat_img));
                }
                break;
        }
    }

    /**
     * With no head image, sex 1 loads the woman icon and 0 the man icon. Any other value clears
     * the view's image.
     */
    private void setUserHeadIcon(ChatContentBean item, CircleImageView headImgIv) {
        String mineHeadImage = item.getHeadImage();
        if (!TextUtils.isEmpty(mineHeadImage)) {
            ImgLoaderUtils.loadImg(mContext, mineHeadImage, headImgIv);

        } else {
            int mineSex = item.getSex();
            if (mineSex == 1) {

                ImgLoaderUtils.loadImg(mContext, ProjectDifferenceManager.getHeadiconWoman(), headImgIv);
            } else if (mineSex == 0) {

                ImgLoaderUtils.loadImg(mContext, ProjectDifferenceManager.getHeadiconMan(), headImgIv);
            } else {
                Glide.with(mContext).clear(headImgIv);
            }
        }
    }
}
