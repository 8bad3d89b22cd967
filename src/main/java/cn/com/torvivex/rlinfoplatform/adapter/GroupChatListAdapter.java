/*
 * Binds group chat entries to rows, picking one of six layouts from each item's type. Types 0 and
 * 3 show posts with like and comment counts, types 1 and 4 text messages, and types 2 and 5 image
 * messages; types 3 to 5 also take the project's chat background and font color. convert first
 * builds the shared header (name line, avatar, time view, title color) and then fills the views
 * for that type. The name line depends on groupType and mIsShowCreateTime, and the title color on
 * mRedTitlePos, which setTitleColorRed moves. upDataComment edits a post's comment count in the
 * backing list and then redraws every row.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.DynamicListBean;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupChatListAdapter extends BaseMultiItemQuickAdapter<DynamicListBean, BaseViewHolder> {

    /**
     * 是否显示时间
     */
    private boolean mIsShowCreateTime;

    /**
     * "2":非关注里面的数据,显示所属群组名字
     */
    private String groupType;
    /**
     * Layout position whose user name is drawn in the highlight color; -1 means no row is
     * highlighted.
     */
    private int mRedTitlePos;

    public GroupChatListAdapter(List<DynamicListBean> data, boolean isShowCreateTime) {
        super(data);
        mRedTitlePos = -1;
        // Starts empty rather than null, so the name line gets no group suffix until setGroupType
        // passes "2".
        groupType = "";
        mIsShowCreateTime = isShowCreateTime;
        // Types 1 and 2 share one layout, and so do types 4 and 5; convert switches between the
        // layout's text and image views by type.
        addItemType(0, R.layout.item_group_chat_type2);//聊天布局（动态类）
        addItemType(1, R.layout.item_group_chat_type1);//聊天布局（文字类-左）
        addItemType(2, R.layout.item_group_chat_type1);//聊天布局（图片类-左）
        addItemType(3, R.layout.item_group_chat_type4);//聊天布局（动态类）
        addItemType(4, R.layout.item_group_chat_type3);//聊天布局（文字类-右）
        addItemType(5, R.layout.item_group_chat_type3);//聊天布局（图片类-右）
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicListBean item) {
        // getRealName() must not return null, because concat is called on it. Example: real name
        // A, group G, time 10:00, with groupType "2" and the time shown, gives "A-G  10:00".
        String mineName = item.getRealName();
        if ("2".equals(groupType)) {//每个item都显示所属群
            mineName = mineName.concat("-").concat(item.getGroupName());
        }
        if (mIsShowCreateTime) {
            mineName = mineName.concat("  " + item.getCreateTimeStr());
        }
        helper.setText(R.id.tv_groupChat_userName, mineName).addOnClickListener(R.id.iv_groupChat_headImg);
        //用户头像图片
        CircleImageView iconImg = helper.getView(R.id.iv_groupChat_headImg);
        setUserHeadIcon(item, iconImg);
        //是否显示时间
        if (item.isDisplayTime()) {
            helper.setVisible(R.id.tv_groupChat_createTime, true).setText(R.id.tv_groupChat_createTime, item.getCreateTimeStr());
        } else {
            helper.setVisible(R.id.tv_groupChat_createTime, false);
        }
        // Both branches set a color because row views are reused; without the else, a recycled row
        // that was highlighted would stay highlighted.
        if (helper.getLayoutPosition() == mRedTitlePos) {
            helper.setTextColor(R.id.tv_groupChat_userName, Color.parseColor("#FC5E39"));
        } else {//设置标题字体颜色
            helper.setTextColor(R.id.tv_groupChat_userName, Color.parseColor("#999BA1"));
        }
        List<String> images = item.getImages();
        // A null list becomes an empty one, so the isEmpty checks below need no null test.
        if (images == null) {
            images = new ArrayList<>();
        }
        switch (helper.getItemViewType()) {
            case 0:
            case 3://动态类
                // Only the first image is shown, in the framed layout with the content as its
                // caption. With no images, the frame is hidden and the plain content view is shown
                // instead.
                if (!images.isEmpty()) {
                    helper.setVisible(R.id.fl_groupChat_dynamicLayout, true).setVisible(R.id.tv_dynamic_content, false).setText(R.id.iv_groupChat_dyanmicText, item.getContent()).addOnClickListener(R.id.iv_dynamic_reply)//评论
                            .addOnClickListener(R.id.iv_dynamic_like);
                    ImageView mImg = helper.getView(R.id.iv_groupChat_dynamicImg);
                    ImgLoaderUtils.loadImgWithCorners(mContext, images.get(0), 5, mImg);
                } else {
                    helper.setVisible(R.id.fl_groupChat_dynamicLayout, false).setVisible(R.id.tv_dynamic_content, true).setText(R.id.tv_dynamic_content, item.getContent());
                }
                //设置评论数和点赞数
                helper.setText(R.id.tv_dynamic_commentCount, item.getCommentCount() + "").setText(R.id.tv_dynamic_likeCount, item.getLikeCount() + "")
                        .addOnClickListener(R.id.fl_groupChat_contentLayout)//点击跳转动态详情界面
                        .addOnClickListener(R.id.iv_dynamic_reply)//评论
                        .addOnClickListener(R.id.iv_dynamic_like);
                // Only type 3 recolors the plain content view; type 0 keeps the colors its layout
                // defines.
                if (helper.getItemViewType() == 3) {
                    helper.setBackgroundRes(R.id.tv_dynamic_content, ProjectDifferenceManager.getGroupChatBackgroud()).
                            setTextColor(R.id.tv_dynamic_content, ProjectDifferenceManager.getGroupChatFontColor());
                }
                // A like flag of 0 shows the gray icon; any other value shows the red one.
                if (item.getIsLike() == 0) {
                    helper.setImageResource(R.id.iv_dynamic_like, R.mipmap.like_icon_gray);
                } else {
                    helper.setImageResource(R.id.iv_dynamic_like, R.mipmap.like_icon_red);
                }
                break;
            case 1://文字类
            case 4:
                // Both views get an explicit visibility because this layout is shared with the
                // image types.
                helper.setText(R.id.tv_groupChat_text, item.getContent()).setVisible(R.id.tv_groupChat_text, true)
                        .setVisible(R.id.iv_groupChat_img, false).setText(R.id.tv_groupChat_text, item.getContent());
                if (helper.getItemViewType() == 4) {
                    helper.setBackgroundRes(R.id.fl_groupChat_layout, ProjectDifferenceManager.getGroupChatBackgroud()).
                            setTextColor(R.id.tv_groupChat_text, ProjectDifferenceManager.getGroupChatFontColor());
                }
                break;
            case 2://图片类
            case 5:
                // Only image rows register a click on the image view.
                helper.setVisible(R.id.tv_groupChat_text, false).setVisible(R.id.iv_groupChat_img, true).addOnClickListener(R.id.iv_groupChat_img);
                if (helper.getItemViewType() == 5) {
                    helper.setBackgroundRes(R.id.fl_groupChat_layout, ProjectDifferenceManager.getGroupChatBackgroud());
                }
                // Only the first image URL is loaded, and nothing is loaded when the list is
                // empty.
                if (!images.isEmpty()) {
                    ImageView mImg = helper.getView(R.id.iv_groupChat_img);
                    ImgLoaderUtils.loadImg(mContext, images.get(0), mImg);
                }
                break;
        }
    }

    /**
     * 设置发布者头像
     *
     * @param item
     * @param iconImg
     */
    private void setUserHeadIcon(DynamicListBean item, CircleImageView iconImg) {
        // With no image URL, a default avatar is chosen by sex: 1 woman, 0 man. Any other value
        // clears the view.
        String mineHeadImage = item.getMineHeadImage();
        if (!TextUtils.isEmpty(mineHeadImage)) {
            ImgLoaderUtils.loadImg(mContext, mineHeadImage, iconImg);
        } else {
            int mineSex = item.getMineSex();
            if (mineSex == 1) {
                ImgLoaderUtils.loadImg(mContext, ProjectDifferenceManager.getHeadiconWoman(), iconImg);
            } else if (mineSex == 0) {
                ImgLoaderUtils.loadImg(mContext, ProjectDifferenceManager.getHeadiconMan(), iconImg);
            } else {
                Glide.with(mContext).clear(iconImg);
            }
        }
    }

    /**
     * 更新评论数
     *
     * @param id
     * @param count
     */
    public void upDataComment(String id, String count) {
        // Searches the list for the ID and updates only the first match. id must not be null, and
        // a count that is not a decimal integer makes Integer.valueOf throw NumberFormatException.
        // The whole list is redrawn even when no ID matches.
        List<DynamicListBean> data = getData();
        int position = -1;
        for (DynamicListBean dynamicListBean : data) {
            position++;
            if (id.equals(dynamicListBean.getID())) {
                dynamicListBean.setCommentCount(Integer.valueOf(count));
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * @param groupType "2":非关注里面的数据,显示所属群组名字
     */
    public void setGroupType(String groupType) {
        // Triggers no redraw, so rows show the new name format only when they are next bound.
        this.groupType = groupType;
    }

    /**
     * 设置 title为红色
     *
     * @param pos
     */
    public void setTitleColorRed(int pos) {
        // The previously highlighted row and the newly chosen row are both redrawn.
        int oldPos = this.mRedTitlePos;
        this.mRedTitlePos = pos;
        // Example: with row 2 highlighted, setTitleColorRed(5) redraws rows 2 and 5; calling it
        // again with 5 redraws only row 5.
        if (oldPos != -1 && oldPos != pos) {
            notifyItemChanged(oldPos);
        }
        notifyItemChanged(mRedTitlePos);
    }

}
