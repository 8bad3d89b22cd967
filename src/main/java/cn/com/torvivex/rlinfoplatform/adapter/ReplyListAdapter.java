/*
 * Binds comment-reply beans into list rows: convert fills in the name, time, avatar and divider,
 * then setReplyDetail builds the body text. When the reply is nested, that text starts with the
 * replied-to user's name in blue, and tapping the name opens UserDynamicActivity for that user
 * through the span from initClickableSpan. The avatar and reply button are only registered as
 * child clicks, so the hosting screen handles them. Call setParentID before rows bind, since
 * setReplyDetail compares each reply's parent against it.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.activity.UserDynamicActivity;
import cn.com.torvivex.rlinfoplatform.beans.CommentReplyBean;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

public class ReplyListAdapter extends BaseQuickAdapter<CommentReplyBean,BaseViewHolder> {

    private Context mContext;
    /**
     * Starts empty so the equals call in setReplyDetail works before setParentID has run; passing
     * null to setParentID would make that call throw.
     */
    private String mParentID = "";

    public ReplyListAdapter(Context context, @LayoutRes int layoutResId) {
        super(layoutResId);
        this.mContext = context;
    }

    public void setParentID(String parentID) {
        LogUtils.logi("parentID =" + parentID);
        this.mParentID = parentID;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentReplyBean item) {
        // The head image and reply button are registered as child clicks, so the adapter's
        // item-child click listener receives their taps.
        helper.setText(R.id.tv_comment_name,item.getCommentator_RealName())
                .setText(R.id.tv_comment_createTime, item.getDefCreateTimeStr())
                .addOnClickListener(R.id.iv_comment_headImg)
                .addOnClickListener(R.id.iv_comment_replyBtn);
        String mineHeadImage = item.getCommentator_HeadImage();
        CircleImageView imageView = helper.getView(R.id.iv_comment_headImg);
        // With no head image, the avatar falls back to a default chosen by sex: 1 is the woman
        // icon and 0 the man icon. Any other value clears the view.
        if(!TextUtils.isEmpty(mineHeadImage)){
            ImgLoaderUtils.loadImg(mContext,mineHeadImage,imageView);
        }else {
            int mineSex = item.getCommentator_Sex();
            if (mineSex == 1){
                ImgLoaderUtils.loadImg(mContext, ProjectDifferenceManager.getHeadiconWoman(),imageView);
            }else if (mineSex == 0){
                ImgLoaderUtils.loadImg(mContext,ProjectDifferenceManager.getHeadiconMan(),imageView);
            }else {
                Glide.with(mContext).clear(imageView);
            }
        }
        setReplyDetail(helper, R.id.tv_comment_content, mParentID, item);

        // Only the row at layout position 1 hides its divider. The else branch is needed because
        // recycled holders keep the visibility of the row they last showed.
        if (helper.getLayoutPosition() == 1){
            helper.setVisible(R.id.v_comment_line,false);
        }else {
            helper.setVisible(R.id.v_comment_line,true);
        }
    }

    /**
     * 对评论进行评论的详情设置
     * @param helper
     * @param viewId
     * @param parentId
     * @param commentReplyBean
     */
    private void setReplyDetail(BaseViewHolder helper, @IdRes int viewId,  String parentId,CommentReplyBean commentReplyBean) {
        final String name = commentReplyBean.getCommentator_RealName();
        TextView reply = helper.getView(viewId);
        // The text is cleared first because it is built with append and the TextView may be reused
        // from another row.
        reply.setText("");
        // Without LinkMovementMethod the ClickableSpan below would draw but never receive taps.
        reply.setMovementMethod(LinkMovementMethod.getInstance());
        String parentID = commentReplyBean.getParentID();
        // The "回复name：" prefix appears only when the reply's parentID is set and differs from
        // mParentID. Example: with mParentID "A", a reply whose parentID is "A" shows only its
        // content, while one with parentID "B" shows 回复, the clickable replied-to name, then the
        // content.
        if (!TextUtils.isEmpty(parentID) && !parentId.equals(parentID)) {
            String getCommentatorBy_Name = commentReplyBean.getCommentatorBy_RealName();
            reply.append("回复");
            reply.append(initClickableSpan(getCommentatorBy_Name,commentReplyBean,false));
            reply.append("：");
        }
        reply.append(commentReplyBean.getContent());
    }

    /**
     * The flag picks which ID the click sends: true sends the commentator's ID and false the
     * replied-to user's ID. The only call here passes false.
     */
    private SpannableString initClickableSpan(String userName, final CommentReplyBean replyBean,
                                              final boolean b) {
        SpannableString clickString = new SpannableString(userName);
        // The span covers the whole name, from 0 to its length, and opens the user's dynamic page
        // with isMineDynamic set to false.
        clickString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                LogUtils.logi("文字被点击");
                Intent intent = new Intent(mContext, UserDynamicActivity.class);
                intent.putExtra("isMineDynamic", false);
                if (b) {
                    intent.putExtra("ID", replyBean.getCommentator_ID());
                } else {
                    intent.putExtra("ID", replyBean.getCommentatorBy_ID());
                }
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super runs first so the default link styling applies, then the colour is
                // overridden and the underline removed.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#6693F7"));
                ds.setUnderlineText(false);
            }
        }, 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return clickString;
    }
}
