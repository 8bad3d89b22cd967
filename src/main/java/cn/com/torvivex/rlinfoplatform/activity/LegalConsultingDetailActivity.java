/*
 * Shows one legal-advice or government-consultation thread as a chat-like list of question and
 * reply bubbles, and lets the user add text or picture messages and rate the answer. When no "id"
 * extra arrives, init shows a blank compose box whose toolbar action posts the first message
 * through sendMessage; otherwise getLegalForNet fetches the thread at once. Every successful
 * sendMessage stores the id the server returns in mLegalID, clears mLayout and refetches through
 * getLegalForNet, which rebuilds the bubbles with initContentLayout and may append a rating panel
 * that evaluateLegalAdvice submits. Picture messages go through selectImg, MultiImageSelector and
 * onActivityResult, which hands the encoded image to sendMessage.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.AppealImagesBean;
import cn.com.torvivex.rlinfoplatform.beans.FeedbackBean;
import cn.com.torvivex.rlinfoplatform.beans.LegalConsultingBean;
import cn.com.torvivex.rlinfoplatform.common.BaseAppComActivity;
import cn.com.torvivex.rlinfoplatform.eventbus.LegalAdviceListRefreshEvent;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.ImageLoader;
import cn.com.torvivex.rlinfoplatform.utils.ImageUtils;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;

import com.alibaba.fastjson.JSON;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import io.techery.properratingbar.ProperRatingBar;
import io.techery.properratingbar.RatingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.Call;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_legal_detail)
public class LegalConsultingDetailActivity extends BaseAppComActivity {

    /**
     * Container for every message bubble and the rating panel; sendMessage empties it with
     * removeAllViews before each refetch so the thread is rebuilt rather than appended twice.
     */
    @ViewById(R.id.ll_legal_detail)
    LinearLayout mLayout;
    /**
     * Reply bar holding the text box and the send and picture buttons; it is hidden while
     * composing a new consultation, for public threads (mIsPublic == 1) and whenever a rating
     * panel is shown.
     */
    @ViewById(R.id.ll_legal_replyLayout)
    LinearLayout mReplyLayout;
    @ViewById(R.id.et_legal_content)
    EditText mContent;
    /**
     * Shares its slot with mSubmitImg; the text watcher in init keeps one of the two visible, so
     * the user sends either text or a picture.
     */
    @ViewById(R.id.tv_legal_submitBtn)
    TextView mSubmitBtn;
    @ViewById(R.id.iv_legal_submitImg)
    ImageView mSubmitImg;
    @ViewById(R.id.sv_legal_content)
    ScrollView mScrollContent;
    /**
     * Compose box used only in new-consultation mode (empty mLegalID); its text is sent by the
     * toolbar action, not by mSubmitBtn.
     */
    @ViewById(R.id.et_legal_createAdvice)
    EditText createAdvice;
    /**
     * Thread id from the launching intent, where empty means a new consultation. It is replaced by
     * the server's ReturnData after each successful send, and evaluateLegalAdvice reads it to
     * identify the thread.
     */
    @Extra("id")
    String mLegalID;

    /**
     * Module name that sendMessage maps to the moduleType form field: "LegalService" gives "0",
     * "Counseling" gives "2", and any other value sends an empty string.
     */
    @Extra("type")
    String mModuleType;
    /**
     * Public flag: 1 hides the reply bar and masks asker names, 0 enables the rating panel; only
     * these two values change behaviour below, so the -1 default enables neither.
     */
    @Extra("TAG")
    int mIsPublic = -1;
    @Extra("isRead")
    int isRead;

    private LayoutInflater mInflater;
    /**
     * Screen density from the application's metrics, used to turn dp paddings into pixels; for
     * example 15 dp at density 2.0 becomes 30 px.
     */
    private float density;
    /**
     * Shared click handler; initFeedbackLayout attaches it to the dissatisfied option.
     */
    private MyListener mListener;
    /**
     * Evaluate endpoint URL, assigned in initFeedbackLayout and read later by the click handlers
     * it installs.
     */
    private String path;
    protected Dialog progressDialog; // 进度提示框
    /**
     * Request code passed to MultiImageSelector and matched in onActivityResult.
     */
    private final int REQUEST_IMAGE = 1501;  //选择图片请求
    /**
     * Size target handed to ImageLoader.getScale, which picks the downscale factor applied before
     * the image is encoded.
     */
    private final int IMG_SIZE = 550000;//图片的大小
    /**
     * Path of the last picked image; an empty string means nothing has been picked, and both
     * encoding paths test for that.
     */
    private String mSelectImgPath = "";//选择的图片路径
    /**
     * Set when the first message of a new consultation is sent; the next successful detail load
     * switches the screen from compose mode to thread mode and clears it.
     */
    private boolean isCreateConsulting = false;                 //标记创建的政务咨询
    /**
     * Guards the submit handler built in initFeedbackLayout; cleared before the request and set
     * back only in its onError.
     */
    private boolean canClick = true;                            //防止重复提交评价

    /**
     * Sets up the toolbar, density, inflater and the text watcher, then chooses compose mode or
     * thread mode from mLegalID, and finally builds the progress dialog that sendMessage shows.
     */
    @AfterViews
    void init(){
        initToolbar((Toolbar) findViewById(R.id.toolbar));
        setToolBarTitle("咨询");
        density = RLIApplication.getMetrics().density;
        mInflater = LayoutInflater.from(this);
        mListener = new MyListener();

        //设置编辑文本框输入的监听
        mContent.addTextChangedListener(new TextWatcher() {
            // 输入文本之前的状态
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // 输入文本中的状态
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                LogUtils.logi("afterTextChanged ="+s+" start ="+start+" before ="+before+" count ="+count);

            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.logi("afterTextChanged ="+s);
                // Empty text shows the picture button and hides the send button; any text swaps
                // them. Typing "a" shows send, and deleting it brings the picture button back.
                if (TextUtils.isEmpty(s)) {
                    if (mSubmitBtn.getVisibility() == View.VISIBLE) {
                        mSubmitBtn.setVisibility(View.GONE);
                    }
                    if (mSubmitImg.getVisibility() == View.GONE) {
                        mSubmitImg.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mSubmitBtn.getVisibility() == View.GONE) {
                        mSubmitBtn.setVisibility(View.VISIBLE);
                    }
                    if (mSubmitImg.getVisibility() == View.VISIBLE) {
                        mSubmitImg.setVisibility(View.GONE);
                    }
                }
            }
        });

        // No id means a new consultation: only the compose box is shown, and the toolbar's right
        // text becomes the submit action.
        if (TextUtils.isEmpty(mLegalID)){
            createAdvice.setVisibility(View.VISIBLE);
            mReplyLayout.setVisibility(View.GONE);
            mScrollContent.setVisibility(View.GONE);
            setRightText("提交");
            getRightImgView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String textContent = createAdvice.getText().toString();
                            // Same checks as submitText: empty input and input over 200 characters
                            // are rejected with a toast, so 200 characters pass and 201 do not.
                            if (TextUtils.isEmpty(textContent)){
                                Toast.makeText(LegalConsultingDetailActivity.this,"请输入要发送的内容",Toast.LENGTH_SHORT).show();
                            }else if (textContent.length()>200){
                                Toast.makeText(LegalConsultingDetailActivity.this,"发送的内容不能大于200字",Toast.LENGTH_SHORT).show();
                            }else {
                                // An empty id makes the request create a new thread;
                                // isCreateConsulting lets getLegalForNet switch the layout once
                                // the created thread loads. "0" is the text message type.
                                mLegalID = "";
                                isCreateConsulting = true;
                                sendMessage(textContent,"0");
                            }

                }
            });
        }else {
            // Existing thread: hide the compose box, show the reply bar and the message list,
            // clear the toolbar action text, then load the messages.
            if (createAdvice.getVisibility() == View.VISIBLE){
                createAdvice.setVisibility(View.GONE);
            }
            if (mReplyLayout.getVisibility() == View.GONE){
                mReplyLayout.setVisibility(View.VISIBLE);
            }
            if (mScrollContent.getVisibility() == View.GONE){
                mScrollContent.setVisibility(View.VISIBLE);
            }
            setRightText("");
            getLegalForNet(mLegalID);

        }
        // Runs after both branches, so a public thread never shows the reply bar, even in thread
        // mode.
        if (mIsPublic == 1){
            mReplyLayout.setVisibility(View.GONE);
        }

        /******************************初始化进度提示框************************************/
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        TextView msg = (TextView) progressDialog
                .findViewById(R.id.id_tv_loadingmsg);
        msg.setText("数据正在加载中，请稍候");
        /**********************************************************************************/
    }

    /**
     * 从网络上获取详细内容
     */
    private void getLegalForNet(String  legalID){
        // The id goes into the query string as given; for id "42" the request ends in
        // GetLegalAdviceDetailForAppUser?id=42.
        String params = String.format("?id=%s",legalID);
        String path = RLIapi.HOST_PORT.concat("/Api/LegalServices/GetLegalAdviceDetailForAppUser").concat(params);
        LogUtils.logi("path ="+path);
        // Asynchronous GET; onError only logs, so a failed load leaves the screen as it was.
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logi("onError ="+e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.logi("response ="+response);
                // fastjson maps the whole response into LegalConsultingBean, and each content
                // entry becomes one view appended to mLayout in list order.
                final LegalConsultingBean detailBean = JSON.parseObject(response,LegalConsultingBean.class);
                List<LegalConsultingBean.LegalAdviceContentBean>lstLegalAdviceContent = detailBean.getLstLegalAdviceContent();
                for (LegalConsultingBean.LegalAdviceContentBean contentBean:lstLegalAdviceContent){
                    initContentLayout(contentBean);
                }
                //设置ScrollView的位置为底部
                mScrollContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mScrollContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        mScrollContent.post(new Runnable() {
                            @Override
                            public void run() {
                                mScrollContent.fullScroll(View.FOCUS_DOWN);
                            }
                        });
                    }
                });

                // The rating panel appears only for non-public threads (mIsPublic == 0) whose
                // status is 2 (awaiting a rating) or 3 (already rated); the reply bar is hidden
                // then, so no further messages can be sent.
                int status = detailBean.getStatus(); //2:待评价 3：已评价
                if (mIsPublic == 0 && (status == 2 || status == 3)){
                    mReplyLayout.setVisibility(View.GONE);
                    LinearLayout evaluateLayout = (LinearLayout) mInflater.inflate(R.layout.legal_evaluate_layout,mLayout,false);
                    final ProperRatingBar ratingBar = (ProperRatingBar) evaluateLayout.findViewById(R.id.rb_evaluate);
                    final TextView hint = (TextView) evaluateLayout.findViewById(R.id.tv_evaluate_hint);
                    final TextView score = (TextView) evaluateLayout.findViewById(R.id.tv_evaluate_score);
                    final TextView submitBtn = (TextView) evaluateLayout.findViewById(R.id.tv_evaluate_submit);
                    // Updates the score label as stars are picked; choosing 4 stars shows "4.0" in
                    // the highlight colour.
                    ratingBar.setListener(new RatingListener() {
                        @Override
                        public void onRatePicked(ProperRatingBar ratingBar) {
                            int rating = ratingBar.getRating();
                            score.setText(rating+".0");
                            score.setTextColor(Color.parseColor("#C06F38"));
                        }
                    });

                    // Awaiting a rating: submit needs at least one star, and a rating of 0 only
                    // shows a toast.
                    if (status == 2){
                        submitBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int rating = ratingBar.getRating();
                                if (rating == 0){
                                    Toast.makeText(LegalConsultingDetailActivity.this, "请正确选择评分，所评分数不能低于1星", Toast.LENGTH_SHORT).show();
                                }else {
                                    evaluateLegalAdvice(rating,hint,submitBtn,score,ratingBar);
                                }
                            }
                        });
                    }else if (status == 3){
                        // Already rated: the stored evaluation is shown read-only, the submit
                        // button is hidden and the bar stops accepting clicks.
                        submitBtn.setVisibility(View.GONE);
                        int evaluation = detailBean.getEvaluation();
                        ratingBar.setRating(evaluation);
                        hint.setText("谢谢您对本次对话的评分");
                        score.setText(evaluation+".0");
                        score.setTextColor(Color.parseColor("#C06F38"));
                        ratingBar.setClickable(false);
                    }
                    // Added after the message loop, so the panel always sits below the last
                    // bubble.
                    mLayout.addView(evaluateLayout);
                }
                // First-message case: once the server has created the thread and its detail has
                // loaded, the screen switches from compose layout to thread layout. The flag is
                // cleared so later refreshes skip this step.
                if (isCreateConsulting){
                    if (createAdvice.getVisibility() == View.VISIBLE){
                        createAdvice.setVisibility(View.GONE);
                    }
                    if (mReplyLayout.getVisibility() == View.GONE){
                        mReplyLayout.setVisibility(View.VISIBLE);
                    }
                    if (mScrollContent.getVisibility() == View.GONE){
                        mScrollContent.setVisibility(View.VISIBLE);
                    }
                    setRightText("");
                    isCreateConsulting = false;
                }
            }
        });
    }

    /**
     * 添加法律详细内容视图
     */
    private void initContentLayout(LegalConsultingBean.LegalAdviceContentBean contentBean){
        // Picks the bubble layout from sender (0 asker, 1 reply) and msgType (0 text, 1 image), as
        // the branch comments state; any other combination adds no view.
        final int sender = contentBean.getSender();
        int msgType = contentBean.getMsgType();
        if (sender == 0&&msgType ==0){      //提问文字
            LinearLayout inflate = (LinearLayout) mInflater.inflate(R.layout.legal_ask_text,mLayout,false);
            TextView askContent = (TextView) inflate.findViewById(R.id.tv_legalFeedback_ask);
            String content = contentBean.getContent();
            // Longer texts get explicit padding: with more than 15 characters at density 2.0, the
            // left padding is 30 px and the other sides 10 px. Shorter texts keep the layout's own
            // padding.
            if (content.length() > 15){
                askContent.setPadding((int)(15*density),(int)(5*density),(int)(5*density),(int)(5*density));
            }

            askContent.setText(content);
            //设置头像
            setHeadImg(inflate,R.id.iv_legalAsk_headImg,contentBean.getHeadImg());

            TextView userName = (TextView) inflate.findViewById(R.id.iv_legalAsk_name);
            // Public threads show a generic label ("咨询者") in place of the asker's name; reply
            // bubbles always show the real name.
            if (mIsPublic == 1){
                userName.setText("咨询者");
            }else {
                userName.setText(contentBean.getUserName());
            }

            mLayout.addView(inflate);
        }else if (sender==0&&msgType==1){    //提问图片
            LinearLayout appealImg = (LinearLayout) mInflater.inflate(R.layout.appeal_img,mLayout,false);
            final String content = contentBean.getContent();
            // The bubble is added before it is filled. Tapping the picture opens ImgDetailActivity
            // with the image URL as "ImgPath", and NoDoubleClickListener filters repeated taps.
            // Loading is skipped when the content is empty.
            mLayout.addView(appealImg);
            ImageView img = (ImageView) appealImg.findViewById(R.id.iv_appeal_img);
            img.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent(LegalConsultingDetailActivity.this,ImgDetailActivity.class);
                    intent.putExtra("ImgPath",content);
                    startActivity(intent);
                }
            });
            LogUtils.logi("图片地址 ="+contentBean.getContent());
            if (!TextUtils.isEmpty(content)){
                LogUtils.logi("content ="+content);
                ImgLoaderUtils.loadImg(this,content,img);
            }

            //设置头像
            setHeadImg(appealImg,R.id.iv_appeal_quizzerHeadImg,contentBean.getHeadImg());
            //设置姓名
            TextView userName = (TextView) appealImg.findViewById(R.id.iv_legalAsk_name);
            if (mIsPublic == 1){
                userName.setText("咨询者");
            }else {
                userName.setText(contentBean.getUserName());
            }

        }else if(sender==1&&msgType==0){   //系统回复文字
            // Reply text bubble: content, header image and responder name, with no masking of the
            // name.
            RelativeLayout feedbackText = (RelativeLayout) mInflater.inflate(R.layout.legal_feedback_text,mLayout,false);
            mLayout.addView(feedbackText);
            String content = contentBean.getContent();
            TextView answer = (TextView) feedbackText.findViewById(R.id.tv_legalFeedback_answer);
            answer.setText(content);

            //设置左上角头像
            setHeadImg(feedbackText,R.id.iv_legalFeedback_headImg,contentBean.getHeadImg());
            //设置姓名
            TextView userName = (TextView) feedbackText.findViewById(R.id.tv_legalFeedback_name);
            userName.setText(contentBean.getUserName());

        }else if (sender==1&&msgType==1){   //系统回复图片

            // Reply picture bubble, built the same way as the asker picture: tap to enlarge, and
            // load only when the URL is non-empty.
            RelativeLayout feedbackImg = (RelativeLayout)mInflater.inflate(R.layout.legal_feedback_img,mLayout,false);
            mLayout.addView(feedbackImg);
            ImageView img = (ImageView) feedbackImg.findViewById(R.id.iv_legalFeedback_img);
            final String content = contentBean.getContent();
            img.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent(LegalConsultingDetailActivity.this,ImgDetailActivity.class);
                    intent.putExtra("ImgPath",content);
                    startActivity(intent);
                }
            });
            if (!TextUtils.isEmpty(content)){
                ImgLoaderUtils.loadImg(this,content,img);
            }

            //设置左上角头像
            setHeadImg(feedbackImg,R.id.iv_legalFeedback_headImg,contentBean.getHeadImg());
            //设置姓名
            TextView userName = (TextView) feedbackImg.findViewById(R.id.tv_legalFeedback_name);
            userName.setText(contentBean.getUserName());
        }
    }

    /**
     * 设置一个视图中头像
     * @param parent：头像的父布局
     * @param resID：ImageView的ID
     * @param headImgPath：头像地址（从服务器上返回）
     */
    private void setHeadImg(View parent, int resID, String headImgPath){
        // The view found under resID is cast to CircleImageView. A null or empty path falls back
        // to the image URL from ProjectDifferenceManager.getAdminHeadImg.
        CircleImageView headImg = (CircleImageView) parent.findViewById(resID);
        LogUtils.logi("headImgPath ="+headImgPath);
        LogUtils.logi("headImg ="+headImg);
        if(!TextUtils.isEmpty(headImgPath)){
            ImgLoaderUtils.loadImg(this,headImgPath,headImg);
        }else {
            ImgLoaderUtils.loadImg(this,ProjectDifferenceManager.getAdminHeadImg(),headImg);
        }
    }

    /**********************************************************************************************/
    //评价
    private void initFeedbackLayout(LinearLayout feedbackLayout, final String deatil_id, final FeedbackBean feedback) {
        // Fills a feedback layout from FeedbackBean.getEvaluate: null shows the satisfied and
        // dissatisfied choices, "0" shows the saved suggestion and optional picture, and "1" shows
        // the resolved panel.
        TextView answer = (TextView) feedbackLayout.findViewById(R.id.tv_appeal_detail_answer);//回复的内容
        final LinearLayout satisfaction = (LinearLayout) feedbackLayout.findViewById(R.id.ll_satisfaction);//是否满意
        final LinearLayout dissatisfied = (LinearLayout) feedbackLayout.findViewById(R.id.ll_dissatisfied);//是否满意
        final LinearLayout evaluate = (LinearLayout) feedbackLayout.findViewById(R.id.ll_evaluate);//是否满意
        final RelativeLayout fixedTheReply = (RelativeLayout) feedbackLayout.findViewById(R.id.rl_fixed_the_reply);//已解决回复的
        LinearLayout suggestionLayout = (LinearLayout) feedbackLayout.findViewById(R.id.ll_appeal_detail_suggestion);//任何意见和建议
        TextView userSuggestion = (TextView) feedbackLayout.findViewById(R.id.tv_appeal_detail_suggestion);//显示用户的建议

        String evaluate1 = feedback.getEvaluate();
        String suggestion = feedback.getSuggestion();

        answer.setText(feedback.getFeedback());
        if (evaluate1 == null){
            satisfaction.setVisibility(View.VISIBLE);
            dissatisfied.setVisibility(View.VISIBLE);
        }
        else if ("0".equals(evaluate1)) {
            suggestionLayout.setVisibility(View.VISIBLE);
            userSuggestion.setText(suggestion);
            satisfaction.setVisibility(View.GONE);
            dissatisfied.setVisibility(View.GONE);
            List<String> images = feedback.getImages();
            // Only the first image is shown; the string is parsed as JSON into AppealImagesBean,
            // and its Image field is loaded with Picasso and passed to ImgDetailActivity.
            if(images.size()>0){
            LinearLayout suggestionImg = (LinearLayout) feedbackLayout.findViewById(R.id.ll_appeal_detail_suggestion_img);
            ImageView image = (ImageView) feedbackLayout.findViewById(R.id.iv_appeal_suggestion_img);
            suggestionImg.setVisibility(View.VISIBLE);
            final AppealImagesBean imagesBean = JSON.parseObject(images.get(0), AppealImagesBean.class);
            Picasso.with(this).load(imagesBean.Image).into(image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(LegalConsultingDetailActivity.this,ImgDetailActivity.class);
                    intent.putExtra("ImgPath",imagesBean.Image);
                    startActivity(intent);
                }
            });
            }
        } else if ("1".equals(evaluate1)) {
            satisfaction.setVisibility(View.GONE);
            dissatisfied.setVisibility(View.GONE);
            evaluate.setVisibility(View.VISIBLE);
            fixedTheReply.setVisibility(View.VISIBLE);
        }
        // Kept in a field because the handlers installed below read it when they are clicked.
        path = RLIapi.HOST_PORT.concat("/Api/AppealInfo/Evaluate");
        if (evaluate1 == null){
            // Choosing satisfied switches the panel to the resolved state right away, before the
            // reply arrives, then posts evaluate=1 with empty feedback and images; the server's
            // Message is shown as a toast.
            satisfaction.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    satisfaction.setVisibility(View.GONE);
                    dissatisfied.setVisibility(View.GONE);
                    evaluate.setVisibility(View.VISIBLE);
                    fixedTheReply.setVisibility(View.VISIBLE);
                    OkHttpUtils.post().url(path)
                            .addParams("appUserID", MyConfig.appUserID)
                            .addParams("appealID", deatil_id )
                            .addParams("feedbackRecordID", feedback.getFeedbackRecordID())
                            .addParams("feedBack", "")
                            .addParams("evaluate", "1")
                            .addParams("images", "")
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int i) {
                                    LogUtils.logi("onError");
                                }

                                @Override
                                public void onResponse(String s, int i) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        String message = jsonObject.getString("Message");
                                        Toast.makeText(LegalConsultingDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            });
            dissatisfied.setOnClickListener(mListener);
            // Replaces mSubmitBtn's click handling. canClick blocks repeat submissions while a
            // request is in flight, and onError clears it so a failed request can be retried.
            mSubmitBtn.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if(!canClick){
                        LogUtils.logi("阻止了一次点击");
                    }else {
                        canClick = false;
                        String ImagesJsonParams="";
                        if(!"".equals(mSelectImgPath)){
                            // The picked image is downscaled by the factor from getScale and
                            // encoded, and the one-element list is wrapped as {"Images":[...]} for
                            // the images form field.
                            int scale = ImageLoader.getInstance().getScale(mSelectImgPath, IMG_SIZE);
                            String imgBinaryString = ImageUtils.getImgBinaryString(mSelectImgPath,scale);
                            AppealImagesBean imagesBean = new AppealImagesBean(imgBinaryString);
                            List<AppealImagesBean>imgs = new ArrayList<>();
                            imgs.add(imagesBean);
                            String imgJSON = JSON.toJSONString(imgs);
                            ImagesJsonParams = "{\"Images\":".concat(imgJSON).concat("}");

                            LogUtils.logi("计算图片大小完成");
                        }
                        OkHttpUtils.post().url(path)
                                .addParams("appUserID", MyConfig.appUserID)
                                .addParams("appealID", deatil_id)
                                .addParams("feedbackRecordID", feedback.getFeedbackRecordID())
                                .addParams("feedBack", "")
                                .addParams("evaluate", "0")
                                .addParams("images", ImagesJsonParams)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int i) {
                                        LogUtils.logi("onError");
                                        canClick = true;
                                    }

                                    @Override
                                    public void onResponse(String s, int i) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(s);
                                            String message = jsonObject.getString("Message");
                                            Toast.makeText(LegalConsultingDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                                            // On a parsable reply the result is RESULT_OK and the
                                            // activity closes, so the caller can refresh.
                                            setResult(RESULT_OK);
                                            finish();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                }
            });
        }
    }

    /**
     * 发送按钮点击发送事件
     */
    @Click(R.id.tv_legal_submitBtn)
    public void submitText(){
        // Sends reply-bar text to the existing thread with the same limits as the compose box: it
        // must be non-empty and at most 200 characters.
        String textContent = mContent.getText().toString();
        if (TextUtils.isEmpty(textContent)){
            Toast.makeText(this,"请输入要发送的内容",Toast.LENGTH_SHORT).show();
        }else if (textContent.length()>200){
            Toast.makeText(this,"发送的内容不能大于200字",Toast.LENGTH_SHORT).show();
        }else {
            sendMessage(textContent,"0");
        }

    }

    /**
     * 点击图片
     */
    @Click(R.id.iv_legal_submitImg)
    public void selectImg(){
        // Opens the picker for a single image only when getPermission reports both permissions;
        // the pick returns through onActivityResult under REQUEST_IMAGE.
        boolean permission = getPermission();
        if (permission){
            MultiImageSelector.create(this).count(1).start(this,REQUEST_IMAGE);
        }
    }

    /**
     * 检查存储和摄像头权限
     */
    private boolean getPermission(){
        boolean isPermission = false;
        // The negated OR is true only when both external-storage read and camera are granted; if
        // either is missing, a toast asks the user to enable them and false is returned.
        if( !(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)){//这里的!，特别注意
            //已经获得了读取手机存储中图片的权限
            isPermission = true;
        }else {
            LogUtils.logi("没有权限");
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            Toast.makeText(this,"选择图片请先开启存储和摄像头的权限",Toast.LENGTH_SHORT).show();
        }
        return isPermission;
    }

    /**
     * 发送消息 （文字,图片）
     */
    private void sendMessage(String content, String msgType){
        // Hides the soft keyboard and shows the progress dialog before the request; both callbacks
        // dismiss the dialog.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
        progressDialog.show();//显示进度提示对话框
        String params = String.format("?id=%s&senderID=%s&sender=0&msgType=%d&content=%s", "","",0,"");
        String path = RLIapi.HOST_PORT.concat("/Api/LegalServices/SendMessage").concat(params);
        LogUtils.logi("path ="+path);

        String moduleType ="";
        // Maps the module name to the server's moduleType code, as listed at the mModuleType
        // field.
        if ("LegalService".equals(mModuleType)){   //如果是法律顾问那么moduleType=0；如果是政务咨询那么moduleType=2
            moduleType = "0";
        }else if ("Counseling".equals(mModuleType)){
            moduleType = "2";
        }

        LogUtils.logi("moduleType ="+moduleType);
        // The form fields carry the data: an empty id asks for a new thread, and sender "0" marks
        // the user as asker, which initContentLayout renders on the asker side.
        OkHttpUtils.post().url(path)
                .addParams("id",mLegalID)
                .addParams("senderID", MyConfig.appUserID)
                .addParams("sender", "0")
                .addParams("msgType", msgType)
                .addParams("moduleType",moduleType)
                .addParams("content", content)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.logi("onError ="+e.toString());
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.logi("onResponse ="+response);
                        progressDialog.dismiss();
                        com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(response);
                        Boolean isSuccess = object.getBoolean("IsSuccess");
                        // On success ReturnData becomes mLegalID (for a new consultation, the new
                        // thread's id), the bubbles are cleared and refetched so the whole thread
                        // is rebuilt, and an EventBus event tells list screens to refresh.
                        // Otherwise the server's Message is shown as a toast.
                        if (isSuccess){
                            mLegalID = object.getString("ReturnData");
                            mLayout.removeAllViews();
                            mContent.setText("");
                            getLegalForNet(mLegalID);
                            //刷新我的咨询的内容
                            EventBus.getDefault().post(new LegalAdviceListRefreshEvent());
                        }else {
                            String message = object.getString("Message");
                            Toast.makeText(LegalConsultingDetailActivity.this,message,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 为法律顾问评价
     */
    private void evaluateLegalAdvice(final int rating, final TextView btn, final TextView submitBtn, final TextView score, final ProperRatingBar ratingBar){
        // The rating travels in the query string; rating 5 for thread 42 sends
        // id=42&appUserID=…&evaluation=5.
        String params = String.format("?id=%s&appUserID=%s&evaluation=%d",mLegalID,MyConfig.appUserID,rating);
        String path = RLIapi.HOST_PORT.concat("/Api/LegalServices/EvaluateLegalAdvice").concat(params);
        LogUtils.logi("path ="+path);

        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logi("onError ="+e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.logi("onResponse ="+response);
                com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(response);
                Boolean isSuccess = object.getBoolean("IsSuccess");
                // On success the panel is made read-only, as in the status-3 branch: submit
                // hidden, the TextView passed as btn shows the thanks text, and the score is
                // fixed. The list screens are then told to refresh.
                if (isSuccess){
                    submitBtn.setVisibility(View.GONE);
                    btn.setText("谢谢您对本次对话的评分");
                    score.setText(rating+".0");
                    score.setTextColor(Color.parseColor("#C06F38"));
                    ratingBar.setClickable(false);

                    //刷新我的咨询的内容
                    EventBus.getDefault().post(new LegalAdviceListRefreshEvent());
                }else {
                    String message = object.getString("Message");
                    Toast.makeText(LegalConsultingDetailActivity.this,message,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * 点击控件事件的监听
     */
    private class MyListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // The left action-bar view closes the screen; the suggestion preview opens the same
            // single-image picker with REQUEST_IMAGE, so its result also goes through
            // onActivityResult.
            switch (view.getId()){
                case R.id.ll_actionbar_left:
                    finish();
                     break;

                case R.id.iv_suggestion_preview:                           //选择预览图片
                    MultiImageSelector.create(LegalConsultingDetailActivity.this).count(1).start(LegalConsultingDetailActivity.this, REQUEST_IMAGE);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on this screen's picker request with RESULT_OK and takes the first path. The
        // image is downscaled and encoded as a single AppealImagesBean JSON object, not wrapped in
        // an Images list, and then sent with message type "1"; the refetch in sendMessage then
        // shows it.
        if(requestCode==REQUEST_IMAGE&&resultCode==RESULT_OK){
            List<String> result = data.getStringArrayListExtra("select_result");
            mSelectImgPath = result.get(0);                                    //图片的地址
            String ImagesJsonParams="";
            if(!"".equals(mSelectImgPath)){
                int scale = ImageLoader.getInstance().getScale(mSelectImgPath, IMG_SIZE);
                String imgBinaryString = ImageUtils.getImgBinaryString(mSelectImgPath,scale);
                AppealImagesBean imagesBean = new AppealImagesBean(imgBinaryString);
                ImagesJsonParams = JSON.toJSONString(imagesBean);
                LogUtils.logi("计算图片大小完成");
            }
            sendMessage(ImagesJsonParams,"1");

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 生成文件
     */
    public void WriteToFile1(String detail) throws Exception {
        // Writes the string to a fixed file on shared storage, creating the file if needed;
        // opening FileOutputStream without append replaces any earlier contents.
        File file = new File("/storage/emulated/0/Image.txt");
        if (!file.exists()) {
            file.createNewFile();
        }
        FileOutputStream fos = new FileOutputStream(file);//定义文件输出流
        byte[] bytes = detail.getBytes();
        // The count is in bytes of the platform charset, not characters; on Android's default
        // UTF-8, two Chinese characters take 6 bytes.
        int b = bytes.length; //是字节的长度，不是字符串的长度
        fos.write(bytes, 0, b);
        fos.close();
        LogUtils.logi("文件生成");
    }
}
