/*
 * Binds group member rows: a name, a department and fan-count line, and an avatar with a default
 * chosen by sex. Constructor flags add a swipe menu and an attention toggle icon. Taps on the head
 * image, delete and attention views go through the library's child-click mechanism. Taps on a
 * swipe row's surface go instead to the ISwipeLayoutClickListener given to setOnItemClickListener.
 * swipePosition links the rows: each swipe release first closes the row recorded last, then
 * records its own row. setAttention and deleteItem find a member by MineID, change the backing
 * list and redraw every row.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.GroupMemberBean;
import cn.com.torvivex.rlinfoplatform.common.ISwipeLayoutClickListener;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;

import java.util.List;

/**
 * 群成员的Adapter
 */

public class GroupMemberAdapter extends BaseQuickAdapter<GroupMemberBean, BaseViewHolder> {

    /**
     * Layout position of the row whose swipe menu was released last; it stays -1 until the first
     * swipe.
     */
    private int swipePosition = -1;
    private boolean showSwipe = false;
    private boolean showAttention = false;
    private ISwipeLayoutClickListener iGroupListClickListener;

    public GroupMemberAdapter(@LayoutRes int layoutResId, boolean showSwipe, boolean showAttentation) {
        super(layoutResId);
        this.showSwipe = showSwipe;
        this.showAttention = showAttentation;
    }

    /**
     * Takes an ISwipeLayoutClickListener, so it is a separate overload next to the library's
     * item-click setter and does not replace it. The listener is only called for taps on a swipe
     * row's surface.
     */
    public void setOnItemClickListener(ISwipeLayoutClickListener listener) {
        this.iGroupListClickListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupMemberBean item) {
        // Example: department Sales and 12 fans give "Sales  粉丝：12", and a null department gives
        // "粉丝：12". A block in either direction replaces the count with "-".
        StringBuilder deptNameAndFansCount = new StringBuilder();
        String deptName = item.getDeptName();
        if (deptName == null) {
            deptName = "";
        } else {
            deptName = deptName + "  ";
        }
        String fansCount = item.getFansCount();
        if (fansCount == null) {
            fansCount = "";
        }
        if (item.isDefriend() || item.isBeDefriend()) {//互相拉黑的话,粉丝数设置为"-"
            fansCount = "-";
        }
        deptNameAndFansCount.append(deptName).append("粉丝：").append(fansCount);

        helper.setText(R.id.tv_groupMember_name, item.getRealName())
                .setText(R.id.tv_groupMember_deptNameAndFansCount, deptNameAndFansCount)
                .addOnClickListener(R.id.iv_groupMember_headImg)//点击事件
                .addOnClickListener(R.id.tv_groupMember_delete);
        //用户头像图片
        String headImage = item.getHeadImage();
        ImageView iconImg = helper.getView(R.id.iv_groupMember_headImg);
        if (!TextUtils.isEmpty(headImage)) {
            ImgLoaderUtils.loadImg(mContext, headImage, iconImg);
        } else {
            int mineSex = item.getSex();
            if (mineSex == 1) {
                ImgLoaderUtils.loadImg(mContext, ProjectDifferenceManager.getHeadiconWoman(), iconImg);
            } else if (mineSex == 0) {
                ImgLoaderUtils.loadImg(mContext, ProjectDifferenceManager.getHeadiconMan(), iconImg);
            } else {
                Glide.with(mContext).clear(iconImg);
            }
        }
        //滑动菜单
        if (showSwipe) {
            SwipeLayout swipeLayout = helper.getView(R.id.sl_groupMember_layout);
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);//拉出模式
            // Listeners are cleared first because views are reused; otherwise each bind would add
            // one more listener to the same layout.
            swipeLayout.removeAllSwipeListener();
            swipeLayout.addSwipeListener(new SimpleSwipeListener() {

                //松手释放的时候调用
                @Override
                public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                    super.onHandRelease(layout, xvel, yvel);
                    // closeSwipe runs before swipePosition is updated, so it closes the row
                    // released previously.
                    closeSwipe();
                    swipePosition = helper.getLayoutPosition();
                }
            });
            //设置单击效果
            swipeLayout.getSurfaceView().setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (iGroupListClickListener != null) {
                        // The position is read when the tap happens rather than captured at bind
                        // time, so it still matches the row after rows move.
                        iGroupListClickListener.onItemClick(helper.getLayoutPosition());
                    }
                }
            });
        }
        // Requires MyConfig.userLogin to be set. The current user's own row never shows the icon.
        // An attention value of 1 shows the unsubscribe icon; any other value shows the subscribe
        // icon.
        if (showAttention && !MyConfig.userLogin.MineID.equals(item.getMineID())) {
            helper.setVisible(R.id.iv_groupMember_attention, true).addOnClickListener(R.id.iv_groupMember_attention);
            ImageView attention = helper.getView(R.id.iv_groupMember_attention);
            if (item.getIsAttention() == 1) {//取消收听
                attention.setImageResource(R.mipmap.voice_unsubscribe_icon);
            } else {//收听
                attention.setImageResource(R.mipmap.voice_subscribe_icon);
            }
        } else {
            // Hidden explicitly so that a reused row does not keep the icon of an earlier member.
            helper.setVisible(R.id.iv_groupMember_attention, false);
        }
    }

    /**
     * 设置收听取关注
     *
     * @param attentionID 0 代表未收听 1代表收听
     * @param mineId
     */
    public void setAttention(int attentionID, String mineId) {
        // attentionID is the state before the toggle: 0 stores 1 and 1 stores 0, while other
        // values leave the member unchanged. mineId must not be null.
        List<GroupMemberBean> data = getData();
        for (GroupMemberBean groupMemberBean : data) {
            if (mineId.equals(groupMemberBean.getMineID())) {
                if (attentionID == 0) {
                    groupMemberBean.setIsAttention(1);
                } else if (attentionID == 1) {
                    groupMemberBean.setIsAttention(0);
                }
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 删除成员
     *
     * @param mingID
     */
    public void deleteItem(String mingID) {
        List<GroupMemberBean> data = getData();
        // The break right after remove ends the for-each before its iterator moves on over the
        // changed list.
        for (GroupMemberBean groupMemberBean : data) {
            if (mingID.equals(groupMemberBean.getMineID())) {
                LogUtils.logi("删除粉丝");
                data.remove(groupMemberBean);
                break;
            }
        }
        notifyDataSetChanged();
    }

    private void closeSwipe() {
        // getViewByPosition only finds a row that is bound and on screen; when it returns null,
        // nothing is closed.
        SwipeLayout viewByPosition = (SwipeLayout) getViewByPosition(swipePosition, R.id.sl_groupMember_layout);
        if (viewByPosition != null) {
            LogUtils.logi("swipePosition =" + swipePosition);
            viewByPosition.close(true);
        }
    }
}
