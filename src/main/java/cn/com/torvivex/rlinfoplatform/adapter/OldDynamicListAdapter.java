/*
 * Binds each post bean into a list row: content text with clickable topic ranges, time, author
 * name, like and comment counts, like icon, badges, first tag, head image and a picture area. The
 * constructor reads the screen density once, for converting dp to pixels. upDataComment and
 * setAttention change beans in place in the adapter's data and then refresh the whole list, so the
 * next convert pass shows the new values. Taps on the row's head image, like, reply, pictures and
 * more button go to whatever item-child click listener the caller registers on the adapter.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.LayoutRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.activity.CommunityVoiceSearchActivity;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.IdentityBean;
import cn.com.torvivex.rlinfoplatform.beans.OldDynamicListBean;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;
import cn.com.torvivex.rlinfoplatform.utils.StringUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class OldDynamicListAdapter extends BaseQuickAdapter<OldDynamicListBean, BaseViewHolder> {

    /**
     * Rows are recycled, so any branch that sets a view for only some values leaves the previous
     * row's state in place for the other values.
     */
    @Override
    protected void convert(BaseViewHolder helper, OldDynamicListBean item) {

        String content = item.getContent();
        // initTopic returns the content with a ClickableSpan over each topic range that
        // StringUtils finds.
        SpannableString spannableString = initTopic(content);

        TextView tvContent = helper.getView(R.id.tv_dynamic_content);
        // Without LinkMovementMethod the TextView never passes taps to the ClickableSpans.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(spannableString);

        helper.setText(R.id.tv_dynamic_defCreateTime, item.getDefCreateTime())
                .setText(R.id.tv_dynamic_mineName, item.getMineName())
                .setText(R.id.tv_dynamic_likeCount, item.getLikeCount()+"")
                .setText(R.id.tv_dynamic_commentCount, item.getCommentCount() + "")

                .addOnClickListener(R.id.iv_dynamic_headImg)
                .addOnClickListener(R.id.iv_dynamic_like)
                .addOnClickListener(R.id.iv_dynamic_reply)
                .addOnClickListener(R.id.iv_dynamic_img1)
                .addOnClickListener(R.id.iv_dynamic_img2)
                .addOnClickListener(R.id.iv_dynamic_img3)
                .addOnClickListener(R.id.iv_dynamic_more);

        // isLike 0 gives the gray icon and 1 the red one; any other value keeps whatever icon the
        // recycled row had.
        int isLike = item.getIsLike();
        if (isLike == 0) {
            helper.setImageResource(R.id.iv_dynamic_like, R.mipmap.like_icon_gray);
        } else if (isLike == 1) {
            helper.setImageResource(R.id.iv_dynamic_like, R.mipmap.like_icon_red);
        }

        String mineID = item.getMineID();
        // The more button is hidden when the post's mineID equals the ID held in
        // MyConfig.accentMineData, and shown otherwise.
        if (MyConfig.accentMineData.getID().equals(mineID)) {
            helper.setVisible(R.id.iv_dynamic_more,false);
        } else {
            helper.setVisible(R.id.iv_dynamic_more,true);
        }

        int isSelf = item.getIsSelf();

        if (isSelf == 0) {

            GradientDrawable strokeGradient = new GradientDrawable();
            strokeGradient.setCornerRadius(5);
            int color = Color.parseColor("#FF6828");
            // The cast truncates, so a density of 1.5 gives a 1 px stroke and 2.0 gives 2 px.
            int dp = (int) (1 * density);
            strokeGradient.setStroke(dp, color);
        }
        List<String> tagName = item.getTagName();
        // Only the first tag is shown; an empty list hides the tag view.
        if (tagName.isEmpty()) {
            helper.setVisible(R.id.tv_dynamic_tag, false);
        } else {
            helper.setVisible(R.id.tv_dynamic_tag, true).setText(R.id.tv_dynamic_tag, tagName.get(0));
        }

        //人物身份
        IdentityBean identity = item.getIdentity();
        int isGroupHolder = identity.IsGroupHolder;
        // IsGroupHolder 1 shows the admin badge and 0 hides it; other values leave it as it was.
        switch (isGroupHolder) {
            case 0:
                helper.setVisible(R.id.iv_dynamic_admin, false);
                break;
            case 1:
                helper.setVisible(R.id.iv_dynamic_admin, true);
                break;
        }
        int political = identity.Political;
        // Only a Political value of 3 shows the party-member badge.
        if (political == 3) {
            helper.setVisible(R.id.iv_dynamic_partymember, true);
        } else {
            helper.setVisible(R.id.iv_dynamic_partymember, false);
        }

        //头像
        String mineHeadImage = item.getMineHeadImage();
        CircleImageView ivDynamicHeadImg = helper.getView(R.id.iv_dynamic_headImg);
        // With no head image URL, sex 1 loads the woman icon and 0 the man icon; other values keep
        // the recycled row's image.
        if (!TextUtils.isEmpty(mineHeadImage)) {
            ImgLoaderUtils.loadImg(mContext, mineHeadImage, ivDynamicHeadImg);

        } else {
            int mineSex = item.getMineSex();
            if (mineSex == 1) {

                ImgLoaderUtils.loadImg(mContext, ProjectDifferenceManager.getHeadiconWoman(), ivDynamicHeadImg);
            } else if (mineSex == 0) {

                ImgLoaderUtils.loadImg(mContext, ProjectDifferenceManager.getHeadiconMan(), ivDynamicHeadImg);
            }
        }


        List<String> imageUrl = item.getImageUrl();
        FrameLayout imgLayout = helper.getView(R.id.ll_dynamic_imgLayout);
        LayoutInflater.from(mContext);
        View inflate = null;
        // Clearing first stops a recycled row from showing the previous post's pictures; a list
        // with 0 or more than 3 URLs matches no case and leaves the area empty.
        imgLayout.removeAllViews();
        switch (imageUrl.size()) {
            case 1:
                ImageView img1 = inflate.findViewById(R.id.iv_dynamic_img1);
                ImgLoaderUtils.loadImgWithCorners(mContext, imageUrl.get(0), 5, img1);
                imgLayout.addView(inflate);
                break;
            case 2:
                ImageView img11 = inflate.findViewById(R.id.iv_dynamic_img1);
                ImgLoaderUtils.loadImgWithCorners(mContext, imageUrl.get(0), 5, img11);

                ImageView img21 = inflate.findViewById(R.id.iv_dynamic_img2);
                ImgLoaderUtils.loadImgWithCorners(mContext, imageUrl.get(1), 5, img21);
                imgLayout.addView(inflate);
                break;
            case 3:
                ImageView img13 = inflate.findViewById(R.id.iv_dynamic_img1);
                ImgLoaderUtils.loadImgWithCorners(mContext, imageUrl.get(0), 5, img13);

                ImageView img23 = inflate.findViewById(R.id.iv_dynamic_img2);
                ImgLoaderUtils.loadImgWithCorners(mContext, imageUrl.get(1), 5, img23);

                ImageView img33 = inflate.findViewById(R.id.iv_dynamic_img3);
                ImgLoaderUtils.loadImgWithCorners(mContext, imageUrl.get(2), 5, img33);
                imgLayout.addView(inflate);
                break;
        }

    }

    /**
     * Pixels per dp, set once in the constructor from RLIApplication's display metrics.
     */
    private final float density;

    public OldDynamicListAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
        DisplayMetrics metrics = RLIApplication.getMetrics();
        density = metrics.density;

    }

    /**
     * Each TopicCount has an inclusive endPos, so one is added to get the exclusive end that
     * substring and setSpan expect; for example, a topic at positions 0 to 4 gets span [0, 5) and
     * the five-character search text content.substring(0, 5).
     */
    private SpannableString initTopic(String content) {
        List<StringUtils.TopicCount> topicCounts = StringUtils.initTopicList(content);


        SpannableString clickString = new SpannableString(content);
        for (StringUtils.TopicCount count : topicCounts) {
            clickString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The text inside the tapped range becomes the search text, and
                    // CommunityVoiceSearchActivity is started with type false.
                    String substring = content.substring(count.startPos, count.endPos + 1);
                    Log.i("===","文字被点击" + substring );

                    Intent intent = new Intent(mContext, CommunityVoiceSearchActivity.class);
                    intent.putExtra("type", false);
                    intent.putExtra("searchContent", substring);
                    mContext.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);

                    // Runs after super, so the fixed color and the missing underline override the
                    // default link look.
                    ds.setColor(Color.parseColor("#6693F7"));
                    ds.setUnderlineText(false);
                }
            }, count.startPos, count.endPos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return clickString;

    }

    /**
     * Stops at the first bean whose ID matches and sets its comment count from the string, so "12"
     * becomes 12. Integer.valueOf throws on text that is not a number, before any refresh happens.
     * The whole list is refreshed even when no ID matches.
     */
    public void upDataComment(String id, String count) {
        List<OldDynamicListBean> data = getData();

        for (OldDynamicListBean dynamicListBean : data) {
            if (id.equals(dynamicListBean.getID())) {
                dynamicListBean.setCommentCount(Integer.valueOf(count));
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * attention is taken as the current state and flipped (0 becomes 1, 1 becomes 0), on every
     * post by that author, not just the first. Any other value leaves the beans as they are but
     * still refreshes the list.
     */
    public void setAttention(int attention, String mineId) {
        List<OldDynamicListBean> data = getData();
        for (OldDynamicListBean dynamicListBean : data) {
            String id = dynamicListBean.getMineID();
            if (mineId.equals(id)) {
                if (attention == 0) {
                    dynamicListBean.setAttention(1);
                } else if (attention == 1) {
                    dynamicListBean.setAttention(0);
                }
            }
        }
        notifyDataSetChanged();
    }
}
