/*
 * Shows groups with a name colored by selection, a circular image with a type-based default, and
 * an unread badge looked up by group ID in a map supplied through setNotifyData.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.MyGroupBean;
import cn.com.torvivex.rlinfoplatform.fragment.CommunityVoiceFragment;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * 附近主题的所在的群组
 */
public class ChlidGroupAdapter extends BaseQuickAdapter<MyGroupBean,BaseViewHolder> {
    /**
     * Unread counts keyed by group ID. The map is empty until setNotifyData replaces it by
     * reference.
     */
    private Map<String,CommunityVoiceFragment.GroupRelationBean> mGroupNotifyCount = new HashMap<>();

    public ChlidGroupAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyGroupBean item) {
        helper.setText(R.id.tv_addMember_selected, item.getGroupName());
        // Selected groups get an orange-red name and others a near-black one, set on every bind so
        // recycled rows are recolored.
        boolean isSelect = item.getIsSelect();
        if (isSelect)
            helper.setTextColor(R.id.tv_addMember_selected, Color.parseColor("#FC5E39"));
        else
            helper.setTextColor(R.id.tv_addMember_selected, Color.parseColor("#191D21"));
        CircleImageView headImg = (CircleImageView) helper.getView(R.id.iv_addMember_selected);
        String mineHeadImage = item.getGroupImage();
        if (!TextUtils.isEmpty(mineHeadImage))
            ImgLoaderUtils.loadImg(mContext, mineHeadImage, headImg);
        else {
            // Without an image, type "2" uses the work-group default and every other type the
            // general group default.
            if ("2".equals(item.getGroupType()))
                ImgLoaderUtils.loadImg(mContext,ProjectDifferenceManager.getWorkGroupImg(), headImg);
            else
                ImgLoaderUtils.loadImg(mContext,ProjectDifferenceManager.getGroupImg(), headImg);
        }
        String groupID = item.getGroupID();
        // The badge shows only when the map has this ID and its count is nonzero. A count of 4
        // displays "4", while a missing ID or a count of 0 hides the badge.
        if (mGroupNotifyCount.containsKey(groupID) && mGroupNotifyCount.get(groupID).notifyCount != 0) {
            CommunityVoiceFragment.GroupRelationBean groupRelationBean = mGroupNotifyCount.get(groupID);
            helper.setText(R.id.tv_addMember_notifyCount, groupRelationBean.notifyCount+"")
                    .setVisible(R.id.tv_addMember_notifyCount, true);
        } else
            helper.setVisible(R.id.tv_addMember_notifyCount, false);
    }

    /**
     * Stores the caller's map without refreshing, so new counts appear only after the caller
     * notifies the adapter. Later changes to that map show on the next bind.
     */
    public void setNotifyData(Map<String, CommunityVoiceFragment.GroupRelationBean> groupNotifyCount) {
        mGroupNotifyCount = groupNotifyCount;
    }
}
