/*
 * Binds user records into a friend-list row or, when the adapter is built with the defriend flag,
 * a blocked-user row. convert shows the real name and a community name read from the JSON extra
 * data. It loads the head image or a default chosen by sex, and shows an action icon whose picture
 * depends on the flag. Both the head image and the action icon are registered as child click
 * targets, so the host handles those taps through the adapter's child click listener.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.UserMineBean;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 朋友列表adapter
 */

public class FriendAndDefriendAdapter extends BaseQuickAdapter<UserMineBean, BaseViewHolder> {

    /**
     * Fixed for the adapter's lifetime by the constructor. When true, the row shows the
     * remove-from-blacklist icon; when false, the private chat icon.
     */
    private boolean isDefriend = false;

    public FriendAndDefriendAdapter(@LayoutRes int layoutResId, boolean isDefriend) {
        super(layoutResId);
        this.isDefriend = isDefriend;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserMineBean item) {
        // The extra data string is parsed as a JSON object on every bind, and its CommunityName
        // field becomes the second text line.
        helper.setText(R.id.tv_groupMember_name,item.getRealName())
                .setText(R.id.tv_groupMember_deptNameAndFansCount, JSONObject.parseObject(item.getExtraData()).getString("CommunityName"))
                .addOnClickListener(R.id.iv_groupMember_headImg);

        String headImage = item.getHeadImage();
        ImageView img = helper.getView(R.id.iv_groupMember_headImg);
        if (!TextUtils.isEmpty(headImage)) {
            ImgLoaderUtils.loadImg(mContext, headImage,img);
        }else {
            // Used only when there is no head image. Sex 1 gets the woman default and sex 0 gets
            // the man default, while any other value clears the view.
            int sex = item.getSex();
            if (sex == 1) {//女
                ImgLoaderUtils.loadImg(mContext, ProjectDifferenceManager.getHeadiconWoman(),img);
            } else if (sex == 0) {
                ImgLoaderUtils.loadImg(mContext, ProjectDifferenceManager.getHeadiconMan(),img);
            } else {
                Glide.with(mContext).clear(img);
            }
        }
        
        // The action icon is made visible in every row, even if the layout starts with it hidden.
        helper.setVisible(R.id.iv_groupMember_attention, true)
        .addOnClickListener(R.id.iv_groupMember_attention);

        ImageView iv = helper.getView(R.id.iv_groupMember_attention);
        if (isDefriend) {
            iv.setImageResource(R.mipmap.remove_backlist_icon);
        }else {
            iv.setImageResource(R.mipmap.private_chat);
        }
    }
}
