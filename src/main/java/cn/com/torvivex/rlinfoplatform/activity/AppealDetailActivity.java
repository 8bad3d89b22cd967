/*
 * Shows one appeal in detail. It reads the appeal id and read flag from the launching intent,
 * fetches the appeal from the server, and builds the question, its attached images and one row per
 * feedback reply inside mLayout. Each reply not yet rated gets satisfied and dissatisfied
 * controls: satisfied posts a rating at once, while dissatisfied opens a shared suggestion popup
 * whose single submit button is rebound to the row that opened it. The popup can attach one picked
 * image, held in mSelectImgPath, which a second confirm popup can clear. MyListener routes most
 * clicks by view id, and a successful dissatisfied submission returns RESULT_OK and finishes.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.AppealDetailBean;
import cn.com.torvivex.rlinfoplatform.beans.AppealImagesBean;
import cn.com.torvivex.rlinfoplatform.beans.FeedbackBean;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.ImageLoader;
import cn.com.torvivex.rlinfoplatform.utils.ImageUtils;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;
import cn.com.torvivex.xlistviewrefresh.BaseListRefreshActivity;
import cn.com.torvivex.xlistviewrefresh.view.XListView;

import com.alibaba.fastjson.JSON;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends a list-refresh base activity that supplies progressDialog, mHandler, STOP_LOADING,
 * isStopLoad and initListView, all used below.
 */
public class AppealDetailActivity extends BaseListRefreshActivity
{

    private final int SATISFACTION = 2001;// 满意

    private final int DISSATISFIED = 2002;// 不满意

    /**
     * Request code passed to the image selector and matched in onActivityResult, so only that
     * result fills the preview.
     */
    private final int REQUEST_IMAGE = 1501;// 选取图片的Code

    /**
     * 55 * 10000 = 550000, passed as the limit to ImageLoader.getScale when working out how much
     * to shrink the attached image before encoding it.
     */
    private final int IMG_SIZE = 55 * 10000;// 控制图片大小

    /**
     * Both popups use this fraction of the screen width, so on a 1080 px wide screen each is
     * (int)(1080 * 0.85) = 918 px wide.
     */
    private final double POPUP_WIDTH_SCALE = 0.85;// 弹出框宽度占屏幕宽度的比例

    /**
     * Scrolled to its end once the fetched rows have been laid out.
     */
    private ScrollView mScrollContent;

    private LayoutInflater mInflater;

    private TextView mAsk;// 提问内容

    private EditText mSuggestion;// 用户不满意后的建议

    /**
     * Holds the question, the image rows and the reply rows, and is also the anchor view for both
     * popups.
     */
    private LinearLayout mLayout;

    private Button mBackBtn;// 建议窗口的返回按钮

    private Button mSubmitBtn;// 建议提交按钮

    /**
     * Set in onCreate from the application metrics and used to turn the question's dp padding into
     * pixels.
     */
    private float density;// 手机密度

    private MyListener mListener;

    /**
     * Evaluate endpoint URL, rewritten by every initFeedbackLayout call and read by both the
     * satisfied post and the dissatisfied submit.
     */
    private String path;

    private PopupWindow mPopupWindow; // 提交建议的对话框

    /**
     * Confirm popup for removing the attached image, shown by a long press on the preview.
     */
    private PopupWindow mDeletePupop;

    /**
     * Root view of the suggestion popup; its buttons, text box and image views are looked up from
     * it.
     */
    private View popView;

    /**
     * Visible only while an image is attached, and shown in place of mAddImgBtn.
     */
    private ImageView mPreview;

    private ImageView mAddImgBtn;

    private TextView mAddImg;// 弹出框中用来改变添加的图标和字样

    /**
     * An empty string means no image is chosen. Submit checks it before encoding an attachment,
     * and the delete confirm resets it.
     */
    private String mSelectImgPath = "";// 选取图片的路径

    /**
     * Cleared when a submit starts, and set again only when the text is empty or the post fails.
     */
    private boolean canClick = true;// 是否可以点击提交按钮，防止重复提交

