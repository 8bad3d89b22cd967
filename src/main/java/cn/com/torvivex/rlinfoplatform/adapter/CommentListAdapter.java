/*
 * Renders a mixed list with two row kinds: type 1 is a comment with its avatar and up to two
 * inline replies, and type 2 is a user who liked the post, shown with name and avatar. Reply lines
 * are built from clickable name spans, and taps on those names go to the single listener stored by
 * setOnUserClickListener. Taps on the avatar and reply button are registered as child clicks and
 * are handled by whoever owns the adapter.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.CommentReplyBean;
import cn.com.torvivex.rlinfoplatform.beans.DynamicDetailTypeBean;
import cn.com.torvivex.rlinfoplatform.beans.DynamicInfoLikeBean;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 评论列表
 */
public class CommentListAdapter extends BaseMultiItemQuickAdapter<DynamicDetailTypeBean, BaseViewHolder> {

    /**
     * Receives taps on user names inside reply lines and holds null until setOnUserClickListener
     * is called.
     */
    private iOnUserClick iOnUserClick;
    public CommentListAdapter(List<DynamicDetailTypeBean> data) {
        super(data);

        // Type 1 uses the comment layout and type 2 reuses the group layout for like rows, so each
        // item's type must be one of these two.
        addItemType(1, R.layout.item_dynamic_comment);
        addItemType(2, R.layout.item_my_group);
    }
    public interface iOnUserClick {
        /**
         * flag is true when the tapped name is the replier and false when it is the person being
         * replied to.
         */
        void onUserClick(CommentReplyBean reply, boolean flag);
    }
    public void setOnUserClickListener(iOnUserClick onUserClick){
        this.iOnUserClick = onUserClick;
    }
    @Override
    protected void convert(BaseViewHolder helper, DynamicDetailTypeBean item) {
        switch (helper.getItemViewType()) {
            case 1://动态评论
                CommentReplyBean reply = item.reply;
                String content = reply.getContent();//评论内容

                helper.setText(R.id.tv_comment_name, reply.getCommentator_RealName())
                        .setText(R.id.tv_comment_content, content)
                        .setText(R.id.tv_comment_createTime, reply.getDefCreateTimeStr())
                        .addOnClickListener(R.id.iv_comment_headImg)
                        .addOnClickListener(R.id.iv_comment_replyBtn);

                String mineHeadImage = reply.getCommentator_HeadImage();
                CircleImageView imageView = helper.getView(R.id.iv_comment_headImg);
                if (!TextUtils.isEmpty(mineHeadImage)) {
                    ImgLoaderUtils.loadImg(mContext, mineHeadImage, imageView);
                } else {
                    // Sex 1 loads the woman's default icon and 0 loads the man's. Any other value
                    // clears the view.
                    int mineSex  = reply.getCommentator_Sex();
                    if (mineSex == 1) {
                        ImgLoaderUtils.loadImg(mContext, ProjectDifferenceManager.getHeadiconWoman(), imageView);
                    } else if (mineSex == 0) {
                        ImgLoaderUtils.loadImg(mContext, ProjectDifferenceManager.getHeadiconMan(), imageView);
                    } else {
                        Glide.with(mContext).clear(imageView);
                    }
                }

                // At most two replies are shown inline. The loop binds child 0 to the first line
                // and child 1 to the second, then stops, so a longer list adds nothing more here.
                final List<CommentReplyBean> children = reply.getChildren();
                if(children != null && !children.isEmpty()) {
                    helper.setVisible(R.id.ll_comment_replyLayout, true);
                    int size = children.size();//回复数量
                    String parentId = reply.getID();
                    for (int i = 0; i < size; i++) {
                         if(i == 0){
                            final CommentReplyBean commentReplyBean = children.get(0);
                            setReplyDetail(helper, R.id.tv_comment_reply1, parentId, commentReplyBean);
                        }

                        if (i == 1) {
                            final CommentReplyBean commentReplyBean = children.get(1);
                            setReplyDetail(helper, R.id.tv_comment_reply2, parentId, commentReplyBean);
                            break;
                        }
                    }

                    // The total comes from getChildrenCount rather than the size of the children
                    // list, so the "see all N" link appears whenever that count exceeds 2.
                    int childrenCount = reply.getChildrenCount();
                    if(childrenCount > 2){
                        helper.setVisible(R.id.tv_comment_replyCount, true)
                                .setText(R.id.tv_comment_replyCount, "查看全部"+ childrenCount + "条评论 >");
                    }else {
                        helper.setVisible(R.id.tv_comment_replyCount, false);
                    }

                    // With one child the second reply line is hidden; otherwise it is shown again,
                    // because a reused row may have hidden it earlier.
                    if(size == 1){
                        helper.setVisible(R.id.tv_comment_reply2, false);
                    }else {
                        helper.setVisible(R.id.tv_comment_reply2, true);
                    }
                } else {
                    helper.setVisible(R.id.ll_comment_replyLayout, false);
                }

                // The comment row at layout position 1 has its divider hidden, and every other
                // comment row shows it.
                if (helper.getLayoutPosition() == 1) {
                    helper.setVisible(R.id.v_comment_line, false);
                } else {
                    helper.setVisible(R.id.v_comment_line, true);
                }
                break;


            case 2://点赞
                // Like rows use the same avatar fallback as comment rows: the picture URL first,
                // then a default icon chosen by sex, otherwise the view is cleared.
                DynamicInfoLikeBean dynamicLike = item.dynamicLike;
                helper.setText(R.id.tv_group_name, dynamicLike.getRealName())
                        .addOnClickListener(R.id.iv_group_image);

                String headImage = dynamicLike.getHeadImage();
                CircleImageView headImgView = helper.getView(R.id.iv_group_image);
                if (!TextUtils.isEmpty(headImage)) {
                    ImgLoaderUtils.loadImg(mContext, headImage, headImgView);
                } else {
                    int mineSex =dynamicLike.getSex();
                    if (mineSex == 1) {
                        ImgLoaderUtils.loadImg(mContext, ProjectDifferenceManager.getHeadiconWoman(), headImgView);
                    } else if (mineSex == 0) {
                        ImgLoaderUtils.loadImg(mContext, ProjectDifferenceManager.getHeadiconMan(), headImgView);
                    } else {
                        Glide.with(mContext).clear(headImgView);
                    }
                }

                break;

            default:
                break;
        }
    }

