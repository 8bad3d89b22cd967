package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.MyGroupBean;
import cn.com.torvivex.rlinfoplatform.common.ISwipeLayoutClickListener;
import cn.com.torvivex.rlinfoplatform.fragment.CommunityVoiceFragment;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群列表中的Adapter
 */
public class VoiceMyGroupAdapter extends BaseQuickAdapter<MyGroupBean, BaseViewHolder> {

    private boolean selectStatus = false;
    private int swipePosition;
    private ISwipeLayoutClickListener iGroupListClickListener;
    private boolean mSwipeEnabled = false;
    /**
     * Unread notice counts keyed by group ID. It must not be null, because convert reads it on
     * every bind.
     */
    private Map<String, CommunityVoiceFragment.GroupRelationBean> mGroupNotifyCount = new HashMap<>(); //群未读通知消息map

    public VoiceMyGroupAdapter(@LayoutRes int layoutResId, boolean swipeEnabled) {
        super(layoutResId);
        this.mSwipeEnabled = swipeEnabled;
    }

    /**
     * Swaps in the caller's map itself and refreshes nothing. Badges change only on the next bind,
     * so the caller has to notify afterwards.
     */
    public void setNotifyData(Map<String, CommunityVoiceFragment.GroupRelationBean> groupNotifyCount) {
        this.mGroupNotifyCount = groupNotifyCount;
    }

    public void setOnItemClickListener(ISwipeLayoutClickListener listener) {
        this.iGroupListClickListener = listener;
    }


    @Override
    protected void convert(final BaseViewHolder helper, final MyGroupBean item) {
        // The delete button is registered as a child click. Its taps go to the adapter's
        // child-click listener, not to onItemClick.
        helper.setText(R.id.tv_group_name, item.getGroupName())//名称
                .setText(R.id.tv_group_memberCount, "（" + item.getMemberCount() + "）")//群人数
                .addOnClickListener(R.id.tv_groupList_delete);

        String groupImage = item.getGroupImage();
        ImageView img = helper.getView(R.id.iv_group_image);//图片

        if (TextUtils.isEmpty(groupImage)) {//如果为空，使用默认图片
            // A group of type "2" with no image gets the work-group default. Every other type
            // falls back to the general group default.
            if ("2".equals(item.getGroupType())) {//如果是工作组
                ImgLoaderUtils.loadImg(mContext, ProjectDifferenceManager.getWorkGroupImg(), img);
            } else {
                ImgLoaderUtils.loadImg(mContext, ProjectDifferenceManager.getGroupImg(), img);
            }
        } else {
            ImgLoaderUtils.loadImg(mContext, groupImage, img);
        }

        // The checkbox shows only for type "1" groups while select mode is on. Every other row
        // hides it explicitly, so a recycled row never keeps a visible box.
        if (selectStatus && "1".equals(item.getGroupType())) {
            helper.setVisible(R.id.cb_group_isSelect, true)
                    .setChecked(R.id.cb_group_isSelect, item.getIsSelect())
                    .addOnClickListener(R.id.cb_group_isSelect);
        } else {
            helper.setVisible(R.id.cb_group_isSelect, false);
        }

        //是否显示删除（侧滑）
        SwipeLayout swipeLayout = helper.getView(R.id.sl_groupList_layout);
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        // Swipe-to-delete needs both the constructor flag and group type "2". Disabling it
        // explicitly matters because rows are recycled.
        if (mSwipeEnabled && "2".equals(item.getGroupType())) {
            swipeLayout.setSwipeEnabled(true);
        } else {
            swipeLayout.setSwipeEnabled(false);
        }

        // On release, the row recorded last time is closed first and only then is this row's
        // position stored. Reversing the two lines would close the row just swiped, so the order
        // keeps at most one row open.
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                super.onHandRelease(layout, xvel, yvel);
                closeSwipe();
                swipePosition = helper.getLayoutPosition();
            }
        });
        // Taps go to the surface view so swiping and tapping stay separate. The position is read
        // at click time, so it stays correct after inserts or removals.
        swipeLayout.getSurfaceView().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (iGroupListClickListener != null) {
                    iGroupListClickListener.onItemClick(helper.getLayoutPosition());
                }
            }
        });

        //消息变化提示
        String groupID = item.getGroupID();
        // The badge shows only when this group has an entry with a non-zero count. A missing ID or
        // a zero count hides it.
        if (mGroupNotifyCount.containsKey(groupID) && mGroupNotifyCount.get(groupID).notifyCount != 0) {
            CommunityVoiceFragment.GroupRelationBean groupRelationBean = mGroupNotifyCount.get(groupID);
            helper.setText(R.id.tv_group_notifyCount, groupRelationBean.notifyCount + "")
                    .setVisible(R.id.tv_group_notifyCount, true);
        } else {
            helper.setVisible(R.id.tv_group_notifyCount, false);
        }
    }


    /**
     * 设置是否显示可选择群的checkBox
     */
    public void setSelectStatus(boolean status) {
        this.selectStatus = status;
        // A full refresh is needed because checkbox visibility is decided only inside convert.
        notifyDataSetChanged();
    }

    /**
     * Flips the flag in the data only, with no redraw; the caller refreshes the row. The position
     * must lie within getData().
     */
    public void setItemIsSelect(int position) {
        MyGroupBean myGroupBean = getData().get(position);
        myGroupBean.setIsSelect(!myGroupBean.getIsSelect());
        LogUtils.logi("myGroupBean =" + myGroupBean.toString());
    }

    /**
     * 获得被选择的群的groupID的集合
     */
    public List<String> getSelectedGroup() {
        List<MyGroupBean> data = getData();
        List<String> mSelectedGroupID = new ArrayList<>();
        for (MyGroupBean myGroupBean : data) {
            if (myGroupBean.getIsSelect()) {
                mSelectedGroupID.add(myGroupBean.getGroupID());
            }
        }
        return mSelectedGroupID;
    }

    /**
     * Same filter as getSelectedGroup, but it returns the beans themselves.
     */
    public List<MyGroupBean> getSelectedGroupBean() {
        List<MyGroupBean> data = getData();
        List<MyGroupBean> mSelectedGroupID = new ArrayList<>();
        for (MyGroupBean myGroupBean : data) {
            if (myGroupBean.getIsSelect()) {
                mSelectedGroupID.add(myGroupBean);
            }
        }
        return mSelectedGroupID;
    }


    /**
     * getViewByPosition gives null when that row is not laid out. In that case nothing is closed.
     */
    private void closeSwipe() {
        SwipeLayout swipeLayout = (SwipeLayout) getViewByPosition(swipePosition, R.id.sl_groupList_layout);
        if (swipeLayout != null) {
            swipeLayout.close(true);
        }

    }

}
