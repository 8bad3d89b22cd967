/*
 * Shows the group's topic tags as pill-shaped chips in a FlexboxLayout and lets the user add, show
 * or hide, and delete them through requests to the server. onCreate loads the list, and getTagList
 * builds one chip per returned tag with initTags, which stores each tag's ID and display flag on
 * the view itself. A click sends that ID through displayTag and flips the chip's look when the
 * server succeeds. A confirmed long press removes the chip after a successful delete, and
 * createTag validates the name, then clears all chips and reloads the list. Group and user IDs
 * come from the shared MyConfig data.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.OnClick;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.CommunityTagBean;
import cn.com.torvivex.rlinfoplatform.beans.HttpCommonBean;
import cn.com.torvivex.rlinfoplatform.common.BaseAppCompatActivity;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

/**
 * activity: 话题管理
 **/
public class VoiceTagManageActivity extends BaseAppCompatActivity implements View.OnClickListener,View.OnLongClickListener {


    @BindView(R.id.et_manageTag_tagName)
    EditText mInputTagName;
    @BindView(R.id.fbl_manageTag_tags)
    FlexboxLayout mTagsLayout;

    /**
     * Text colour for tags whose display flag is 1; textColor2 below is used for flag 0 and after
     * a tag is hidden.
     */
    @BindColor(R.color.text_color1)
    int textColor;
    @BindColor(R.color.text_color2)
    int textColor2;
    @BindColor(R.color.border_color1)
    int borderColor1;
    /**
     * marginRight and marginTop space the chips apart in the flex layout; paddingTop is used as
     * the chips' left and right padding, and drawablePadding as their top and bottom padding and
     * the gap beside the dot.
     */
    @BindDimen(R.dimen.margin_20)
    int marginRight;
    @BindDimen(R.dimen.margin_10)
    int marginTop;
    @BindDimen(R.dimen.padding_7)
    int drawablePadding;
    @BindDimen(R.dimen.padding_14)
    int paddingTop;
    /**
     * The red dot marks a shown tag (flag 1) and the gray dot below marks a hidden one (flag 0).
     */
    @BindDrawable(R.mipmap.voice_point_red)
    Drawable mVoiceRedPoint;
    @BindDrawable(R.mipmap.voice_point_gray)
    Drawable mVoiceGrayPoint;

