/*
 * Binds work-group members into a two-type list: type 0 rows show a member's name and avatar, and
 * type 1 rows are section headers showing a name. BaseMultiItemQuickAdapter picks each row's
 * layout from the item's type, and convert fills that layout according to the same type.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.text.TextUtils;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.WorkGroupMemberBean;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class WorkGroupMemberAdapter extends BaseMultiItemQuickAdapter<WorkGroupMemberBean, BaseViewHolder> {

    public WorkGroupMemberAdapter(List<WorkGroupMemberBean> data) {
        super(data);
        // The type numbers registered here must match both the types carried by the beans and the
        // cases in convert.
        addItemType(0, R.layout.item_my_group);
        addItemType(1, R.layout.item_multitype_head);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkGroupMemberBean item) {
        switch (helper.getItemViewType()) {
            case 0:
                helper.setText(R.id.tv_group_name, item.RealName);
                String headImage = item.HeadImage;
                CircleImageView headImgView = helper.getView(R.id.iv_group_image);//图片
                if (!TextUtils.isEmpty(headImage)) {//帐号服务器的头像
                    // A non-empty HeadImage always wins; the default avatars by sex are used only
                    // when it is null or empty.
                    ImgLoaderUtils.loadImg(mContext, headImage,headImgView);
                } else {//系统默认头像
                    int mineSex = item.Sex;//帐号服务器的性别
                    if (mineSex == 1) {//女
                        ImgLoaderUtils.loadImg(mContext, ProjectDifferenceManager.getHeadiconWoman(),headImgView);
                    } else if (mineSex == 0) {//男
                        ImgLoaderUtils.loadImg(mContext, ProjectDifferenceManager.getHeadiconMan(),headImgView);
                    } else {
                        // Any other sex value clears the image, so a recycled row does not keep
                        // showing the previous member's avatar.
                        Glide.with(mContext).clear(headImgView);
                    }
                }
                break;
            case 1:
                helper.setText(R.id.tv_multitype_title,item.Name);
                break;
        }


    }
}
