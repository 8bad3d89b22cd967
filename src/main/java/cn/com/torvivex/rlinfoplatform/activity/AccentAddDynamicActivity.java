/*
 * Lets the user compose a post for a group, with text, up to six images, chosen tags, '#' topics
 * and a target group, and then submit it. onCreate registers with EventBus, builds the form in
 * init, then fetches the group's tags and the first page of the user's groups. Submitting first
 * sends the text and metadata, then uploads each image in turn under the ID the server returns,
 * flagging the last request as final. EventBus events bring back a chosen topic, a deleted image
 * and a chosen group. mSelectImgList drives the six image slots, and needWatcher, canGoToSelect
 * and needAddChar coordinate the text watcher with the topic screen.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.OnClick;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.VoiceMyGroupAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.CommunityTagBean;
import cn.com.torvivex.rlinfoplatform.beans.GroupListBean;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBean;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBeanV2;
import cn.com.torvivex.rlinfoplatform.beans.MyGroupBean;
import cn.com.torvivex.rlinfoplatform.common.BaseAppCompatActivity;
import cn.com.torvivex.rlinfoplatform.common.Constants;
import cn.com.torvivex.rlinfoplatform.common.ISwipeLayoutClickListener;
import cn.com.torvivex.rlinfoplatform.eventbus.CommunityVoiceEvent;
import cn.com.torvivex.rlinfoplatform.eventbus.DeleteImgEvent;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.utils.ImageLoader;
import cn.com.torvivex.rlinfoplatform.utils.ImageUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;
import cn.com.torvivex.rlinfoplatform.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayout;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AccentAddDynamicActivity extends BaseAppCompatActivity implements View.OnClickListener {


    /**
     * Stroke colour of an unselected tag; borderColor2 is filled in init from
     * ProjectDifferenceManager and used as the stroke of a selected tag.
     */
    @BindColor(R.color.border_color1) int borderColor1;//画笔颜色
    int borderColor2;//画笔颜色

    @BindView(R.id.rv_voice_groupList) RecyclerView mGroupList;
    @BindView(R.id.tv_accent_tag) TextView mTagsHint;
    @BindView(R.id.fbl_accent_tags) FlexboxLayout mTagsLayout;


    /**
     * Set in init before any tag view is built. initTags and the tag toggle multiply by its
     * density to get a 1dp stroke, e.g. density 3 gives a 3px border.
     */
    private DisplayMetrics metrics;
    //TextViews选中之后的Drawable
    Drawable mVoicePoint;

    /**
     * Left-hand dot for an unselected tag; mVoicePoint replaces it while the tag is selected.
     */
    @BindDrawable(R.mipmap.voice_point_gray) Drawable mVoiceGrayPoint;

    @BindView(R.id.ll_accent_imgsLayout) LinearLayout mImgLayout;
    @BindColor(R.color.black) int textColor;
    @BindDimen(R.dimen.text_size_14) int textSize;
    /**
     * Row currently being filled while init builds the slots; a new row is started every three
     * images.
     */
    private LinearLayout mImgLineLayout;
    /**
     * The six image slots in order; slot i shows mSelectImgList entry i.
     */
    private List<ImageView> mImgViews;
    /**
     * Selected tags keyed by tag ID, so a second tap on the same tag removes it. Submit sends the
     * values.
     */
    private Map<String, CommunityTagBean> mSelectTags;
    @BindDimen(R.dimen.padding_14) int paddingTop;
    @BindDimen(R.dimen.padding_7) int drawablePadding;
    @BindDimen(R.dimen.margin_20) int marginRight;
    @BindDimen(R.dimen.margin_10) int marginTop;
    /**
     * Reassigned to the tapped tag view on every tag click.
     */
    private TextView mLastSelectTag;

    @BindView(R.id.et_accent_content) EditText mContent;

    @BindView(R.id.tv_accent_getGroupList) TextView mSelectedGroup;//我的圈子表明群组的TextView
    @BindView(R.id.toolbar_right_layout2) LinearLayout mTopicBtn;//上传#话题的按钮

    protected Dialog progressDialog;
    /**
     * How many images the picker may return, computed as 6 minus the images already chosen, e.g. 2
     * chosen gives 4.
     */
    private int selectImgCount;
    /**
     * Local file paths in display and upload order. Created in init only when still null.
     */
    ArrayList<String> mSelectImgList;
    private Toast toast;
    /**
     * Index of the slot last tapped, -1 until one is. onActivityResult compares it with the list
     * size to decide between appending and replacing.
     */
    private int selectImgPosition = -1;
    /**
     * Topic names sent as "topic". Starts empty and is refilled on submit only when the group
     * takes topics.
     */
    private List<String> mTopicList;
    /**
     * Request code passed to the image picker and matched in onActivityResult.
     */
    public final int REQUEST_IMAGE = 10080;
    private String mTagID = "";
    /**
     * Stops a second topic screen from opening; cleared when one is opened, set again when a topic
     * is inserted or the activity resumes.
     */
    private boolean canGoToSelect = true;
    /**
     * True when the topic screen was opened from the toolbar button, where no '#' was typed, so
     * the inserted topic needs a leading '#'. False when a typed '#' opened it.
     */
    private boolean needAddChar = false;//是否需要在发表“#话题”中加入字符#
    /**
     * Set to false just before initTopicString replaces the text, so the afterTextChanged call
     * caused by that replacement is skipped and the watcher does not loop.
     */
    private boolean needWatcher = true;
    /**
     * 1-based page index of the group list. loadMore increments it and rolls it back when the page
     * would be past the end.
     */
    private int mCurPage = 1;
    /**
     * Row count the server reports as TotalRows, used to stop paging.
     */
    private int mTotalCount = 1;
    /**
     * Index in mSelectImgList of the image the next upload request sends.
     */
    private int nextImgPosition = 0;
    private boolean isSubmit = false;
    /**
     * Group ID sent with the post. Defaults to the current group and is changed by a group-list
     * tap or a SELECT_GROUP event.
     */
    private String mSelectGroupID;
    /**
     * Changed only when an animation ends, so a tap during the 300 ms animation still sees the old
     * state.
     */
    private boolean isShowGroupList = false;
    /**
     * ID of the post created by AddDynamicInfo, sent with every image upload.
     */
    private String dataKey;

    private VoiceMyGroupAdapter mGroupAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // init must run before the two requests: initTags needs metrics, and the group-list
        // callback adds to mGroupAdapter, which init creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accent_add_dynamic);
        EventBus.getDefault().register(this);
        mTopicList = new ArrayList<>();
        mSelectTags = new HashMap<>();
        init();
        getTagList();
        getGroupList();
    }

    private void getTagList() {
        // Builds the query from the current group and the logged-in user, e.g. group "12" and user
        // "34" give "?groupID=12&mineID=34".
        final String mParmas = String.format("?groupID=%s&mineID=%s", MyConfig.accentGroupData.getGroupID(), MyConfig.userLogin.MineID);
        final String path = RLIapi.HOST_PORT.concat("/Api/Group/GetGroupTag").concat(mParmas);
        LogUtils.logi("path =" + path);
        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {


            @Override
            public void onResponse(String response) {
                LogUtils.logi("response =" + response);
                JsonCommonBean jsonCommonBean = JSON.parseObject(response, JsonCommonBean.class);
                // A null ReturnData array is treated as empty. The tag hint appears only when
                // there is at least one tag, and each tag becomes a view via initTags.
                if (jsonCommonBean.IsSuccess) {
                    List<CommunityTagBean> tagList = JSON.parseArray(jsonCommonBean.ReturnData, CommunityTagBean.class);
                    if (tagList == null) {
                        tagList = new ArrayList<>();
                    }
                    if (!tagList.isEmpty()) {
                        mTagsHint.setVisibility(View.VISIBLE);
                    }
                    for (CommunityTagBean communityTagBean : tagList) {
                        initTags(communityTagBean);
                    }
                } else {
                    Toast.makeText(AccentAddDynamicActivity.this, jsonCommonBean.Message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getGroupList() {
        // The page comes from mCurPage and isWithOutTypeThree is always false, e.g. page 2 gives
        // "&pageIndex=2&isWithOutTypeThree=false".
        String mParmas = String.format("?mineID=%s&pageIndex=%d&isWithOutTypeThree=%b", MyConfig.userLogin.MineID, mCurPage, false);
        String path = RLIapi.HOST_PORT.concat("/Api/Group/GetMyGroup").concat(mParmas);
        LogUtils.logi("path = " + path);

        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {

            @Override
            public void onResponse(String response) {
                LogUtils.logi("response =" + response);
                JsonCommonBeanV2 jsonCommonBean = JSONObject.parseObject(response, JsonCommonBeanV2.class);
                if (jsonCommonBean.IsSuccess) {
                    // Flattens the page so each group is followed by its child groups, then
                    // appends the result to the adapter.
                    mTotalCount = jsonCommonBean.ReturnData.getIntValue("TotalRows");
                    List<MyGroupBean> data = JSONObject.parseArray(jsonCommonBean.ReturnData.getString("Data"),MyGroupBean.class);
                    List<MyGroupBean> groups = new ArrayList<MyGroupBean>();
                    for (MyGroupBean myGroupBean : data) {
                        groups.add(myGroupBean);
                        List<MyGroupBean> childGroup = myGroupBean.getChildGroup();
                        if (childGroup!=null){
                            groups.addAll(childGroup);
                        }
                    }
                    mGroupAdapter.addData(groups);
                    // Paging continues while the adapter holds fewer items than TotalRows. For
                    // example, with 25 rows, 20 items calls loadMoreComplete and 25 calls
                    // loadMoreEnd.
                    if (mGroupAdapter.getData().size() < mTotalCount) {
                        mGroupAdapter.loadMoreComplete();
                    } else {
                        mGroupAdapter.loadMoreEnd();
                    }
                } else {
                    Toast.makeText(AccentAddDynamicActivity.this, jsonCommonBean.Message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds one tag as a rounded, bordered TextView with a gray dot. The view ID routes clicks to
     * the tagView_id case in onClick, and the bean stored under R.id.tag_id is what the click
     * handler reads back.
     */
    private void initTags(CommunityTagBean communityTagBean) {
        TextView tag = new TextView(this);
        tag.setTextColor(textColor);//文字颜色
        tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);//文字大小
        tag.setText(communityTagBean.getTagName());//文字
        tag.setPadding(paddingTop, drawablePadding, paddingTop, drawablePadding);

        //背景框
        GradientDrawable background = new GradientDrawable();
        // A 60px radius rounds the ends of these short, single-line tags into pills.
        background.setCornerRadius(60);
        background.setStroke((int) (1 * metrics.density), borderColor1);
        tag.setBackground(background);

        //设置间隔
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        // Top and right margins space the tags as FlexboxLayout wraps them onto new lines.
        params.setMargins(0, marginTop, marginRight, 0);
        tag.setLayoutParams(params);

        tag.setCompoundDrawablesWithIntrinsicBounds(mVoiceGrayPoint, null, null, null);
        tag.setCompoundDrawablePadding(drawablePadding);
        tag.setId(R.id.tagView_id);
        tag.setTag(R.id.tag_id, communityTagBean);
        tag.setOnClickListener(this);
        mTagsLayout.addView(tag);
    }

    /**
     * Sets up the toolbar, the image slots, the topic text watcher and the group list. onCreate
     * calls it once, before any request is sent.
     */
    private void init() {
        //设置标题和Icon
        initToolbar(MyConfig.accentGroupData.getGroupName());
        setRightImgAndText(R.mipmap.submit_icon, "提交");
        getRightImgView().setOnClickListener(this);
        setRightImgAndText2(R.mipmap.toolbar_topic_icon, "话题");
        getRightImgView2().setOnClickListener(this);
        // The topic button is only kept for groups whose type is "3".
        if (!"3".equals(MyConfig.accentGroupData.getGroupType())) {
            mTopicBtn.setVisibility(View.GONE);
        }

        // The selected-tag dot and stroke colour come from ProjectDifferenceManager, so they can
        // differ between builds that share this screen.
        mVoicePoint = getResources().getDrawable(ProjectDifferenceManager.getTopicPoint());
        borderColor2 = ProjectDifferenceManager.getBorderColor2();

        // Posts go to the current group until the user picks another one.
        mSelectGroupID = MyConfig.accentGroupData.getGroupID();

        initProgress();

        if (mSelectImgList == null) {
            mSelectImgList = new ArrayList<>();
        }
        mImgViews = new ArrayList<>();

        //启用默认图片
        this.metrics = RLIApplication.getMetrics();
        DisplayMetrics metrics = RLIApplication.getMetrics();
        // Each slot is a 70dp square with a 10dp left margin, e.g. 140px with a 20px margin at
        // density 2.
        LinearLayout.LayoutParams imgViewParams = new LinearLayout.LayoutParams((int) (70 * metrics.density), (int) (70 * metrics.density));
        imgViewParams.setMargins((int) (10 * metrics.density), 0, 0, 0);
        // Creates six slots, starting a new row at i = 0 and i = 3, so the two rows hold slots 0–2
        // and 3–5. Only slot 0, the add button, starts visible.
        for (int i = 0; i < 6; i++) {
            if (i % 3 == 0) {
                mImgLineLayout = new LinearLayout(this);
                mImgLineLayout.setPadding(0, (int) (5 * metrics.density), 0, (int) (5 * metrics.density));
                mImgLayout.addView(mImgLineLayout);
            }
            ImageView img = new ImageView(this);
            img.setLayoutParams(imgViewParams);
            if (i == 0) {
                img.setImageResource(R.mipmap.add_img_btn);
            } else {
                img.setImageResource(R.mipmap.add_img_btn);
                img.setVisibility(View.GONE);
            }
            // The slot index stored here is what onClick reads to tell which slot was tapped.
            img.setTag(R.id.tag_img_pos, i);
            img.setId(R.id.iv_imageView_id);
            img.setOnClickListener(this);
            mImgViews.add(img);
            mImgLineLayout.addView(img);
        }

        mContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.logi("onTextChanged =" + s + " start =" + start + " before =" + before + " count =" + count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Topic detection runs only for type-"3" groups.
                if (!"3".equals(MyConfig.accentGroupData.getGroupType())){
                    return;
                }
                // Skips exactly one callback, the one caused by initTopicString's own setText, and
                // re-arms the watcher.
                if (!needWatcher) {
                    needWatcher = true;
                } else {
                    String string = s.toString();
                    if (string.length() == 0) {
                        return;
                    }
                    // Reads the character just before the cursor. When it is '#' and no topic
                    // screen is already pending, the topic list opens; needAddChar is false
                    // because the typed '#' already starts the topic.
                    int selectionStart = mContent.getSelectionStart();
                    if (selectionStart == 0) {
                        return;
                    }
                    String substring = string.substring(selectionStart - 1, selectionStart);
                    LogUtils.logi("substring =" + substring);
                    if ("#".equals(substring) && canGoToSelect) {
                        Intent intent = new Intent(AccentAddDynamicActivity.this, GroupTopicListActivity.class);
                        startActivity(intent);
                        canGoToSelect = false;
                        needAddChar = false;
                    }
                    // Re-highlights topics after every user edit. This sets needWatcher to false,
                    // so the re-entrant callback from setText returns at once.
                    initTopicString();
                }
            }
        });

        // The adapter asks for the next page through loadMore when the RecyclerView reaches its
        // end.
        mGroupAdapter = new VoiceMyGroupAdapter(R.layout.item_my_group_swipe, false);
        mGroupAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mGroupList);
        mGroupList.setAdapter(mGroupAdapter);
        mGroupList.setLayoutManager(new LinearLayoutManager(this));

        //圈子的监听器
        mGroupAdapter.setOnItemClickListener(new ISwipeLayoutClickListener() {
            @Override
            public void onItemClick(int position) {
                LogUtils.logi("dianjiqun ");
                MyGroupBean item = mGroupAdapter.getItem(position);
                // Choosing a group changes only the target group ID, the title and the topic
                // button. The '#' detection that checks the group type still reads
                // MyConfig.accentGroupData.
                mSelectGroupID = item.getGroupID();
                mToolbarTitle.setText(item.getGroupName());
                groupListGoneAnim();
                if ("3".equals(item.getGroupType())) {
                    mTopicBtn.setVisibility(View.VISIBLE);
                } else {
                    mTopicBtn.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds the cancelable loading dialog once. Submit shows it, and it is dismissed when a
     * request fails or the last image is uploaded.
     */
    private void initProgress() {
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText("数据正在加载中，请稍候");
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view ID to the submit button, an image slot, a tag or the topic button.
        switch (v.getId()) {
            case R.id.toolbar_right_layout:
                sumbitAccent();
                break;
            case R.id.iv_imageView_id:
                // A slot that already holds an image opens the viewer at that position with all
                // paths. Any other slot opens the picker for the remaining capacity, e.g. with 2
                // images, tapping slot 2 allows 4 more.
                int position = (int) v.getTag(R.id.tag_img_pos);
                selectImgPosition = position;
                if (mSelectImgList.size() >= position + 1) {
                    Intent intent = new Intent(this, ImgListDetailActivity.class);
                    intent.putExtra("imgPaths", mSelectImgList);
                    intent.putExtra("imgType", 1);
                    intent.putExtra("imgPosition", position);
                    startActivity(intent);
                } else {
                    selectImgCount = 6 - mSelectImgList.size();
                    selectImg();
                }
                break;
            case R.id.tagView_id:
                //显示按下的颜色
                mLastSelectTag = (TextView) v;

                CommunityTagBean tagBean = (CommunityTagBean) v.getTag(R.id.tag_id);
                String tagid = tagBean.getTagID();

                //设置默认的颜色
                mLastSelectTag.setCompoundDrawablesWithIntrinsicBounds(mVoiceGrayPoint, null, null, null);

                // The dot was reset to gray above, so deselecting only restores the plain stroke
                // and drops the tag. Selecting switches to borderColor2, the coloured dot and,
                // outside the QLT project, a light fill.
                if (mSelectTags.containsKey(tagid)) {
                    GradientDrawable background = (GradientDrawable) v.getBackground();
                    background.setStroke((int) (1 * metrics.density), borderColor1);
                    if (!ProjectDifferenceManager.isQLTProject()) {
                        background.setColor(null);
                    }
                    mSelectTags.remove(tagid);
                } else {
                    GradientDrawable background = (GradientDrawable) v.getBackground();
                    background.setStroke((int) (1 * metrics.density), borderColor2);
                    if (!ProjectDifferenceManager.isQLTProject()) {
                        background.setColor(Color.parseColor("#FFF3EC"));
                    }

                    //设置点击时的颜色
                    mLastSelectTag.setCompoundDrawablesWithIntrinsicBounds(mVoicePoint, null, null, null);
                    mSelectTags.put(tagid, tagBean);
                }
                break;
            case R.id.toolbar_right_layout2:
                //跳转到“#话题”界面
                Intent intent = new Intent(AccentAddDynamicActivity.this, GroupTopicListActivity.class);
                startActivity(intent);
                canGoToSelect = false;
                // Opened from the button with no typed '#', so onTopicSelected will prefix the
                // topic with '#'.
                needAddChar = true;
                break;
        }

    }

    /**
     * Launches the multi-image picker only when permissions are granted; its result returns to
     * onActivityResult under REQUEST_IMAGE.
     */
    private void selectImg() {
        boolean permission = getPermission();
        if (permission) {
            MultiImageSelector.create().count(selectImgCount).start(AccentAddDynamicActivity.this, REQUEST_IMAGE);
        }
    }

    /**
     * Requires both storage and camera permission. It only checks: when either is missing it shows
     * a toast and returns false.
     */
    private boolean getPermission() {
        boolean b = false;
        int res = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int camaraRes = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (res == PackageManager.PERMISSION_GRANTED && camaraRes == PackageManager.PERMISSION_GRANTED) {
            b = true;
        } else {
            LogUtils.logi("没有权限");
            if (ActivityCompat.shouldShowRequestPermissionRationale(this
                    , Manifest.permission.READ_EXTERNAL_STORAGE)) {

            }
            Toast.makeText(this, "选择图片请先开启存储和摄像头的权限", Toast.LENGTH_SHORT).show();
        }
        return b;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the tapped slot equals the list size, all picked paths are appended. When it is
        // smaller, only the first picked path replaces the entry at that index. Any other value
        // leaves the list as it is, but the slots are still redrawn.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            int size = mSelectImgList.size();
            if (selectImgPosition == size) {
                ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("select_result");
                mSelectImgList.addAll(stringArrayListExtra);
            } else if (selectImgPosition < size) {
                String imgPath = data.getStringArrayListExtra("select_result").get(0);
                mSelectImgList.remove(selectImgPosition);
                mSelectImgList.add(selectImgPosition, imgPath);
            }
            setImgToView();
        }
    }

    /**
     * Redraws every slot from mSelectImgList. All six are first hidden and reset to the add icon,
     * then each path is shown and the slot after it is revealed as the next add button. For
     * example, 2 paths show slots 0 and 1 as images, slot 2 as the add button and hide 3–5.
     */
    public void setImgToView() {
        //初始化
        for (ImageView imgView : mImgViews) {
            imgView.setVisibility(View.GONE);
            Glide.with(this).load(R.mipmap.add_img_btn).into(imgView);
        }

        int size = mSelectImgList.size();
        for (int i = 0; i < size; i++) {
            ImageView imageView = mImgViews.get(i);
            Glide.with(this).load(new File(mSelectImgList.get(i))).into(imageView);
            imageView.setVisibility(View.VISIBLE);
            // The sixth image fills the last slot, so there is no next add button to reveal.
            if (i == 5) {
                LogUtils.logi("i =" + i + "mImgViews =" + mImgViews.size());
                return;
            }
            mImgViews.get(i + 1).setVisibility(View.VISIBLE);
        }

        // With no images the loop does nothing, so slot 0 is shown again as the add button.
        if (size == 0) {
            ImageView imageView = mImgViews.get(0);
            imageView.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.mipmap.add_img_btn).into(imageView);
        }

    }

    @OnClick(R.id.tv_accent_selectGroup)
    void selectMyGroup() {
        // Toggles the inline group list. Because isShowGroupList flips only when an animation
        // ends, a tap during an animation repeats the same direction.
        if (!isShowGroupList) {
            groupListShowAnim();
        } else {
            groupListGoneAnim();
        }
    }

    /**
     * 点击我的圈子的View显示群组列表
     */
    @OnClick(R.id.ll_accentAddDynamic_myGroup)
    void clickGroupList() {
        // Opens the separate group-list screen.
        Intent intent = new Intent(AccentAddDynamicActivity.this, AccentGroupListActivity.class);
        startActivity(intent);
    }

    @Subscribe
    public void onGroupSelected(CommunityVoiceEvent communityVoiceEvent) {
        // SELECT_GROUP carries the chosen groups' IDs and names joined by commas; an empty choice keeps the group.
        if (CommunityVoiceEvent.SELECT_GROUP == communityVoiceEvent.getEventCode()) {
            GroupListBean selectListBean = (GroupListBean) communityVoiceEvent.getObj();
            if (!TextUtils.isEmpty(selectListBean.getID())) {
                // Unlike a tap in the inline list, this updates the "my group" label rather than
                // the toolbar title.
                mSelectGroupID = selectListBean.getID();
                mSelectedGroup.setText(selectListBean.getGroupName());
            }
        }
    }

    private void sumbitAccent() {
        // Blocks a second submit while one is in flight. The flag is cleared when the post or
        // one of its image uploads fails.
        if (isSubmit) {
            return;
        }
        String content = mContent.getText().toString();
        int imgNum = mSelectImgList.size();
        //不能发表空动态
        if (TextUtils.isEmpty(content) && mSelectImgList.isEmpty()) {
            if (toast == null) {
                toast = Toast.makeText(this, "请输入您要发送动态的内容或者图片", Toast.LENGTH_SHORT);
            } else {
                toast.setText("请输入您要发送动态的内容或者图片");
            }
            toast.show();
        } else {

            // Tags are sent in the HashMap's iteration order, not the order they were tapped.
            List<CommunityTagBean> tags = new ArrayList<>();
            for (Map.Entry<String, CommunityTagBean> stringTextViewEntry : mSelectTags.entrySet()) {
                tags.add(stringTextViewEntry.getValue());
            }
            LogUtils.logi("tags =" + tags.toString());
            // A post with images but no text is sent with a default caption.
            if (TextUtils.isEmpty(content)) {
                content = "分享图片";
            }
            // isFinal is true only when there are no images, so the first request completes the
            // post by itself. Otherwise the last image upload carries isFinal.
            boolean isFinal = true;

            if (!mSelectImgList.isEmpty()) {
                isFinal = false;
            }

            // Set before the request is sent, so taps made while it is in flight return at the top
            // of this method.
            isSubmit = true;

            /**1、初步发布动态*/
            progressDialog.show();

            String path = RLIapi.HOST_PORT.concat("/Api/Group/AddDynamicInfo");

            //3类型的群上传话题的List
            if ("3".equals(MyConfig.accentGroupData.getGroupType()) || mTopicBtn.getVisibility() == View.VISIBLE) {
                mTopicList = initTopicList();
            }

            JSONObject object = new JSONObject();
            object.put("mineID", MyConfig.userLogin.MineID);
            object.put("content", content);
            object.put("tagList", tags);
            object.put("groupID", mSelectGroupID);//当前添加动态的群的ID
            object.put("topic", mTopicList);
            object.put("isFinal", isFinal);
            object.put("type", "0");

            LogUtils.logi("object =" + object.toJSONString());

            HttpRequestUtils.okHttpUtilsRequest(path, object.toJSONString(), new StringCallback() {


                @Override
                public void onError(Call call, Exception e, int id) {
                    LogUtils.logi("onError =" + e.toString());
                    progressDialog.dismiss();
                    isSubmit = false;
                }

                @Override
                public void onResponse(String response, int id) {
                    LogUtils.logi("response =" + response);
                    JSONObject object = JSON.parseObject(response);
                    Boolean isSuccess = object.getBoolean("IsSuccess");
                    String message = object.getString("Message");
                    if (isSuccess) {
                        Toast.makeText(AccentAddDynamicActivity.this, message, Toast.LENGTH_SHORT).show();
                        // Without images the post is complete: ADD_NEW_DYNAMIC is posted and the
                        // screen closes. Otherwise the returned ReturnData.ID becomes dataKey and
                        // the uploads start from index 0.
                        if (mSelectImgList.isEmpty()) {
                            EventBus.getDefault().post(new CommunityVoiceEvent<>(CommunityVoiceEvent.ADD_NEW_DYNAMIC));
                            finish();
                        } else {
                            JSONObject returnData = object.getJSONObject("ReturnData");
                            dataKey = returnData.getString("ID");
                            LogUtils.logi("dataKey =" + dataKey);
                            /**成功则发布附图*/
                            nextImgPosition = 0;
                            upLoadOtherImg();
                        }
                    } else {
                        Toast.makeText(AccentAddDynamicActivity.this, message, Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                        isSubmit = false;
                    }
                }
            });
        }

    }

    /**
     * Extracts the text between each topic's markers. For text "#abc#" with startPos 0 and endPos
     * 4, the substring is "abc".
     */
    private List<String> initTopicList() {
        String content = mContent.getText().toString();
        List<StringUtils.TopicCount> topicCounts = StringUtils.initTopicList(content);
        List<String> list = new ArrayList<>();
        for (StringUtils.TopicCount topicCount : topicCounts) {
            String substring = content.substring(topicCount.startPos + 1, topicCount.endPos);
            list.add(substring);
        }
        return list;
    }

    /**
     * Uploads one image. The next one is sent only from this request's success callback, so
     * uploads run strictly one after another. isFinal is true only for the last index, e.g. with 3
     * images positions 0 and 1 send false and position 2 sends true.
     */
    private void upLoadOtherImg() {
        boolean isFinal = true;
        if (nextImgPosition < mSelectImgList.size() - 1) {
            isFinal = false;
        }
        String imagesJsonParams = getImgString(nextImgPosition);
        String path = RLIapi.HOST_PORT.concat("/Api/Group/AddDynamicImage");
        JSONObject params = new JSONObject();
        params.put("id", dataKey);
        params.put("image", imagesJsonParams);
        params.put("isFinal", isFinal);

        HttpRequestUtils.okHttpUtilsRequest(path, params.toJSONString(), new RequestCallback() {

            @Override
            public void onResponse(String response) {
                LogUtils.logi("添加图片成功,返回值:" + response);
                JSONObject jsonObject = JSON.parseObject(response);
                Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                String message = jsonObject.getString("Message");

                if (isSuccess) {
                    // Once the last image succeeds, ADD_NEW_DYNAMIC is posted, the dialog is
                    // dismissed and the screen closes. A failure stops the chain and re-enables
                    // submit.
                    nextImgPosition++;
                    if (nextImgPosition < mSelectImgList.size()) {
                        upLoadOtherImg();
                    } else {
                        EventBus.getDefault().post(new CommunityVoiceEvent<>(CommunityVoiceEvent.ADD_NEW_DYNAMIC));
                        progressDialog.dismiss();
                        finish();
                    }
                } else {
                    Toast.makeText(AccentAddDynamicActivity.this, message, Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    isSubmit = false;
                }
            }
        });
    }

    /**
     * Returns an empty string for an empty path. Otherwise the image is encoded with a scale that
     * ImageLoader derives from the path and Constants.IMG_SIZE.
     */
    private String getImgString(int position) {
        String imgBinaryString = "";
        String imgPath = mSelectImgList.get(position);
        if (!"".equals(imgPath)) {
            int scale = ImageLoader.getInstance().getScale(imgPath, Constants.IMG_SIZE);
            imgBinaryString = ImageUtils.getImgBinaryString(imgPath, scale);
        }
        return imgBinaryString;
    }

    private void groupListShowAnim() {
        mGroupList.setVisibility(View.VISIBLE);
        // Slides the list down 500px into place while fading it in over 300 ms. The view is made
        // visible first so the animation can be seen.
        ObjectAnimator translation = ObjectAnimator.ofFloat(mGroupList, "translationY", -500, 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mGroupList, "alpha", 0f, 1f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isShowGroupList = true;
            }
        });
        animSet.play(translation).with(alpha);
        animSet.setDuration(300);
        animSet.start();
    }

    private void groupListGoneAnim() {
        // Reverse of the show animation; the list is set to GONE only when the animation ends,
        // after it has faded out.
        ObjectAnimator translation = ObjectAnimator.ofFloat(mGroupList, "translationY", 0, -500);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mGroupList, "alpha", 1f, 0f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mGroupList.setVisibility(View.GONE);
                isShowGroupList = false;
            }
        });
        animSet.play(translation).with(alpha);
        animSet.setDuration(300);
        animSet.start();
    }

    @Subscribe
    public void onDeleteImg(DeleteImgEvent deleteImgEvent) {
        // After removal, later images move up one index, and setImgToView shifts them down one
        // slot to match.
        mSelectImgList.remove(deleteImgEvent.getPosition());
        LogUtils.logi("mSelectImgList =" + mSelectImgList.toString());
        setImgToView();
    }

    @Subscribe
    public void onTopicSelected(CommunityVoiceEvent communityVoiceEvent) {
        // Only events with code TOPIC_SELECTED carry a topic name in getObj(). Other CommunityVoiceEvent
        // codes are ignored here.
        if (CommunityVoiceEvent.TOPIC_SELECTED == communityVoiceEvent.getEventCode()) {
            String topicName = (String) communityVoiceEvent.getObj();
            int selectionStart = mContent.getSelectionStart();
            Editable editableText = mContent.getEditableText();
            StringBuilder topic = new StringBuilder();
            // For example, a typed '#' followed by choosing "abc" inserts "abc#" at the cursor,
            // giving "#abc#". From the toolbar button it inserts "#abc#" in full.
            if (needAddChar) {
                topic.append("#");
            }
            topic.append(topicName);
            topic.append("#");
            editableText.insert(selectionStart, topic.toString());
            // Highlights the new topic and allows the topic screen to be opened again.
            initTopicString();
            canGoToSelect = true;
        }
    }

    /**
     * Assumes pages of 10 rows. With 25 rows, page 3 is fetched (25/10+1 = 3 is not below 3) and
     * page 4 is rolled back with a last-page toast. With 20 rows, page 2 is fetched but page 3
     * fails 20/10 >= 3 and is rolled back.
     */
    private void loadMore() {
        mCurPage++;

        if (mTotalCount % 10 == 0 || mTotalCount / 10 + 1 < mCurPage) {
            if (mTotalCount % 10 == 0 && mTotalCount / 10 >= mCurPage) {
                getGroupList();
            } else {
                mCurPage--;
                mGroupAdapter.loadMoreEnd();
                Toast.makeText(AccentAddDynamicActivity.this, R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
            }
        } else {
            getGroupList();
        }
    }

    /**
     * Rebuilds the whole text as a SpannableString with a blue, non-underlined span over each
     * topic, covering startPos through endPos inclusive. For example, "#abc#" at 0–4 gets span 0
     * to 5.
     */
    private void initTopicString() {
        int selectionStart = mContent.getSelectionStart();
        String content_ = mContent.getText().toString();

        List<StringUtils.TopicCount> topicCounts = StringUtils.initTopicList(content_);

        SpannableString clickString = new SpannableString(content_);
        for (StringUtils.TopicCount count : topicCounts) {
            clickString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#6693F7"));
                    ds.setUnderlineText(false);
                }
            }, count.startPos, count.endPos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Cleared before setText so the watcher skips the callback it causes. The cursor position
        // saved above is restored afterwards, because setText moves the cursor.
        needWatcher = false;
        mContent.setText(clickString);
        mContent.setSelection(selectionStart);
    }

    /**
     * Plain holder whose constructor copies its five arguments into the public fields in order. As
     * a non-static inner class it needs an enclosing activity instance to be created.
     */
    public class PostBean {
        public String mineID;
        public String content;
        public List<String> images;
        public String atGroup;


        public String groupID;

        public PostBean() {

        }

        public PostBean(String mineID, String content, List<String> images, String atGroup, String groupID) {
            this.mineID = mineID;
            this.content = content;
            this.images = images;
            this.atGroup = atGroup;
            this.groupID = groupID;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-allows opening the topic screen when returning to this screen, including when the
        // topic screen closes without a choice.
        canGoToSelect = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so events stop reaching this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
