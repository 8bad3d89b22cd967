/*
 * Lists groups with name, member count and image, and in selection mode lets the user tick groups
 * of type "1". Selection is held in each bean's isSelect flag. setSelectStatus switches the mode,
 * setItemIsSelect and setItemCheck flip a flag, and getSelectedGroup and getSelectedGroupBean
 * collect the flagged beans. IDs given to setSelectGroupID force matching rows to selected only
 * when those rows are bound, so they should be set before binding.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.MyGroupBean;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 加入群组的适配器
 */

public class AddChildGroupAdapter extends BaseQuickAdapter<MyGroupBean,BaseViewHolder>{
    /**
     * While false, every row hides its checkbox.
     */
    private boolean selectStatus = false;
    /**
     * IDs to show as selected in advance. setSelectGroupID replaces this reference rather than
     * copying the list.
     */
    private List<String> mSelectGroupMemberID = new ArrayList<>();

    public AddChildGroupAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper,MyGroupBean item) {
        helper.setText(R.id.tv_group_name,item.getGroupName())
                .setText(R.id.tv_group_memberCount,"（"+item.getMemberCount()+"）");
        String groupImage = item.getGroupImage();
        ImageView img_child_list_headIcon = (ImageView) helper.getView(R.id.iv_group_image);
        // A null or empty image URL falls back to the project's default group image.
        if (TextUtils.isEmpty(groupImage))
            ImgLoaderUtils.loadImg(mContext,ProjectDifferenceManager.getGroupImg(), img_child_list_headIcon);
        else
            ImgLoaderUtils.loadImg(mContext, groupImage, img_child_list_headIcon);
        // The checkbox appears only in selection mode and only for group type "1". Rows of other
        // types cannot be ticked from the list.
        if (selectStatus&&"1".equals(item.getGroupType())) {
            helper.setVisible(R.id.cb_group_isSelect, true)
                    .setChecked(R.id.cb_group_isSelect, item.getIsSelect())
                    .addOnClickListener(R.id.cb_group_isSelect);
        }else
            helper.setVisible(R.id.cb_group_isSelect, false);
        /**
         * 判断集合中是否存在这些元素
         */
        if (mSelectGroupMemberID.contains(item.getGroupID())) {
            // A preset ID checks the box and marks the bean selected, however often this row is bound.
            helper.setChecked(R.id.cb_group_isSelect, true);
            item.setIsSelect(true);
        }else
            helper.setChecked(R.id.cb_group_isSelect, item.getIsSelect());
    }

    /**
     * Rebinds every row so checkbox visibility follows the new mode.
     */
    public void setSelectStatus(boolean status) {
        this.selectStatus = status;
        notifyDataSetChanged();
    }

    /**
     * Flips the flag without rebinding, so the displayed checkbox is not refreshed by this call.
     * setItemCheck does the same flip and then refreshes the list.
     */
    public void setItemIsSelect(int position){
        MyGroupBean myGroupBean = getData().get(position);
        myGroupBean.setIsSelect(!myGroupBean.getIsSelect());
    }

    public void setItemCheck(int position) {
        MyGroupBean myGroupBean = getData().get(position);
        myGroupBean.setIsSelect(!myGroupBean.getIsSelect());
        notifyDataSetChanged();
    }

    /**
     * Returns the IDs of flagged beans in list order, or an empty list when none is flagged. A
     * preset ID is flagged only once its row has been bound, so an unbound preset row is not
     * included.
     */
    public List<String> getSelectedGroup() {
        List<MyGroupBean> data = getData();
        List<String> mSelectedGroupID = new ArrayList<>();
        for (MyGroupBean myGroupBean:data) {
            if (myGroupBean.getIsSelect())
                mSelectedGroupID.add(myGroupBean.getGroupID());
        }
        return mSelectedGroupID;
    }

    public List<MyGroupBean>  getSelectedGroupBean() {
        List<MyGroupBean> data = getData();
        List<MyGroupBean> mSelectedGroupID = new ArrayList<>();
        for (MyGroupBean myGroupBean:data) {
            if (myGroupBean.getIsSelect())
                mSelectedGroupID.add(myGroupBean);
        }
        return mSelectedGroupID;
    }

    /**
     * Takes effect only on the next bind; no refresh is triggered here.
     */
    public void setSelectGroupID(List<String> selectGroupID) {
        this.mSelectGroupMemberID = selectGroupID;
    }
}
