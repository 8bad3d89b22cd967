/*
 * Binds each previewed group member to a name label and a round avatar. The avatar comes from the
 * member's head-image URL. Without one, a default is picked by sex (1 woman, 0 man), and any other
 * value clears the view.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.GroupMemberBean;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 群成员预览的Adapter
 */

public class GroupMemberPervieAdapter extends BaseQuickAdapter<GroupMemberBean, BaseViewHolder> {


    public GroupMemberPervieAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupMemberBean item) {
        // Uses getName(), not the real-name field that the member list shows.
        helper.setText(R.id.tv_addMember_selected, item.getName());
        CircleImageView iconImg = helper.getView(R.id.iv_addMember_selected);
        String mineHeadImage = item.getHeadImage();
        //设置圆形的头像
        if (!TextUtils.isEmpty(mineHeadImage)) {
            ImgLoaderUtils.loadImg(mContext, mineHeadImage, iconImg);
        } else {
            int mineSex = item.getSex();
            if (mineSex == 1) {
                ImgLoaderUtils.loadImg(mContext, ProjectDifferenceManager.getHeadiconWoman(), iconImg);
            } else if (mineSex == 0) {
                ImgLoaderUtils.loadImg(mContext, ProjectDifferenceManager.getHeadiconMan(), iconImg);
            } else {
                // Clearing removes any image a reused row still holds from an earlier member.
                Glide.with(mContext).clear(iconImg);
            }
        }

    }
}
