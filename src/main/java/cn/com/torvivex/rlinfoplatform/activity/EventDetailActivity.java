/*
 * Shows one community activity's details fetched from the server and lets the user register for
 * it, or cancel a registration, through the toolbar's right button. After the views are bound,
 * init wires that button, computes the width for inline images and calls getEventDetail, whose
 * response fills the views through setDataToViews; that method also stores the activity and
 * registration status codes the button handler reads on each click. The HTML description is
 * rendered into a TextView, and each inline image is loaded by Glide into a placeholder drawable
 * that is sized and redrawn when the bitmap arrives. The activity is registered with EventBus from
 * onCreate to onDestroy, and a REFRESH_LIST event, including the one posted after a successful
 * cancellation, reloads the detail.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.ActivityDetailBean;
import cn.com.torvivex.rlinfoplatform.common.BaseCommuityActivity;
import cn.com.torvivex.rlinfoplatform.eventbus.CommunityEvent;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 活动详情
 */
@EActivity(R.layout.activity_event_detail)
public class EventDetailActivity extends BaseCommuityActivity {

    @ViewById(R.id.tv_eventDetail_activityStatus)
    TextView mActivityStatus;

    /**
     * Activity status from the latest detail response, zero until the first one arrives; the click
     * handler reads it so that status 2 (full) never opens the registration screen.
     */
    private int mActivityStatusCode;
    @ViewById(R.id.tv_eventDetail_deadline)
    TextView mDeadline;
    @ViewById(R.id.tv_eventDetail_beginTime)
    TextView mBeginTime;
    @ViewById(R.id.tv_eventDetail_address)
    TextView mAddress;

    @ViewById(R.id.tv_eventDetail_registrationCountHint)
    TextView mRegistrationCountHint;
    @ViewById(R.id.tv_eventDetail_registrationCount)
    TextView mRegistrationCount;
    @ViewById(R.id.tv_eventDetail_limitCount)
    TextView mLimitCount;
    @ViewById(R.id.pb_eventDetail_progressBar)
    ProgressBar mScoreBar;
    @ViewById(R.id.ll_eventDetail_registrationCountLayout)
    LinearLayout mRegistrationCountLayout;

    @ViewById(R.id.tv_eventDetail_Title)
    TextView mTitle;
    /**
     * Despite its name this is a TextView; it shows the activity content converted from HTML by
     * Html.fromHtml.
     */
    @ViewById(R.id.tv_eventDetail_webView)
    TextView mWebView;

    @ViewById(R.id.tv_eventDetail_cancelReason)
    TextView mCancelReason;
    @ViewById(R.id.tv_eventDetail_cancelReasonDetail)
    TextView mCancelReasonDetail;
    @ViewById(R.id.tv_eventDetail_user)
    TextView mCancelReasonUser;
    @ViewById(R.id.tv_eventDetail_tel)
    TextView mCancelReasonTel;
    @ViewById(R.id.fl_eventDetail_cancelReasonLayout)
    FrameLayout mCancelReasonLayout;

    /**
     * Activity id passed in under key "id"; it goes into every detail request and is forwarded
     * unchanged to the registration screen.
     */
    @Extra("id")
    String mActivityID;
    @Extra("title")
    String mEventTitle;

    /**
     * Registration status from the latest detail response; 1 makes the right button cancel, any
     * other value makes it open registration. It stays 0 before the first response, so a tap that
     * early opens the registration screen.
     */
    private int mRegistrationStatus;
    /**
     * Registration id from the latest detail response, formatted into the cancel request; it is
     * null until a detail response has been parsed.
     */
    private String mRegistrationID;
    /**
     * Target width for inline images: screen width minus 30 dp. For a 1080 px wide screen at
     * density 3 this is 1080 - 90 = 990.
     */
    private int widthPixels;