    private LinearLayout mFeedbackLayout;

    private int mSatisfaction;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtils.logi("详情页面onCreate") ;
        setContentView(R.layout.activity_appeal_detail);
        String deatil_ID = getIntent().getStringExtra("id");
        // A missing "isRead" extra gives -1, and that value is still sent in the query.
        int isRead = getIntent().getIntExtra("isRead", -1);// 是否已读
        density = RLIApplication.getMetrics().density;
        mInflater = LayoutInflater.from(this);
        // mListener must exist before initView, because initView and initPupop attach it to
        // several views.
        mListener = new MyListener();
        initView();
        // The request starts only after initView, because its response adds views to mLayout and
        // scrolls mScrollContent.
        getAppealFormNet(deatil_ID, isRead);
    }

    /**
     * 初始化界面
     */
    private void initView()
    {/*
      * 初始化 详情页面的控件
      */
        mLayout = (LinearLayout) findViewById(R.id.ll_all_detail);
        mScrollContent = (ScrollView) findViewById(R.id.sv_appeal_content);
        mAsk = (TextView) findViewById(R.id.tv_appeal_detail_ask);
        ImageView mHeadImg = (ImageView) findViewById(R.id.iv_appeal_quizzerHeadImg);
        // The top question row shows the current user's avatar; reply rows do the same for their
        // own copies.
        setQuizzerHeadImg(mHeadImg);
        /*
         * 左侧的返回按钮和标题设置
         */
        LinearLayout back_ll = (LinearLayout) findViewById(R.id.ll_actionbar_left);
        back_ll.setOnClickListener(mListener);
        TextView title = (TextView) findViewById(R.id.tv_action_bar_title);//初始化标题
        title.setText(R.string.want_to_speak); 
        initPupop();
        // Hands a fresh XListView to the base class's list setup.
        initListView(new XListView(this));
    }

    private void initPupop()
    {
        /*
         * 已办事项中的提交建议功能，弹出框创建
         */
        popView = LayoutInflater.from(this).inflate(R.layout.anser_sess, null);
        // Width is a fraction of the screen, and height wraps the popup's content.
        mPopupWindow = new PopupWindow(popView, (int) (RLIApplication.getMetrics().widthPixels * POPUP_WIDTH_SCALE), LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置此参数获得焦点，否则无法点击
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        mSubmitBtn = (Button) popView.findViewById(R.id.btn_feedback_submit);
        mBackBtn = (Button) popView.findViewById(R.id.btn_feedback_back);
        mSuggestion = (EditText) popView.findViewById(R.id.et_submit_detail);
        mAddImgBtn = (ImageView) popView.findViewById(R.id.iv_suggestion_addimgs);
        mPreview = (ImageView) popView.findViewById(R.id.iv_suggestion_preview);// 预览图标
        mPreview.setOnClickListener(mListener);
        /*
         * 如果用户选取了图片，长按图片可以进行删除 所以这里弹出的是删除图片的提示框
         */
        mPreview.setOnLongClickListener(new View.OnLongClickListener()
        {

            @Override
            public boolean onLongClick(View view)
            {
                // The suggestion popup is closed first so only the delete confirm shows; both
                // confirm and cancel on it reopen the suggestion popup.
                if (mPopupWindow.isShowing())
                {
                    mPopupWindow.dismiss();// 关闭建议对话框
                }
                mDeletePupop.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
                return false;
            }
        });
        mAddImg = (TextView) popView.findViewById(R.id.tv_appeal_addimg);// “添加附件”
        mAddImgBtn.setOnClickListener(mListener); // 添加一个图片的按钮 ，启动图片选择器
        /*
         * 选择图片后的点击预览图片进行删除操作所弹出的提示框,点击外部也会消失
         */
        View deletePopView = LayoutInflater.from(this).inflate(R.layout.delete_img_affirm, mLayout, false);// 确认删除该图片的控件
        mDeletePupop = new PopupWindow(deletePopView, (int) (RLIApplication.getMetrics().widthPixels * POPUP_WIDTH_SCALE), LayoutParams.WRAP_CONTENT);
        mDeletePupop.setBackgroundDrawable(new BitmapDrawable()); // 设置此参数获得焦点，否则无法点击
        mDeletePupop.setOutsideTouchable(true);
        mDeletePupop.setFocusable(true);
        mDeletePupop.setAnimationStyle(R.style.popwin_anim_style);
        View deleteImgOk = deletePopView.findViewById(R.id.btn_delete_img_ok);
        View deleteImgCancel = deletePopView.findViewById(R.id.btn_delete_img_cancel);
        deleteImgOk.setOnClickListener(mListener);
        deleteImgCancel.setOnClickListener(mListener);
    }

    /**
     * 请求网络数据
     */
    private void getAppealFormNet(final String deatil_ID, final int isRead)
    {
        // With id "abc" and isRead 0 this gives "?id=abc&appUserID=<user id>&isRead=0", appended
        // to the host and the GetAppealInfoByID path.
        String params = String.format("?id=%s&appUserID=%s&isRead=%d", deatil_ID, MyConfig.appUserID, isRead);
        String path = RLIapi.HOST_PORT.concat("/Api/AppealInfo/GetAppealInfoByID").concat(params);
        LogUtils.logi("path =" + path);
        // The dialog stays up until the end of onResponse.
        progressDialog.show();
        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback()
        {

            @Override
            public void onResponse(String response)
            {
                // Clears the base class's loading flag once a response arrives.
                isStopLoad = false;
                AppealDetailBean detailBean = JSON.parseObject(response, AppealDetailBean.class);
                final List<AppealImagesBean> images = detailBean.getImages();
                String ask = detailBean.getContent();
                // Content longer than 15 characters gets a wider left padding; with density 2.0
                // that is 30 px on the left and 10 px on the other sides.
                if (ask.length() > 15)// 内容超过15个字时调整内边距
                {
                    mAsk.setPadding((int) (15.0F * density), (int) (5.0F * density), (int) (5.0F * density), (int) (5.0F * density));
                }
                mAsk.setText(detailBean.getContent()); // 添加提问内容
                /*
                 * 追加的图片
                 */
                if (images.size() > 0)// 追加的图片的动态加载
                {
                    // Each image gets its own inflated row appended to mLayout after the question,
                    // with the user's avatar, and a tap opens ImgDetailActivity on the image URL.
                    // Picasso loads the picture asynchronously.
                    for (int i = 0; i < images.size(); i++)
                    {
                        final AppealImagesBean imagesBean = images.get(i);
                        LinearLayout appealImg = (LinearLayout) mInflater.inflate(R.layout.appeal_img, mLayout, false);
                        mLayout.addView(appealImg); // 动态加载的头布局
                        ImageView QuizzerImg = (ImageView) appealImg.findViewById(R.id.iv_appeal_quizzerHeadImg);
                        setQuizzerHeadImg(QuizzerImg);
                        ImageView img = (ImageView) appealImg.findViewById(R.id.iv_appeal_img);

                        img.setOnClickListener(new NoDoubleClickListener()
                        {

                            @Override
                            public void onNoDoubleClick(View v)
                            {
                                Intent intent = new Intent(AppealDetailActivity.this, ImgDetailActivity.class);
                                intent.putExtra("ImgPath", imagesBean.Image);
                                startActivity(intent);
                            }
                        });
                        LogUtils.logi("图片地址 =" + imagesBean.Image); 
                        Picasso.with(AppealDetailActivity.this).load(imagesBean.Image).into(img);
                    }
                }
                /*
                 * 动态加载每次反馈的回复 并且每次都在规定的位置
                 */
                final List<FeedbackBean> feedbackContent = detailBean.getFeedbackContent();
                detailBean.getStatus();
                // A null or empty list adds no reply rows.
                if (feedbackContent != null && feedbackContent.size() != 0)
                {
                    for (int i = 0; i < feedbackContent.size(); i++)
                    {
                        final FeedbackBean feedback = feedbackContent.get(i);
                        LinearLayout FeedbackLayout = (LinearLayout) mInflater.inflate(R.layout.feedback_layout, mLayout, false);
                        initFeedbackLayout(FeedbackLayout, deatil_ID, feedback);
                        mLayout.addView(FeedbackLayout);

                    }
                }
                /*
                 * 布局完成后滚动到最底部
                 */
                mScrollContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                {

                    @Override
                    public void onGlobalLayout()
                    {
                        mScrollContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        mScrollContent.post(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                mScrollContent.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                    }
                });
                progressDialog.dismiss();// 网络连接成功关闭联网框
            }
        });
    }

    /**
     * 初始化反馈信息的相关控件
     * 
     * @param feedbackLayout
     * @param deatil_id
     * @param feedback
     */
    private void initFeedbackLayout(LinearLayout feedbackLayout, final String deatil_id, final FeedbackBean feedback)
    {
        TextView answer = (TextView) feedbackLayout.findViewById(R.id.tv_appeal_detail_answer);// 回复的内容
        LinearLayout satisfaction = (LinearLayout) feedbackLayout.findViewById(R.id.ll_satisfaction);// 满意按钮父控件
        LinearLayout dissatisfied = (LinearLayout) feedbackLayout.findViewById(R.id.ll_dissatisfied);// 不满意按钮父控件
        LinearLayout evaluate = (LinearLayout) feedbackLayout.findViewById(R.id.ll_evaluate);
        RelativeLayout fixedTheReply = (RelativeLayout) feedbackLayout.findViewById(R.id.rl_fixed_the_reply);
        LinearLayout suggestionLayout = (LinearLayout) feedbackLayout.findViewById(R.id.ll_appeal_detail_suggestion);

        TextView userSuggestion = (TextView) feedbackLayout.findViewById(R.id.tv_appeal_detail_suggestion);

        /*
         * 获取反馈对象中的回复内容
         */
        String evaluate1 = feedback.getEvaluate();
        String suggestion = feedback.getSuggestion();
        answer.setText(feedback.getFeedback());// 添加回复内容
        ImageView QuizzerImg = (ImageView) feedbackLayout.findViewById(R.id.iv_appeal_quizzerHeadImg);
        setQuizzerHeadImg(QuizzerImg);
        ImageView QuizzerImg2 = (ImageView) feedbackLayout.findViewById(R.id.iv_appeal_quizzerHeadImg2);
        setQuizzerHeadImg(QuizzerImg2);
        // Called with an empty path, so both reply avatars always get the default admin image.
        setAdaminHeadImg(feedbackLayout, R.id.iv_appeal_answerHeadImg, "");
        setAdaminHeadImg(feedbackLayout, R.id.iv_appeal_answerHeadImg2, "");
        /*
         * 进行满意度程度的操作
         */
        if (evaluate1 == null)
        { // 未评价时显示满意和不满意的按钮等待用户选择
            satisfaction.setVisibility(View.VISIBLE);
            dissatisfied.setVisibility(View.VISIBLE);
        }
        else
        {
            if ("0".equals(evaluate1))// 0点了不满意，1点了满意
            {
                suggestionLayout.setVisibility(View.VISIBLE);
                userSuggestion.setText(suggestion);
                satisfaction.setVisibility(View.GONE);
                dissatisfied.setVisibility(View.GONE);
                // Each entry is itself a JSON string, parsed into AppealImagesBean to get its
                // Image URL.
                List<String> images = feedback.getImages();// 图片集合
                if (images.size() > 0)// 有图片
                {
                    LinearLayout suggestionImg = (LinearLayout) feedbackLayout.findViewById(R.id.ll_appeal_detail_suggestion_img);
                    ImageView image = (ImageView) feedbackLayout.findViewById(R.id.iv_appeal_suggestion_img);
                    suggestionImg.setVisibility(View.VISIBLE);
                    final AppealImagesBean imagesBean = JSON.parseObject(images.get(0), AppealImagesBean.class);// 只显示第一张图片
                    Picasso.with(this).load(imagesBean.Image).into(image);
                    image.setOnClickListener(new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View view)
                        {
                            Intent intent = new Intent(AppealDetailActivity.this, ImgDetailActivity.class);
                            intent.putExtra("ImgPath", imagesBean.Image);
                            startActivity(intent);
                        }
                    });
                }
            }
            else if ("1".equals(evaluate1))
            {
                satisfaction.setVisibility(View.GONE);
                dissatisfied.setVisibility(View.GONE);
                evaluate.setVisibility(View.VISIBLE);
                fixedTheReply.setVisibility(View.VISIBLE);
            }
        }
        /*
         * 点击满意操作
         */
        path = RLIapi.HOST_PORT.concat("/Api/AppealInfo/Evaluate");
        // Listeners are attached only to unrated rows; rated rows keep their buttons hidden and
        // unbound.
        if (evaluate1 == null)
        {
            satisfaction.setOnClickListener(new NoDoubleClickListener()
            {

                @Override
                public void onNoDoubleClick(View v)
                {
                    // The row switches to the rated look before the request is sent. When the post
                    // fails, the rating buttons are shown again so the user can rate once more.
                    satisfaction.setVisibility(View.GONE);
                    dissatisfied.setVisibility(View.GONE);
                    evaluate.setVisibility(View.VISIBLE);
                    fixedTheReply.setVisibility(View.VISIBLE);
                    // The satisfied rating sends evaluate "1" with empty feedback and images, for
                    // this row's feedbackRecordID.
                    OkHttpUtils.post().url(path).addParams("appUserID", MyConfig.appUserID).addParams("appealID", deatil_id).addParams("feedbackRecordID", feedback.getFeedbackRecordID())
                            .addParams("feedBack", "").addParams("evaluate", "1").addParams("images", "").build().execute(new StringCallback()
                            {

                                @Override
                                public void onError(Call call, Exception arg1, int id)
                                {
                                    LogUtils.logi("onError");
                                    evaluate.setVisibility(View.GONE);
                                    fixedTheReply.setVisibility(View.GONE);
                                    satisfaction.setVisibility(View.VISIBLE);
                                    dissatisfied.setVisibility(View.VISIBLE);
                                }

                                // Only the server's "Message" is shown and the row keeps its rated
                                // look; a body without "Message" makes getString throw, and that
                                // is only logged.
                                @Override
                                public void onResponse(String response, int id)
                                {
                                    try
                                    {
                                        JSONObject jsonObject = new JSONObject(response);
                                        String message = jsonObject.getString("Message");
                                        Toast.makeText(AppealDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                                    }
                                    catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            });
            /*
             * 点击不满意操作，这里只是把窗口显示出来的 最后确认提交由提交按钮完成
             */
            // There is only one submit button: this row's "dissatisfied" binds it to this row
            // before it opens the popup, so a submit rates the reply the popup was opened from.
            final View.OnClickListener submitListener = new NoDoubleClickListener()
            {

                @Override
                public void onNoDoubleClick(View v)
                {
                    // One flag serves every row, since all rows share one submit button.
                    if(!canClick)
                    {
                        LogUtils.logi("阻止了一次点击") ; 
                    }
                    else
                    {
                    canClick = false;
                    String feedBack = mSuggestion.getText().toString(); 
                    // Only an exactly empty string is refused; text of spaces alone is sent.
                    if ("".equals(feedBack))
                    {
                        Toast.makeText(AppealDetailActivity.this, "您的反馈内容为空，请输入您要追加的提问", Toast.LENGTH_SHORT).show();
                        mSubmitBtn.setClickable(true);
                        canClick = true;
                    }
                    else
                    {
                        progressDialog.show();// 开启联网窗口
                        String ImagesJsonParams = "";
                        // With no image chosen, the images parameter stays an empty string.
                        if (!"".equals(mSelectImgPath))// 选取了图片
                        {
                            // The picked file is shrunk by the computed scale, turned into a
                            // string, and wrapped as {"Images":[...]} holding a one-element
                            // fastjson array.
                            int scale = ImageLoader.getInstance().getScale(mSelectImgPath, IMG_SIZE); // 计算缩小比例
                            String imgBinaryString = ImageUtils.getImgBinaryString(mSelectImgPath, scale); // 图片转换成二进制字符串
                            AppealImagesBean Image = new AppealImagesBean(imgBinaryString);
                            List<AppealImagesBean> imgs = new ArrayList<AppealImagesBean>();
                            imgs.add(Image);
                            String imgJSON = JSON.toJSONString(imgs);// 图片对象进行序列化
                            ImagesJsonParams = "{\"Images\":".concat(imgJSON).concat("}");
                            LogUtils.logi("计算图片大小完成");

                        }
                        // The dissatisfied rating sends evaluate "0" with the typed suggestion and
                        // any encoded image.
                        OkHttpUtils.post().url(path).addParams("appUserID", MyConfig.appUserID).addParams("appealID", deatil_id).addParams("feedbackRecordID", feedback.getFeedbackRecordID())
                                .addParams("feedBack", feedBack).addParams("evaluate", "0").addParams("images", ImagesJsonParams).build().execute(new StringCallback()
                                {

                                    // Re-enables submit so the user can retry; the popup text and
                                    // the chosen image are kept.
                                    @Override
                                    public void onError(Call call, Exception arg1, int id)
                                    {
                                        LogUtils.logi("onError");
                                        canClick = true;
                                        progressDialog.dismiss();// 关闭联网窗口
                                    }

                                    @Override
                                    public void onResponse(String response, int id)
                                    {
                                        progressDialog.dismiss();// 关闭联网窗口
                                        try
                                        {
                                            JSONObject jsonObject = new JSONObject(response);
                                            String message = jsonObject.getString("Message");
                                            Toast.makeText(AppealDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                                            // The caller receives RESULT_OK only after the server
                                            // answers with a parsable message.
                                            AppealDetailActivity.this.setResult(RESULT_OK);
                                            AppealDetailActivity.this.finish();
                                        }
                                        catch (JSONException e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                    }
                }
            };
            // The submit button is rebound before delegating to mListener, which shows the popup,
            // so the popup's submit acts for this row.
            dissatisfied.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    mSubmitBtn.setOnClickListener(submitListener);
                    mListener.onClick(v);
                }
            });
        }

        // Every reply row binds the back button to the same listener again.
        mBackBtn.setOnClickListener(mListener);

    }

    /**
     * Dispatches by view id; any id not listed is ignored. The dissatisfied case is reached
     * through the row's own listener.
     */
    private class MyListener implements View.OnClickListener
    {

        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
            case R.id.ll_actionbar_left: // 左侧的返回按钮，点击关闭当前页面
                AppealDetailActivity.this.finish();
                break;
            case R.id.ll_dissatisfied: // 点击不满意，弹出建议窗口
                mPopupWindow.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
                break;
            case R.id.iv_suggestion_addimgs:// 点击添加附件，添加图片
                ((InputMethodManager) AppealDetailActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mSuggestion.getWindowToken(), 0);
                // count(1) limits the pick to one image, returned in onActivityResult under
                // REQUEST_IMAGE.
                MultiImageSelector.create(AppealDetailActivity.this).count(1).start(AppealDetailActivity.this, REQUEST_IMAGE);
                break;
            case R.id.iv_suggestion_preview:// 点击预览图标重新更改预览图片
                MultiImageSelector.create(AppealDetailActivity.this).count(1).start(AppealDetailActivity.this, REQUEST_IMAGE);
                break;
            case R.id.btn_feedback_back:// 建议窗口的返回按钮
                mPopupWindow.dismiss();
                break;
            // Clearing the path means the next submit sends no images. The preview swaps back to
            // the add button, the hint text is restored, and the suggestion popup reopens.
            case R.id.btn_delete_img_ok:// 删除图片的提示框中的确定删除按钮的操作
                mDeletePupop.dismiss();
                mSelectImgPath = "";
                mPreview.setVisibility(View.GONE);// 将预览图标隐藏
                mAddImgBtn.setVisibility(View.VISIBLE);
                mPopupWindow.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
                mAddImg.setText(R.string.add_img_hint);
                break;
            case R.id.btn_delete_img_cancel:// 删除图片的窗口中的取消删除按钮的操作
                mDeletePupop.dismiss();
                // 重新显示建议窗口，用户还要进行提交操作
                mPopupWindow.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
                break;
            }
        }

    }

    /**
     * Sends the NOREFRESH broadcast on every exit, then drops pending STOP_LOADING messages from
     * the base handler.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Intent intent = new Intent();
        intent.setAction("cn.com.torvivex.broadcast.NOREFRESH");
        sendBroadcast(intent);
        mHandler.removeMessages(STOP_LOADING);
    }

    /*
     * 选取图片后显示预览
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and a cancelled pick are ignored, so any earlier selection stays.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK)
        {
            List<String> path = data.getStringArrayListExtra("select_result");
            // The selector is limited to one image, so the first entry is the pick; a new pick
            // replaces the old path.
            mSelectImgPath = path.get(0);
            ImageLoader.getInstance().loadImage(mSelectImgPath, mPreview);//原图
            mPreview.setVisibility(View.VISIBLE);// 显示出来
            mAddImg.setText(R.string.delete_img_hint);// 修改 附件的语句从添加换成删除
            mAddImgBtn.setVisibility(View.GONE);// 将空白图标隐藏
        }

    }

    /**
     * 设置提问者头像
     */
    private void setQuizzerHeadImg(ImageView headImg)
    {

        // Uses the logged-in user's uploaded head image when set. Otherwise Sex 1 gives the woman
        // default and 0 the man default, and any other value leaves the view unchanged.
        String headImage = MyConfig.userLogin.HeadImage;
        if (!TextUtils.isEmpty(headImage))
        {
            ImgLoaderUtils.loadImg(this, headImage, headImg);
        }
        else
        {
            int mineSex = MyConfig.userLogin.Sex;
            if (mineSex == 1)
            {
                ImgLoaderUtils.loadImg(this, ProjectDifferenceManager.getHeadiconWoman(), headImg);
            }
            else if (mineSex == 0)
            {
                ImgLoaderUtils.loadImg(this, ProjectDifferenceManager.getHeadiconMan(), headImg);

            }
        }
    }

    /**
     * 设置行政人员的员工头像
     * 
     * @param parent
     *            父布局对象
     * @param viewID
     *            图片的ID
     * @param headImgPath
     *            图片路径，为空时使用默认头像
     */
    private void setAdaminHeadImg(View parent, int viewID, String headImgPath)
    {
        // A non-empty path loads that image; an empty one falls back to the project's admin
        // default.
        ImageView headImg = (ImageView) parent.findViewById(viewID);
        if (!TextUtils.isEmpty(headImgPath))
        {
            ImgLoaderUtils.loadImg(this, headImgPath, headImg);

        }
        else
        {
            ImgLoaderUtils.loadImg(this, ProjectDifferenceManager.getAdminHeadImg(), headImg);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

    }

    /**
     * Writes the bytes of detail, in the platform default charset, to a fixed file path. The file
     * is created first if missing, and any earlier contents are replaced.
     */
    public void WriteToFile1(String detail) throws Exception
    {
        File file = new File("/storage/emulated/0/Image.txt");// 定义File类对象
        if (!file.exists())
        {
            file.createNewFile();
        }
        FileOutputStream fos = new FileOutputStream(file);
        byte[] bytes = detail.getBytes();
        int b = bytes.length; // 是字节的长度，不是字符串的长度
        fos.write(bytes, 0, b);
        fos.close(); // 关闭资源
        LogUtils.logi("文件生成");
    }

}