    /**
     * Screen metrics read in init; initTags needs its density to size the chip border.
     */
    private DisplayMetrics metrics;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_tag);
        // init runs first so metrics is set before getTagList's response builds any chip.
        init();
        getTagList();
    }
    private void init(){
        initToolbar("本群话题");
        metrics = RLIApplication.getMetrics();
        // Gives the name field a light filled background with 10 px rounded corners.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(10f);
        drawable.setColor(Color.parseColor("#F7F9FC"));
        mInputTagName.setBackground(drawable);
    }

    /**
     * 获得群话题列表
     */
    private void getTagList(){
        // The query carries the current group ID, the user's ID and the group type, all taken from
        // MyConfig.
        String mParmas = String.format("?groupID=%s&mineID=%s&type=%s",MyConfig.accentGroupData.getGroupID(),MyConfig.accentMineData.getID(),MyConfig.accentGroupData.getGroupType());
        String path = RLIapi.HOST_PORT.concat("/Api/Group/GetTagList").concat(mParmas);
        LogUtils.logi("path ="+path);
        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("response ="+response);
                JSONObject object = JSON.parseObject(response);
                Boolean isSuccess = object.getBoolean("IsSuccess");
                String message = object.getString("Message");
                if(isSuccess){
                    List<CommunityTagBean> tagList = JSON.parseArray(object.getString("TagList"), CommunityTagBean.class);
                    // Chips are appended in the order the server lists them. Nothing is cleared
                    // here, so a caller that reloads must empty mTagsLayout first, as createTag
                    // does.
                    for (CommunityTagBean communityTagBean : tagList) {

                      initTags(communityTagBean);
                    }
                }else {
                    // On failure the server's Message is shown and the chips already on screen
                    // stay as they were.
                    Toast.makeText(VoiceTagManageActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds one rounded, outlined chip for a tag. The tag ID is stored under R.id.tag_id and its
     * shown state under R.id.tag_type, so the click and delete handlers can send them back.
     */
    private void initTags(CommunityTagBean communityTagBean) {
        TextView tag = new TextView(this);
        tag.setTextColor(textColor);
        tag.setText(communityTagBean.getTagName());
        tag.setPadding(paddingTop,drawablePadding,paddingTop,drawablePadding);
        GradientDrawable background = new GradientDrawable();
        // A 60 px corner radius rounds the chip's ends. The border is 1 dp in pixels, for example
        // 3 px at density 3.0; the cast truncates, so density 1.5 gives 1 px.
        background.setCornerRadius(60);
        background.setStroke((int) (1f*metrics.density),borderColor1);
        tag.setBackground(background);
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,marginTop,marginRight,0);
        tag.setLayoutParams(params);
        // Keeping the ID and flag on the view is how onClick, displayTag and deleteTag recover
        // them without a separate list.
        tag.setTag(R.id.tag_id,communityTagBean.getTagID());
        tag.setTag(R.id.tag_type,communityTagBean.getIsDisplay());
        Object displayState = tag.getTag(R.id.tag_type);
        // Comparing with Integer.valueOf(...).equals works on the boxed tag value. Any flag other
        // than 0 or 1 leaves the chip with no dot and in textColor.
        if(Integer.valueOf(1).equals(displayState)){
            tag.setCompoundDrawablesWithIntrinsicBounds(mVoiceRedPoint,null,null, null);
            tag.setCompoundDrawablePadding(drawablePadding);
        }else if(Integer.valueOf(0).equals(displayState)){
            tag.setCompoundDrawablesWithIntrinsicBounds(mVoiceGrayPoint,null,null, null);
            tag.setCompoundDrawablePadding(drawablePadding);
            tag.setTextColor(textColor2);
        }
        // The activity itself handles clicks and long presses for every chip.
        tag.setOnClickListener(this);
        tag.setOnLongClickListener(this);
        mTagsLayout.addView(tag);
    }

    /**
     * 点击对应的话题显示或隐藏
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Chips are the only views given this listener, so the cast to TextView holds.
        displayTag((TextView)v);
    }
    /**
     * 创建新的话题
     */
    @OnClick(R.id.tv_manageTag_createBtn)
    void createTag(){
        String name = mInputTagName.getText().toString();
        if(TextUtils.isEmpty(name)){
            Toast.makeText(this, "请输入话题的名字", Toast.LENGTH_SHORT).show();
        }else if(name.length()>4){
            Toast.makeText(this, "话题的名字限制在4字以内", Toast.LENGTH_SHORT).show();
        }else {
            // Only the tag name is URI-encoded, because it is free user text; for example, spaces
            // or Chinese characters are percent-encoded before the name is appended.
            String mParmas = String.format("?groupMineID=%s&groupID=%s&groupType=%s&tagName=%s",MyConfig.accentMineData.getID(),MyConfig.accentGroupData.getGroupID(),MyConfig.accentGroupData.getGroupType(),Uri.encode(name));
            String path = RLIapi.HOST_PORT.concat("/Api/Group/CreateTag").concat(mParmas);
            HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
                @Override
                public void onResponse(String response) {
                    LogUtils.logi("response ="+response);
                    HttpCommonBean httpCommonBean = JSON.parseObject(response, HttpCommonBean.class);
                    if(httpCommonBean.IsSuccess){
                        // All chips are removed before getTagList adds the full list again,
                        // because getTagList only appends; without this step every existing tag
                        // would appear twice.
                        mTagsLayout.removeAllViews();// 清空重新获得
                        mInputTagName.setText("");
                        getTagList();
                    }
                    // The server's message is shown whether or not creation succeeded; on failure
                    // the typed name is kept.
                    Toast.makeText(VoiceTagManageActivity.this, httpCommonBean.Message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    /**
     * 设置显示或隐藏
     * @param tag
     */
    private void displayTag(final TextView tag){
        // The flag is read before the request so the callback knows which way to flip. The
        // unboxing expects the Integer that initTags stored.
        final int isDisplay = (Integer)tag.getTag(R.id.tag_type);
        // Only the tag ID is sent. The chip then mirrors the new state locally instead of
        // reloading the list.
        String mParmas = String.format("?tagID=%s",tag.getTag(R.id.tag_id));
        String path = RLIapi.HOST_PORT.concat("/Api/Group/displayTag").concat(mParmas);
        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("response ="+response);
                HttpCommonBean httpCommonBean = JSON.parseObject(response, HttpCommonBean.class);
                if(httpCommonBean.IsSuccess){
                    // Flag 0 becomes 1 with the red dot and normal colour, and flag 1 becomes 0
                    // with the gray dot and textColor2. The new flag is written back so the next
                    // click flips the other way.
                    if(isDisplay == 0){
                        tag.setCompoundDrawablesWithIntrinsicBounds(mVoiceRedPoint,null,null, null);
                        tag.setCompoundDrawablePadding(drawablePadding);
                        tag.setTextColor(textColor);
                        tag.setTag(R.id.tag_type,1);
                    }else if(isDisplay == 1){
                        tag.setCompoundDrawablesWithIntrinsicBounds(mVoiceGrayPoint,null,null, null);
                        tag.setCompoundDrawablePadding(drawablePadding);
                        tag.setTextColor(textColor2);
                        tag.setTag(R.id.tag_type,0);
                    }
                }
                Toast.makeText(VoiceTagManageActivity.this, httpCommonBean.Message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 删除话题的操作
     * @param tag
     */
    private void deleteTag(final View tag){
        String mParmas = String.format("?tagID=%s",tag.getTag(R.id.tag_id));
        String path = RLIapi.HOST_PORT.concat("/Api/Group/DeleteTag").concat(mParmas);
        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("response");
                LogUtils.logi("response ="+response);
                HttpCommonBean httpCommonBean = JSON.parseObject(response, HttpCommonBean.class);
                // The chip is removed only after the server confirms; otherwise it stays and the
                // toast shows the server's message.
                if(httpCommonBean.IsSuccess){
                    mTagsLayout.removeView(tag);// 成功删除
                }
                Toast.makeText(VoiceTagManageActivity.this, httpCommonBean.Message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onLongClick(final View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("要删除这个话题吗？");
        builder.setNegativeButton("取消",null);
        // Deletion needs confirmation; the negative button has no listener and only closes the
        // dialog.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteTag(v);
            }
        });
        builder.show();
        // Returning true consumes the long press, so releasing the finger does not also
        // deliver a click to onClick.
        return true;
    }
}