    @AfterViews
    void init() {

        initToolbar(mEventTitle);
        getRightImgView().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The status is read at click time, so the choice follows the most recent detail
                // response, not the one present when the listener was set.
                if (mRegistrationStatus == 1) {
                    //取消本次活动
                    AlertDialog.Builder builder = new AlertDialog.Builder(EventDetailActivity.this);
                    builder.setMessage("确定取消本次活动？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelRegistration();
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.show();

                } else {
                    // setDataToViews still shows the apply button for a full activity (status 2)
                    // when the registration status is 0 or 2, so this check is what stops the user
                    // from reaching registration.
                    if (mActivityStatusCode == 2) {
                        Toast.makeText(EventDetailActivity.this, "本活动已满员", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //去报名页面
                    Intent intent = new Intent(EventDetailActivity.this, EventRegistrationActivity_.class);
                    intent.putExtra("id", mActivityID);
                    startActivity(intent);
                }
            }
        });

        DisplayMetrics metrics = RLIApplication.getMetrics();
        widthPixels = metrics.widthPixels;
        // Converts 30 dp to pixels with the display density before subtracting, so the margin
        // stays the same physical size on every screen.
        widthPixels -= (int) (30 * (metrics.density));
        LogUtils.logi("widthPixels =" + widthPixels);

        getEventDetail();
    }

