/*
 * Shows a grid of child groups (work groups) whose delete buttons appear only in edit mode, plus
 * an entry whose group type is "添加" acting as the add button. The head image is picked in order:
 * the add icon, then the group's own image, then a default for work groups (type "2") or for other
 * groups. changeEditStatus toggles the shared edit flag and redraws; searchChildGroup replaces the
 * adapter's data with a name match.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.MyGroupBean;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级界面添加和删除子群(工作群)
 */
public class EditChildGroupAdapter extends BaseQuickAdapter<MyGroupBean, BaseViewHolder> {

    /**
     * Read on every bind, so changeEditStatus must redraw for the delete icons to appear or hide.
     */
    boolean editStatus = false;

    public EditChildGroupAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyGroupBean item) {
        // The delete tap is registered on every row; only its visibility varies, and it is never
        // shown for the "添加" entry.
        helper.setText(R.id.tv_editChildGroup_name, item.getGroupName())
                .addOnClickListener(R.id.iv_editChildGroup_delete);
        //设置可见
        if (editStatus && !"添加".equals(item.getGroupType())) {
            helper.setVisible(R.id.iv_editChildGroup_delete, true);
        } else {
            helper.setVisible(R.id.iv_editChildGroup_delete, false);
        }
        //设置头像----------------------------------------
        CircleImageView headImg = helper.getView(R.id.iv_editChildGroup_img);
        // The "添加" entry always shows the add icon and ignores any group image.
        if ("添加".equals(item.getGroupType())) {
            ImgLoaderUtils.loadImg(mContext, R.mipmap.edit_group_add, headImg);
        } else {
            String mineHeadImage = item.getGroupImage();
            if (!TextUtils.isEmpty(mineHeadImage)) {//头像不为空
                ImgLoaderUtils.loadImg(mContext, mineHeadImage, headImg);
            } else {
                if ("2".equals(item.getGroupType())) {//工作群
                    ImgLoaderUtils.loadImg(mContext, ProjectDifferenceManager.getWorkGroupImg(), headImg);
                } else {
                    ImgLoaderUtils.loadImg(mContext, ProjectDifferenceManager.getGroupImg(), headImg);
                }
            }
        }
    }

    /**
     * 改变编辑状态
     */
    public void changeEditStatus() {
        // Flips between showing and hiding delete icons; calling it twice returns to the first
        // state.
        editStatus = !editStatus;
        notifyDataSetChanged();
    }

    /**
     * 按名称关键字筛选子群
     *
     * @param keyword
     */
    public void searchChildGroup(String keyword) {
        // Filters whatever getData holds now, so after one search a later search narrows the
        // already filtered list.
        List<MyGroupBean> data = getData();
        List<MyGroupBean> searchDate = new ArrayList<>();
        for (MyGroupBean myGroupBean : data) {
            // Plain substring match; an empty keyword has index 0 in every name, so all items are
            // kept.
            if (myGroupBean.getGroupName().indexOf(keyword) != -1) {
                searchDate.add(myGroupBean);
            }
        }
        // Replaces the adapter's data with the new list and redraws.
        setNewData(searchDate);
    }
}