    /**
     * Writes one reply line into the given TextView: the replier's name, then either a colon or
     * "回复" plus the target's name and a colon, then the content. A reply whose parent ID is empty
     * or equals the top-level comment ID answers the comment itself and reads "A：text". Any other
     * parent means it answers another reply and reads "A回复B：text".
     */
    private void setReplyDetail(BaseViewHolder helper, int viewId, String parentId, final CommentReplyBean commentReplyBean) {
        String userName = commentReplyBean.getCommentator_RealName();//评论者的用户名

        TextView reply = helper.getView(viewId);
        // The view is cleared first because the appends below build on whatever text a reused view
        // already holds.
        reply.setText("");

        // Without the link movement method the clickable spans would be drawn but would not
        // receive taps.
        reply.setMovementMethod(LinkMovementMethod.getInstance());
        reply.append(initClickableSpan(userName, commentReplyBean, true));
        String parentID = commentReplyBean.getParentID();
        if (TextUtils.isEmpty(parentID) || parentId.equals(parentID)) {
            reply.append("：");

        } else {
            String getCommentatorBy_Name = commentReplyBean.getCommentatorBy_RealName();//被评论者的用户名
            reply.append("回复");
            reply.append(initClickableSpan(getCommentatorBy_Name, commentReplyBean, false));
            reply.append("：");
        }
        reply.append(commentReplyBean.getContent());
    }
    /**
     * Wraps the whole name in a clickable span that reports the reply bean and the flag to the listener:
     * true for the commentator's name, false for the name of the one replied to.
     */
    private SpannableString initClickableSpan(final String userName, final CommentReplyBean commentReplyBean, final boolean flag) {
        SpannableString clickString = new SpannableString(userName);
        clickString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                iOnUserClick.onUserClick(commentReplyBean, flag);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The parent applies the default link look, and the colour and underline are then
                // overridden so names appear in a fixed blue with no underline.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#6693F7"));
                ds.setUnderlineText(false);
            }
        }, 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return clickString;
    }

}