    /**
     * Sends the cancel request for mRegistrationID. On success it posts REFRESH_LIST, which this
     * activity's own subscriber turns into a fresh getEventDetail call; network errors are only
     * logged and leave the screen unchanged.
     */
    private void cancelRegistration() {
        String parmas = String.format(RLIapi.CANCEL_REGISTRATION_PARAMS, mRegistrationID);
        String path = RLIapi.HOST_PORT.concat("/Api/CommunityActivity/CancelRegistration").concat(parmas);
        LogUtils.logi("path =" + path);
        OkHttpUtils
                .get()
                .url(path)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.logi("onError =" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.logi("response =" + response);
                        JSONObject object = JSONObject.parseObject(response);
                        Boolean isSuccess = object.getBoolean("IsSuccess");
                        if (isSuccess) {
                            // Event REFRESH_LIST reaches refreshList here and in any other subscriber, so
                            // the detail reloads and the buttons reflect the cancellation.
                            EventBus.getDefault().post(new CommunityEvent(CommunityEvent.REFRESH_LIST));
                        }
                        // The server message is shown after both successful and failed
                        // cancellations.
                        String message = object.getString("Message");
                        Toast.makeText(EventDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Requests the detail for the current app user and mActivityID. On success the ReturnData
     * string is parsed into ActivityDetailBean, its registration id is saved for later
     * cancellation, and the bean is bound to the views. A failure flag shows the server message,
     * and a network error is only logged, so both keep what the views showed before.
     */
    private void getEventDetail() {
        String parmas = String.format(RLIapi.COMMUNITY_ACTIVITY_DETAIL_PARAMS, MyConfig.appUserID, mActivityID);
        String path = RLIapi.HOST_PORT.concat("/Api/CommunityActivity/ActivityDetail").concat(parmas);
        LogUtils.logi("path =" + path);
        OkHttpUtils
                .get()
                .url(path)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.logi("onError =" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.logi("onResponse =" + response);
                        JSONObject object = JSONObject.parseObject(response);
                        boolean isSuccess = object.getBoolean("IsSuccess");
                        if (isSuccess) {
                            String returnData = object.getString("ReturnData");
                            ActivityDetailBean activityDetailBean = JSONObject.parseObject(returnData, ActivityDetailBean.class);
                            mRegistrationID = activityDetailBean.getRegistrationID();
                            setDataToViews(activityDetailBean);
                        } else {
                            String message = object.getString("Message");
                            Toast.makeText(EventDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Binds one detail response to the whole screen and caches the two status codes. The right
     * button appears only for activity statuses 2, 4 and 5: registration status 0 or 2 shows
     * apply, 1 shows cancel, and any other value leaves the button as it was.
     */
    private void setDataToViews(ActivityDetailBean bean) {
        mActivityStatusCode = bean.getActivityStatus();
        mRegistrationStatus = bean.getRegistrationStatus();
        if (mActivityStatusCode == 2 || mActivityStatusCode == 4 || mActivityStatusCode == 5) {
            //控制右边按钮的显示
            if (mRegistrationStatus == 0 || mRegistrationStatus == 2) {
                //都代表可报名
                setRightImgAndText(R.mipmap.event_apply, "报名");
            } else if (mRegistrationStatus == 1) {
                setRightImgAndText(R.mipmap.event_cancel, "取消");
            }
        } else {
            // Activity statuses other than 2, 4 and 5 go through the base class's reset of the
            // right button instead of getting apply or cancel.
            resetRightButtom();
        }
        mTitle.setText(bean.getTitle());
        String registrationDeadline = bean.getRegistrationDeadline();
        String beginTime = bean.getBeginTime();
        // A null deadline or start time shows the label with an empty value rather than the text
        // "null".
        mDeadline.setText("报名截止：" + (registrationDeadline == null ? "" : registrationDeadline));
        mBeginTime.setText("活动开始：" + (beginTime == null ? "" : beginTime));
        mAddress.setText(bean.getAddress());

        int registrationCount = bean.getRegistrationCount();
        int limitCount = bean.getLimitCount();
        mRegistrationCount.setText(registrationCount + "");
        // A limit of zero shows the hint view and hides both the count-of-limit layout and the
        // progress bar.
        if (limitCount == 0) {
            mRegistrationCountHint.setVisibility(View.VISIBLE);
            mRegistrationCountLayout.setVisibility(View.GONE);
            mScoreBar.setVisibility(View.GONE);
        } else {
            mRegistrationCountHint.setVisibility(View.GONE);
            mRegistrationCountLayout.setVisibility(View.VISIBLE);
            mScoreBar.setVisibility(View.VISIBLE);
            mLimitCount.setText(limitCount + "");
        }
        if (registrationCount != 0) {
            // Progress is the filled share of the limit as a truncated percent; for example 15 of
            // 60 gives 0.25 * 100 = 25.
            int progress = (int) (((float) registrationCount / (float) limitCount) * 100);
            mScoreBar.setProgress(progress);
        } else {
            mScoreBar.setProgress(0);
        }
        Drawable drawableLeft;
        // Only statuses 2 to 6 set the label; any other value leaves the text and icon the view
        // already had.
        switch (bean.getActivityStatus()) {
            case 2:
                //已满员
                mActivityStatus.setText("已满员");
                drawableLeft = getResources().getDrawable(R.mipmap.activity_status2);
                mActivityStatus.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                break;
            case 3:
                //已截止
                mActivityStatus.setText("已截止");
                drawableLeft = getResources().getDrawable(R.mipmap.activity_status3);
                mActivityStatus.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                break;
            case 4:
                //进行中
                mActivityStatus.setText("进行中");
                drawableLeft = getResources().getDrawable(R.mipmap.community_underway);
                mActivityStatus.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                break;
            case 5:
                //已暂停
                mActivityStatus.setText("已暂停");
                drawableLeft = getResources().getDrawable(R.mipmap.activity_status5);
                mActivityStatus.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                break;
            case 6:
                //已结束
                mActivityStatus.setText("已结束");
                drawableLeft = getResources().getDrawable(R.mipmap.activity_status6);
                mActivityStatus.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                break;
        }
        // The registration panel is shown only for registration statuses 1 to 5; any other value
        // hides it.
        if (mRegistrationStatus == 1
                || mRegistrationStatus == 2
                || mRegistrationStatus == 3
                || mRegistrationStatus == 4
                || mRegistrationStatus == 5) {
            mCancelReasonLayout.setVisibility(View.VISIBLE);
            switch (mRegistrationStatus) {
                case 1:
                    //报名成功
                    mCancelReason.setText("报名成功");
                    // Only the success case clears the label's compound drawables; the other cases
                    // keep whatever drawable the view already has.
                    mCancelReason.setCompoundDrawables(null, null, null, null);
                    mCancelReasonDetail.setText("报到时请出示活动二维码");
                    break;
                case 2:
                    mCancelReason.setText("报名已取消");
                    mCancelReasonDetail.setText(bean.getCancelReason());
                    break;
                case 3:
                    mCancelReason.setText("活动已暂停");
                    mCancelReasonDetail.setText(bean.getCancelReason());
                    break;
                case 4:
                    mCancelReason.setText("未参与");
                    break;
                case 5:
                    mCancelReason.setText("已参与");
                    break;
            }

            String name = bean.getName();
            mCancelReasonUser.setText(name);
            String telePhone = bean.getTelePhone();
            // 电话号码中间部分用*遮挡
            StringBuilder builder = new StringBuilder(telePhone == null ? "" : telePhone);
            int length = builder.length();
            for (int i = 3; i < length - 4; ++i) {
                builder.replace(i, i + 1, "*");
            }
            mCancelReasonTel.setText(builder.toString());
            // An empty name hides the user view. A sex value of 1 picks the woman icon, and any
            // other value picks the man icon.
            if (!TextUtils.isEmpty(name)) {
                Drawable drawable;
                if (bean.getSex() == 1) {
                    drawable = getResources().getDrawable(R.mipmap.community_woman);
                } else {
                    drawable = getResources().getDrawable(R.mipmap.community_man);
                }
                // setCompoundDrawables draws a drawable only within the bounds it already has, so
                // they are set here from its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mCancelReasonUser.setCompoundDrawables(drawable, null, null, null);

            } else {
                mCancelReasonUser.setVisibility(View.GONE);
            }
        } else {
            mCancelReasonLayout.setVisibility(View.GONE);
        }
        String content = bean.getContent();
        if (content == null) {
            content = "";
        }
        // Html.fromHtml calls MyImageGetter once for each img tag; the null tag handler leaves
        // unknown tags to the framework's default handling.
        mWebView.setText(Html.fromHtml(content, new MyImageGetter(), null));
    }

    /**
     * Returns an empty wrapper at once because fromHtml needs a drawable synchronously; Glide
     * later loads the bitmap into it through BitmapTarget.
     */
    class MyImageGetter implements Html.ImageGetter {
        @Override
        public Drawable getDrawable(String source) {
            MyDrawableWrapper myDrawable = new MyDrawableWrapper();
            Glide.with(EventDetailActivity.this).asBitmap().load(source).into(new BitmapTarget(myDrawable));
            return myDrawable;
        }
    }

    /**
     * Receives the loaded bitmap, scales it to widthPixels and places it inside the wrapper that
     * the rendered text already holds.
     */
    class BitmapTarget extends SimpleTarget<Bitmap> {

        private final MyDrawableWrapper myDrawable;

        public BitmapTarget(MyDrawableWrapper myDrawable) {
            this.myDrawable = myDrawable;
        }

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            Drawable drawable = new BitmapDrawable(getResources(), resource);
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            // 按可用宽度等比缩放图片
            float i = (float) widthPixels / width;
            width = (int) (width * i);
            height = (int) (height * i);
            drawable.setBounds(0, 0, width, height);
            // Both sets of bounds are needed: the text lays out the wrapper by its bounds, while
            // the wrapper draws the inner drawable within the inner drawable's own bounds.
            myDrawable.setBounds(0, 0, width, height);
            myDrawable.setDrawable(drawable);
            // Setting the same text again makes the TextView lay the text out again, so the space
            // for the image follows the wrapper's new bounds.
            mWebView.setText(mWebView.getText());
            mWebView.invalidate();
        }
    }

    /**
     * Placeholder that the HTML text holds before its image loads; it draws nothing until
     * setDrawable gives it a bitmap drawable.
     */
    class MyDrawableWrapper extends BitmapDrawable {

        private Drawable drawable;

        public MyDrawableWrapper() {
        }

        @Override
        public void draw(Canvas canvas) {
            // The inner drawable stays null until Glide delivers the bitmap, so drawing is skipped
            // until then.
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }
    }

    public interface ImageGetter {
        Drawable getDrawable(String source);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until the matching unregister in onDestroy, so refresh events reach
        // this screen for as long as it exists.
        EventBus.getDefault().register(this);
    }

    /**
     * 收到社区事件时刷新活动详情
     *
     * @param event
     */
    @Subscribe
    public void refreshList(CommunityEvent event) {
        // Only event code REFRESH_LIST triggers a reload.
        if (event.getEventCode() == CommunityEvent.REFRESH_LIST) {
            // The reload replaces the cached status codes and registration id along with every
            // view.
            getEventDetail();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();  //反注册EventBus
        // Unregistering stops refresh events from reaching this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
