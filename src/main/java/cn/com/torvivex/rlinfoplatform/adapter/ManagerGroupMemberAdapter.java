/*
 * Shows group members with their name and avatar, a marker on the signed-in user's row, and a
 * delete icon that the host toggles with showDeleteIcon and hideDeleteIcon. The delete icon is
 * registered as a child-click target. It is never shown on the signed-in user's own row.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.GroupMemberBean;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ManagerGroupMemberAdapter extends BaseQuickAdapter<GroupMemberBean, BaseViewHolder> {
    //是否显示删除图标
    private boolean isNeedDelete = false;
    public ManagerGroupMemberAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupMemberBean item) {
        helper.setText(R.id.tv_group_name, item.getRealName())
                .addOnClickListener(R.id.iv_group_delete);
        // Without a head image the avatar follows sex: 1 gets the woman icon, 0 the man icon; any
        // other value clears the view.
        String mineHeadImage = item.getHeadImage();
        ImageView imageView = (ImageView) helper.getView(R.id.iv_group_image);
        if (!TextUtils.isEmpty(mineHeadImage)) {
            ImgLoaderUtils.loadImg(mContext, mineHeadImage, imageView);
        } else {
            int mineSex = item.getSex();
            if (mineSex == 1) {
                ImgLoaderUtils.loadImg(mContext, ProjectDifferenceManager.getHeadiconWoman(), imageView);
            } else if (mineSex == 0) {
                ImgLoaderUtils.loadImg(mContext, ProjectDifferenceManager.getHeadiconMan(), imageView);
            } else {
                // Clearing the view stops a recycled row from keeping another member's avatar.
                Glide.with(mContext).clear(imageView);
            }
        }
        String mineID = item.getMineID();
        // A null member ID becomes "" so that equals cannot throw. It then matches the current
        // user only if their MineID is also "".
        if(mineID == null) mineID = "";
        if (mineID.equals(MyConfig.userLogin.MineID)) {
            helper.setVisible(R.id.tv_group_mine, true);
        }else {
            helper.setVisible(R.id.tv_group_mine, false);
        }
        // Even in delete mode, the current user's own row gets no delete icon.
        if (isNeedDelete && !mineID.equals(MyConfig.userLogin.MineID)) {
            helper.setVisible(R.id.iv_group_delete, true);
        }else {
            helper.setVisible(R.id.iv_group_delete, false);
        }
    }

    /**
     * Both toggles redraw every row, because convert reads the flag on each bind.
     */
    public void showDeleteIcon() {
        isNeedDelete = true;
        notifyDataSetChanged();
    }

    public void hideDeleteIcon() {
        isNeedDelete = false;
        notifyDataSetChanged();
    }

}
