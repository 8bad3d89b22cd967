/*
 * Binds DynamicListBean posts into a BaseQuickAdapter row: text content, author, time and
 * department, like and comment counts, role badges, a head image and a grid of network images. In
 * group type "3", topic ranges found by StringUtils become clickable spans that open a search
 * limited to posts. Each image view is built in code, tagged with the whole URL list and its own
 * index, and routed to this adapter's onClick, which opens a full-screen image list. upDataComment
 * and setAttention change matching items in place and then redraw.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.activity.ImgListDetailActivity;
import cn.com.torvivex.rlinfoplatform.activity.SearchResultActivity;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.CommunityTagBean;
import cn.com.torvivex.rlinfoplatform.beans.DynamicListBean;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;
import cn.com.torvivex.rlinfoplatform.utils.StringUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class DynamicListAdapter extends BaseQuickAdapter<DynamicListBean, BaseViewHolder> implements View.OnClickListener {

    /**
     * Screen density captured once at construction from the application's metrics.
     */
    private final float density;
    /**
     * Size and spacing values, in pixels, used by initTags; paddingLeft is also read by
     * initImageView.
     */
    int textSize;
    int paddingTop;
    int marginTop;
    int paddingLeft;
    int marginRight;
    /**
     * The current row of up to three images while initImageView builds the grid.
     */
    private LinearLayout mImgLayout;
    int drawablePadding;
    Drawable mVoicePoint;

    /**
     * layoutResId is the row layout BaseQuickAdapter inflates for each item.
     */
    public DynamicListAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
        this.density = RLIApplication.getMetrics().density;
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicListBean item) {
        //设置动态数据----------------------------------------------------------------
        String content = item.getContent();
        TextView helperView = helper.getView(R.id.tv_dynamic_content);//动态文字内容
        // Topic links apply only when the current group type is "3"; LinkMovementMethod is needed
        // or the ClickableSpans never receive taps.
        if ("3".equals(MyConfig.accentGroupData.getGroupType())) {
            SpannableString spannableString = initTopic(content);
            helperView.setMovementMethod(LinkMovementMethod.getInstance());
            helperView.setText(spannableString);
        } else {
            helperView.setText(content);
        }

        String deptName = item.getDeptName();
        // A null department is shown as empty, not as the text "null", in the time line.
        if (deptName == null) {
            deptName = "";
        }

        // Counts are joined to "" to make strings, so setText gets text and not an int resource
        // id; the listed child ids report taps to the adapter's item child click listener.
        helper.setText(R.id.tv_dynamic_defCreateTime, item.getCreateTimeStr() + "     " + deptName)
                .setText(R.id.tv_dynamic_mineName, item.getRealName())
                .setText(R.id.tv_dynamic_likeCount, "" + item.getLikeCount())
                .setText(R.id.tv_dynamic_commentCount, "" + item.getCommentCount())
                .addOnClickListener(R.id.rl_dynamic_userInfoLayout)//关注(点击头像)
                .addOnClickListener(R.id.iv_dynamic_like)//点赞
                .addOnClickListener(R.id.iv_dynamic_reply)//回复
                .addOnClickListener(R.id.iv_dynamic_more)//更多
                .addOnClickListener(R.id.tv_dynamic_content);//文字内容

        //判断发表的动态是否被点赞了，设置点赞状态---------------------------------------------
        int isLike = item.getIsLike();
        // Only 0 and 1 set an icon; any other value leaves whatever icon the recycled row last
        // had.
        if (isLike == 0) {
            helper.setImageResource(R.id.iv_dynamic_like, R.mipmap.like_icon_gray);
        } else if (isLike == 1) {
            helper.setImageResource(R.id.iv_dynamic_like, R.mipmap.like_icon_red);
        }

        //设置群主和党员图标显示-----------------------------------------
        String mineID = item.getMineID();
        Resources resources = mContext.getResources();//获取资源
        // The admin badge is touched only when the current group's holder flag is 1; otherwise it
        // keeps its layout or recycled state.
        if (MyConfig.accentGroupData.getIsGroupHolder() == 1) {
            int isGroupHolder = item.getIsGroupHolder();
            switch (isGroupHolder) {
                case 0:
                    helper.setVisible(R.id.iv_dynamic_admin, false);
                    break;
                case 1:
                    helper.setVisible(R.id.iv_dynamic_admin, true);
                    break;
            }
        }

        // The party member badge is updated only while MyConfig.isMember is true.
        if(MyConfig.isMember){
            if(item.getIsPartyMember()==1){
                helper.setVisible(R.id.iv_dynamic_partymember, true);
            }else{
                helper.setVisible(R.id.iv_dynamic_partymember, false);
            }
        }

        //设置头像-------------------------------------------------------------------
        String mineHeadImage = item.getMineHeadImage();
        CircleImageView imageView = helper.getView(R.id.iv_dynamic_headImg);
        // With no head image the default depends on sex: 1 is woman, 0 is man, and other values
        // clear the view.
        if (!TextUtils.isEmpty(mineHeadImage)) {//头像不为空
            ImgLoaderUtils.loadImg(mContext, mineHeadImage, imageView);
        } else {
            int mineSex = item.getMineSex();
            if (mineSex == 1) {//女
                ImgLoaderUtils.loadImg(mContext, ProjectDifferenceManager.getHeadiconWoman(), imageView);
            } else if (mineSex == 0) {//男
                ImgLoaderUtils.loadImg(mContext, ProjectDifferenceManager.getHeadiconMan(), imageView);
            } else {
                Glide.with(mContext).clear(imageView);
            }
        }
        //-------------------------------------------------------------------------
        List<String> imageUrl = item.getImages();
        LinearLayout imgLayout = helper.getView(R.id.ll_dynamic_imgLayout);
        // Runs before initImageView adds new rows, so a recycled row never keeps the previous
        // item's images.
        imgLayout.removeAllViews();//清除之前产生的网络图片(导致图片错乱，加载过快)
        initImageView( imgLayout,  imageUrl);
    }

    /**
     * 初始化网络图片 的显示控件
     *
     * @param imgLayout
     * @param imageUrl
     */
    private void initImageView(LinearLayout imgLayout, List<String> imageUrl) {
        DisplayMetrics metrics = RLIApplication.getMetrics();//获取屏幕信息
        //设置存放ImageView的容器所占的空间及图片的大小
        if (paddingLeft == 0) {
            // Resolved once on first use, as long as paddingLeft is still 0, and kept for later
            // rows and for initTags.
            paddingLeft = (int) mContext.getResources().getDimension(R.dimen.dimen_15dp);
        }
        // Three images share the width left after both side paddings and three 5dp margins, e.g.
        // 1080 px at density 3 with a 45 px padding gives (1080 − 15×3 − 90)/3 = 315 px squares.
        int imgWidth = (int) ((metrics.widthPixels - 15 * metrics.density - paddingLeft * 2) / 3);
        LinearLayout.LayoutParams imgViewParams = new LinearLayout.LayoutParams(imgWidth, imgWidth);
        // Each image gets a 5dp left margin; this is the 15 × density taken off the row width
        // above.
        imgViewParams.setMargins((int) (5 * metrics.density), 0, 0, 0);
        //设置图片的显示控件
        for (int i = 0; i < imageUrl.size(); i++) {
            // A new row starts at indexes 0, 3, 6 and so on, so 4 images give two rows of 3 and 1;
            // with an empty list no row is added.
            if (i % 3 == 0) {//每行最多显示3张图片
                mImgLayout = new LinearLayout(mContext);
                mImgLayout.setPadding(0, (int) (5 * metrics.density), 0, 0);
                imgLayout.addView(mImgLayout);
            }
            ImageView img = new ImageView(mContext);
            img.setLayoutParams(imgViewParams);
            // The full URL list and the index travel with the view so onClick can open the list at
            // the tapped image.
            img.setTag(R.id.tag_img_url, imageUrl);
            img.setTag(R.id.tag_img_pos, i);
            img.setOnClickListener(this);
            ImgLoaderUtils.loadImgWithCorners(mContext, imageUrl.get(i), 5, img);//加载图片
            mImgLayout.addView(img);
        }
    }

    /**
     * 添加标签
     *
     * @param communityTagBean
     */
    private TextView initTags(CommunityTagBean communityTagBean, Resources resources) {
        // Builds one rounded tag label for a FlexboxLayout from textSize, paddingLeft, paddingTop,
        // marginTop, marginRight, drawablePadding and mVoicePoint, all read as they stand when
        // called.
        String tagName = communityTagBean.getTagName();
        TextView tag = new TextView(mContext);

        tag.setTextColor(resources.getColor(R.color.text_color1));
        tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tag.setText(tagName);
        //设置内边距
        tag.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);

        GradientDrawable background = new GradientDrawable();
        // Radius of 60 px, shaping typical tag heights into a pill.
        background.setCornerRadius(60);//设置圆角
        background.setColor(Color.parseColor("#FFEFE5"));

        tag.setBackground(background);

        //FlexboxLayout,添加子view,调好间隔
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, marginTop, marginRight, 0);
        tag.setLayoutParams(params);

        // mVoicePoint is drawn left of the text at its intrinsic size; if it is null no drawable
        // is shown.
        tag.setCompoundDrawablesWithIntrinsicBounds(mVoicePoint, null, null, null);//设置drawableLeft
        tag.setCompoundDrawablePadding(drawablePadding);
        return tag;
    }

    /**
     * 初始化专题文字,设置文字点击
     *
     * @param content
     * @return
     */
    private SpannableString initTopic(final String content) {
        // Each TopicCount gives a start and an inclusive end index into content, hence the endPos
        // + 1 below for substring and span bounds.
        final List<StringUtils.TopicCount> topicCounts = StringUtils.initTopicList(content);
        SpannableString clickString = new SpannableString(content);
        for (final StringUtils.TopicCount count : topicCounts) {
            // Each topic range gets its own span; a tap opens SearchResultActivity with the tapped
            // topic text, types limited to "Dynamic" and flags marking that only the post list is
            // shown.
            clickString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    //截取字符串,获取点击的专题
                    String substring = content.substring(count.startPos, count.endPos + 1);
                    Log.i("===", "文字被点击" + substring);
                    Intent intent = new Intent(mContext, SearchResultActivity.class);
                    //只搜索动态
                    ArrayList<String> types = new ArrayList<>();
                    types.add("Dynamic");
                    intent.putExtra("type", types);
                    intent.putExtra("searchContent", substring);
                    intent.putExtra("boolean", true);
                    intent.putExtra("isJustShowDynamicList", true);//表示是从专题点击进来的
                    mContext.startActivity(intent);//跳转搜索结果界面
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#6693F7"));//设置专题字体颜色
                    ds.setUnderlineText(false);//设置隐藏下划线
                }
            }, count.startPos, count.endPos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return clickString;
    }

    /**
     * 更新评论数
     *
     * @param id    更新的动态id
     * @param count 评论数
     */
    public void upDataComment(String id, String count) {
        // Updates only the first item whose ID equals id and then redraws the whole list;
        // Integer.valueOf throws NumberFormatException if count is not a decimal integer.
        List<DynamicListBean> data = getData();
        for (DynamicListBean dynamicListBean : data) {
            String mID = dynamicListBean.getID();
            if (id.equals(mID)) {
                dynamicListBean.setCommentCount(Integer.valueOf(count));
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 设置关注或取消关注
     *
     * @param attention
     * @param mineId
     */
    public void setAttention(int attention, String mineId) {
        // attention is the current state and gets flipped: 0 becomes 1, 1 becomes 0, on every
        // item whose mine ID matches.
        List<DynamicListBean> data = getData();
        // Unlike upDataComment this does not stop at the first match, because many posts can share
        // one author.
        for (DynamicListBean dynamicListBean : data) {
            String mID = dynamicListBean.getMineID();
            if (mineId.equals(mID)) {
                if (attention == 0) {
                    dynamicListBean.setIsAttention(1);
                } else if (attention == 1) {
                    dynamicListBean.setIsAttention(0);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Reads the tags set in initImageView; the cast expects the stored image list to be an
        // ArrayList.
        ArrayList<String> imageUrl = (ArrayList<String>) v.getTag(R.id.tag_img_url);
        int position = (int) v.getTag(R.id.tag_img_pos);
        LogUtils.logi("imageUrl =" + imageUrl);
        Intent intent = new Intent(mContext, ImgListDetailActivity.class);
        intent.putExtra("imgPaths", imageUrl);
        intent.putExtra("imgType", 0);//标识从动态界面中跳转过去的
        intent.putExtra("imgPosition", position);
        mContext.startActivity(intent);
    }

}
