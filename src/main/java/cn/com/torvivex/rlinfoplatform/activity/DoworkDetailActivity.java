/*
 * Shows one consultation record fetched by its id and lets the user rate each staff reply, add a
 * follow-up complaint with an optional image, or delete the record. onCreate builds the listener
 * and views before the fetch, because the Volley success callback fills the title, content, image
 * rows and one inflated layout per reply into mLayout. Every rating goes to the evaluate URL held
 * in the shared path field. The dissatisfied path rebinds the single popup submit button to the
 * chosen reply before showing the popup. The image chosen in the selector comes back through
 * onActivityResult into mSelectImgPath, where the submit handler reads it.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import cn.com.torvivex.rlinfoplatform.http.HttpRequest;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.ImageLoader;
import cn.com.torvivex.rlinfoplatform.utils.ImageUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.xlistviewrefresh.BaseListRefreshActivity;
import cn.com.torvivex.xlistviewrefresh.view.XListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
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
 * Detail screen built on the refresh base class, which supplies progressDialog, mHandler,
 * STOP_LOADING, mCheckConnectTime and isStopLoad used below.
 */
public class DoworkDetailActivity extends BaseListRefreshActivity{
    private TextView mTitle, mAsk;
    private LinearLayout mLayout,mFeedbackLayout;
    //LayoutInflater
    private LayoutInflater mInflater;

    //监听器
    private MyListener mListener;
    //当前activity  滑动容器控件
    private ScrollView mScrollContent;
    //屏幕密度
    private float density;

//    弹框部分
    private PopupWindow mPopupWindow;
    private Button mSubmitBtn, mBackBtn;
    private ImageView mPreview;
    private EditText mSuggestion;
    private String mDoworkID;
    /**
     * REQUEST_IMAGE is the request code sent to the image selector and matched again in
     * onActivityResult.
     */
    private final int SATISFACTION = 2001, DISSATISFIED = 2002;
    private final int REQUEST_IMAGE = 1501;
    /**
     * Passed together with the selected file path to ImageLoader.getScale, whose result sets how
     * ImageUtils.getImgBinaryString shrinks the picture before upload.
     */
    private final int IMG_SIZE = 550000;
    /**
     * Set to the evaluate endpoint in initFeedbackLayout and read later by the rating requests;
     * getAppealFormNet and deleteDoWork declare their own local path that hides this field.
     */
    private String path;
//  屏幕宽度缩放系数
    private final double POPUP_WIDTH_SCALE = 0.85;
    //用户新增的图片路径  默认为无路径
    private String mSelectImgPath="";
    /**
     * Confirmation popup shown before a record is deleted; its OK and cancel buttons are routed
     * through MyListener.
     */
    private PopupWindow mDoworkDeleteWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dowork_detail);
        //获取前一个界面传递过来的信息
        mDoworkID = getIntent().getStringExtra("id");
        // Defaults to -1 when the caller passed no flag; the value is sent unchanged as the isRead
        // query parameter.
        int isRead = getIntent().getIntExtra("isRead",-1);

        density = RLIApplication.getMetrics().density;
        mInflater = LayoutInflater.from(DoworkDetailActivity.this);
        mListener = new MyListener();
        // initView must run before the fetch, because the response callback writes into mLayout,
        // mTitle and mAsk. mListener has to exist first, since initView attaches it.
        initView();
        getAppealFormNet(mDoworkID,isRead);
    }

    /**
     * 初始化通用界面控件
     */
    private void initView() {
        //二级标题内容
        mLayout = (LinearLayout) findViewById(R.id.ll_dowork_detail);
        mScrollContent = (ScrollView) findViewById(R.id.sv_dowork_content);
        mTitle = (TextView) findViewById(R.id.tv_dowork_detail_title);
        mAsk = (TextView) findViewById(R.id.tv_dowork_detail_ask);
        //顶部的actionbar控件
        LinearLayout back_ll = (LinearLayout) findViewById(R.id.ll_actionbar_left);
        back_ll.setOnClickListener(mListener);
        TextView title = (TextView) findViewById(R.id.tv_action_bar_title);
        title.setText("我的咨询");
        //初始化弹框
        final View popView = LayoutInflater.from(DoworkDetailActivity.this).inflate(R.layout.dowork_popup, null);
        // Width is scaled from the screen metrics; the height wraps the inflated content.
        mPopupWindow = new PopupWindow(popView, (int) (RLIApplication.getMetrics().widthPixels * POPUP_WIDTH_SCALE),ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background drawable, outside-touchable and focusable set, a touch outside closes
        // the popup and the suggestion EditText can take keyboard input.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        //动画
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);

        //初始化弹框内的控件
        mSubmitBtn = (Button) popView.findViewById(R.id.btn_feedback_submit);
        mBackBtn = (Button) popView.findViewById(R.id.btn_feedback_back);
        mSuggestion = (EditText) popView.findViewById(R.id.et_submit_detail);
        //图片加号按钮
        ImageView addBtn = (ImageView) popView.findViewById(R.id.iv_suggestion_addimgs);
        //预览图
        mPreview = (ImageView) popView.findViewById(R.id.iv_suggestion_preview);
        // The plus button is handled by MyListener, which opens the single-image selector.
        addBtn.setOnClickListener(mListener);

        //删除界面对应的PopupWindow
        final View deleteGoodsView = LayoutInflater.from(DoworkDetailActivity.this).inflate(R.layout.delete_help_affirm, null);
        mDoworkDeleteWindow = new PopupWindow(deleteGoodsView, (int) (RLIApplication.getMetrics().widthPixels * POPUP_WIDTH_SCALE), ViewGroup.LayoutParams.WRAP_CONTENT);
        mDoworkDeleteWindow.setBackgroundDrawable(new BitmapDrawable());
        mDoworkDeleteWindow.setOutsideTouchable(true);
        mDoworkDeleteWindow.setFocusable(true);
        mDoworkDeleteWindow.setAnimationStyle(R.style.popwin_anim_style);
        deleteGoodsView.findViewById(R.id.btn_delete_goods_ok).setOnClickListener(mListener);
        deleteGoodsView.findViewById(R.id.btn_delete_goods_cancel).setOnClickListener(mListener);
        // Hands a newly built XListView to the base class's list setup.
        initListView(new XListView(this));
    }

    /**
     * 根据id 从网上获取具体的信息
     * @param deatil_ID 记录id
     * @param isRead 是否已读
     */
    private void getAppealFormNet(final String deatil_ID, int isRead) {
        // Builds the query by plain formatting, e.g. id "12", appUserID "u1" and isRead 0 give
        // "?id=12&appUserID=u1&isRead=0".
        String params = String.format("?id=%s&appUserID=%s&isRead=%d", deatil_ID,MyConfig.appUserID,isRead);
        String path = RLIapi.HOST_PORT.concat("/Api/DoWork/GetDoWorkByID").concat(params);
        LogUtils.logi("path ="+path);
        // The dialog is dismissed at the end of the success callback.
        progressDialog.show();
        JsonObjectRequest request = new JsonObjectRequest(path, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                //成功拿数据后设置这个
                isStopLoad = false;
                AppealDetailBean detailBean = JSON.parseObject(response.toString(), AppealDetailBean.class);
                //获取显示的图片信息
                List<AppealImagesBean> images =  detailBean.getImages();
                //二级标题设置
                String ask = detailBean.getContent();
                // A null content becomes empty so that the length check below cannot fail.
                ask = ask==null ?"":ask;
                //内容超过15个字符时使用固定的padding
                if(ask.length()>15){
                    mAsk.setPadding((int)(15*density),(int)(5*density),(int)(5*density),(int)(5*density));
                }

                mTitle.setText(detailBean.getTitle());
                mAsk.setText(detailBean.getContent());
                // Each image row is inflated with mLayout only for its layout params (attach
                // false) and then appended, so the images come before the reply rows added later.
                if (images.size() > 0) {
                    //获取图片
                	for (int i = 0; i < images.size(); i++) {
                        // Held in a final local so that each thumbnail's click listener opens its
                        // own image URL in ImgDetailActivity.
                        final AppealImagesBean imagesBean = images.get(i);
                        //生成一个布局
                        LinearLayout appealImg = (LinearLayout) mInflater.inflate(R.layout.appeal_img, mLayout, false);
                        mLayout.addView(appealImg);
                        ImageView img = (ImageView) appealImg.findViewById(R.id.iv_appeal_img);
                        img.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View v) {
                                Intent intent = new Intent(DoworkDetailActivity.this, ImgDetailActivity.class);
                                intent.putExtra("ImgPath",imagesBean.Image);
                                startActivity(intent);
                            }
                        });
                        LogUtils.logi("图片地址 =" + imagesBean.Image);
                        // Picasso loads the remote image into the row's ImageView asynchronously.
                        Picasso.with(DoworkDetailActivity.this).load(imagesBean.Image).into(img);
                    }
    			}

    			//显示反馈信息
                List<FeedbackBean> feedbackContent = detailBean.getFeedbackContent();
                int status = detailBean.getStatus();

                // A null or empty reply list adds no reply rows.
                if (null != feedbackContent && feedbackContent.size() != 0) {
                    for (int i = 0; i < feedbackContent.size(); i++) {
                        LogUtils.logi("生成布局 +size:"+feedbackContent.size());
                        FeedbackBean feedback = feedbackContent.get(i);
                        LinearLayout feedbackLayout = (LinearLayout) mInflater.inflate(R.layout.feedback_layout, mLayout, false);
                        // Each reply layout is filled and wired before it is appended, in server
                        // order.
                        initFeedbackLayout(feedbackLayout, deatil_ID, feedback);
                        mLayout.addView(feedbackLayout);
                    }
    			}
                //可以删除
                if(1 == status){
                    final TextView actionBarText = (TextView) findViewById(R.id.tv_action_text);
                    actionBarText.setText("删除");
                    actionBarText.setVisibility(View.VISIBLE);
                    actionBarText.setOnClickListener(mListener);
                }

                //布局完成后ScrollView滑动到底部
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
    			progressDialog.dismiss();
            }
            }, new Response.ErrorListener() {
        	 @Override
             public void onErrorResponse(VolleyError error) {
                 // A failed fetch is only logged.
                 Log.e("===", "错误信息是 ： " + error.getMessage());
             }
         });

         // Tags the request under "request_tag" before it is queued.
         request.setTag("request_tag");
         isStopLoad =true;
         HttpRequest.getInstance(getApplicationContext()).sendReqeust(request);
        //移除上一个消息
        mHandler.removeMessages(STOP_LOADING);
        //设置一个超时时间
        mHandler.sendEmptyMessageDelayed(STOP_LOADING,mCheckConnectTime);
    }

    /**
     * 获取到网络数据后对新生成的布局进行赋值操作
     * @param feedbackLayout
     * @param deatil_id
     * @param feedback
     */
    private void initFeedbackLayout(LinearLayout feedbackLayout,final String deatil_id,final FeedbackBean feedback) {
        // Evaluate null means the reply is unrated and both rating buttons show. "0" shows the
        // user's complaint text and at most its first image. "1" shows the satisfied views. Any
        // other value leaves the layout's default visibility.
        TextView answer, userSuggestion;
        LinearLayout satisfaction, dissatisfied, evaluate, suggestionLayout;
        RelativeLayout fixedTheReply;
        answer = (TextView) feedbackLayout.findViewById(R.id.tv_appeal_detail_answer);
        satisfaction = (LinearLayout) feedbackLayout.findViewById(R.id.ll_satisfaction);
        dissatisfied = (LinearLayout) feedbackLayout.findViewById(R.id.ll_dissatisfied);
        evaluate = (LinearLayout) feedbackLayout.findViewById(R.id.ll_evaluate);
        fixedTheReply = (RelativeLayout) feedbackLayout.findViewById(R.id.rl_fixed_the_reply);
        suggestionLayout = (LinearLayout) feedbackLayout.findViewById(R.id.ll_appeal_detail_suggestion);
        userSuggestion = (TextView) feedbackLayout.findViewById(R.id.tv_appeal_detail_suggestion);
        //满意是 1,不满意是 0,
        final String evaluate1 = feedback.getEvaluate();
        String suggestion = feedback.getSuggestion();
        //客服人员回答咨询内容
        answer.setText(feedback.getFeedback());

        if (null == evaluate1) {
            //显示评价按钮
            satisfaction.setVisibility(View.VISIBLE);
            dissatisfied.setVisibility(View.VISIBLE);
        }else{
            //用户评价满意度
            if ("0".equals(evaluate1)){
                suggestionLayout.setVisibility(View.VISIBLE);
                userSuggestion.setText(suggestion);
                satisfaction.setVisibility(View.GONE);
                dissatisfied.setVisibility(View.GONE);
                List<String> images =feedback.getImages();

                // Each image entry is a JSON string parsed into AppealImagesBean; only the first
                // entry is displayed, and tapping it opens ImgDetailActivity.
                if(images.size()>0){
                    LinearLayout suggestionImg = (LinearLayout) feedbackLayout.findViewById(R.id.ll_appeal_detail_suggestion_img);
                    ImageView image = (ImageView) feedbackLayout.findViewById(R.id.iv_appeal_suggestion_img);
                    suggestionImg.setVisibility(View.VISIBLE);
                    //JSON解析图片路径
                    final AppealImagesBean imagesBean =JSON.parseObject(images.get(0),AppealImagesBean.class);
                    Picasso.with(DoworkDetailActivity.this).load(imagesBean.Image).into(image);
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(DoworkDetailActivity.this,ImgDetailActivity.class);
                            //设置一下详情图片
                            intent.putExtra("ImgPath",imagesBean.Image);
                            startActivity(intent);
                        }
                    });
                }
            }else if("1".equals(evaluate1)){
                //隐藏不需要的按钮
                satisfaction.setVisibility(View.GONE);
                dissatisfied.setVisibility(View.GONE);
                evaluate.setVisibility(View.VISIBLE);
                fixedTheReply.setVisibility(View.VISIBLE);
            }
        }

        // Every reply writes the same endpoint into the shared field, so all rating requests post
        // to /Api/DoWork/Evaluate.
        path = RLIapi.HOST_PORT.concat("/Api/DoWork/Evaluate");

        //用户满意度为空的情况下才需要进行监听
        if (null == evaluate1) {
            //满意的时候我的反馈
            satisfaction.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    //满意的时候我的反馈
                    satisfaction.setVisibility(View.GONE);
                    dissatisfied.setVisibility(View.GONE);
                    evaluate.setVisibility(View.VISIBLE);
                    fixedTheReply.setVisibility(View.VISIBLE);
                    //网络请求
                    OkHttpUtils.post().url(path)
                            .addParams("appUserID",MyConfig.appUserID)
                            .addParams("feedbackRecordID", feedback.getFeedbackRecordID())
                            .addParams("appealID", deatil_id)
                            .addParams("feedBack", "")
                            .addParams("evaluate", "1")
                            .addParams("images","")
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    LogUtils.logi("onError");
                                    satisfaction.setVisibility(View.VISIBLE);
                                    dissatisfied.setVisibility(View.VISIBLE);
                                    evaluate.setVisibility(View.GONE);
                                    fixedTheReply.setVisibility(View.GONE);
                                    Toast.makeText(DoworkDetailActivity.this, "评价失败，请重试", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    // The server's Message is shown in a toast; if the body is not
                                    // JSON or lacks Message, the exception is printed and the
                                    // rated views remain.
                                    try {
                                        JSONObject object = new JSONObject(response);
                                        String message = object.getString("Message");
                                        Toast.makeText(DoworkDetailActivity.this, message, Toast.LENGTH_SHORT).show();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                }
            });

            //不满意时提交的反馈：只有一个提交按钮，由本条回复的“不满意”在弹框前绑定到本条回复
            final View.OnClickListener submitListener = new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // The button is disabled against repeat submission and re-enabled on empty
                    // input, on a network error and on any response.
                    mSubmitBtn.setClickable(false);
                    final String feedBack = mSuggestion.getText().toString();
                    // Only an exactly empty string is rejected; text made of spaces is sent.
                    if ("".equals(feedBack)) {
                        Toast.makeText(DoworkDetailActivity.this, "您的反馈内容为空，请输入您要追加的提问", Toast.LENGTH_SHORT).show();
                        mSubmitBtn.setClickable(true);
                    } else {
                        progressDialog.show();
                        //获取用户新增加的图片
                        String ImagesJsonParams ="";
                        // With an image chosen, it is scaled by getScale, turned into a string,
                        // wrapped in a one-element AppealImagesBean list and serialised by
                        // fastjson. The array is then enclosed as {"Images":[...]} in the images
                        // parameter.
                        if(!"".equals(mSelectImgPath)){
                            //计算尺寸的大小
                            int scale = ImageLoader.getInstance().getScale(mSelectImgPath,IMG_SIZE);
                            //图片转为字符串
                            String imgBinaryString = ImageUtils.getImgBinaryString(mSelectImgPath,scale);
                            AppealImagesBean image = new AppealImagesBean(imgBinaryString);
                            List<AppealImagesBean> imgs = new ArrayList<AppealImagesBean>();
                            imgs.add(image);
                            String imgJSON = JSON.toJSONString(imgs);
                            ImagesJsonParams ="{\"Images\":".concat(imgJSON).concat("}");
                            LogUtils.logi("计算图片大小完成");
                        }

                        // The complaint posts evaluate "0" with the typed text and the image JSON,
                        // or an empty images value.
                        OkHttpUtils.post().url(path)
                                .addParams("appUserID",MyConfig.appUserID)
                                .addParams("feedbackRecordID", feedback.getFeedbackRecordID())
                                .addParams("appealID", deatil_id)
                                .addParams("feedBack", feedBack)
                                .addParams("evaluate", "0")
                                .addParams("images",ImagesJsonParams)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        LogUtils.logi("onError");
                                        // On failure the popup stays open with its text, so the
                                        // user can submit again.
                                        progressDialog.dismiss();
                                        mSubmitBtn.setClickable(true);

                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        LogUtils.logi("返回的 信息是" + response);
                                        mSubmitBtn.setClickable(true);
                                        try {
                                            JSONObject object = new JSONObject(response);
                                            String message = object.getString("Message");
                                            Toast.makeText(DoworkDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                                            // Any response carrying a Message closes the screen,
                                            // whatever the server reported.
                                            finish();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                    }
            };
            //不满意我的反馈
            dissatisfied.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSubmitBtn.setOnClickListener(submitListener);
                    mListener.onClick(v);
                }
            });
        }

        //弹框返回按钮
        mBackBtn.setOnClickListener(mListener);
    }

    /**
     * On destruction a NOREFRESH broadcast is sent, and a pending STOP_LOADING is removed so that
     * it cannot arrive after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //发送广播
        Intent intent = new Intent();
        intent.setAction("cn.com.torvivex.broadcast.NOREFRESH");
        sendBroadcast(intent);
        //移除上一个消息
        mHandler.removeMessages(STOP_LOADING);
    }

    /**
     * 咨询删除
     * /Api/DoWork/DeletedDoWorkByID
     */
    private void deleteDoWork(){
        // For example, id "12" gives "?doWorkID=12" on the DeletedDoWorkByID endpoint, sent as a
        // GET.
        String params = String.format("?doWorkID=%s",mDoworkID);
        String path = RLIapi.HOST_PORT.concat("/Api/DoWork/DeletedDoWorkByID").concat(params);
        OkHttpUtils.get().url(path)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.logi("onError");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(response);
                        Boolean isSuccess = object.getBoolean("IsSuccess");
                        String message = object.getString("Message");
                        // Only an IsSuccess of true toasts, closes the confirmation and finishes;
                        // otherwise the popup stays open and the message is not shown.
                        if(isSuccess){
                            Toast.makeText(DoworkDetailActivity.this,message,Toast.LENGTH_SHORT).show();
                            mDoworkDeleteWindow.dismiss();
                            finish();
                        }
                    }
                });
    }

    /**
     * 自定义点击事件
     */
    private class MyListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                //返回键的点击事件
                case R.id.ll_actionbar_left:
                    finish();
                    break;
                //actionbar文字点击事件
                case R.id.tv_action_text:
                    mDoworkDeleteWindow.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
                    break;
                //不满意
                case R.id.ll_dissatisfied:
                    mPopupWindow.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
                    break;
                //添加图片点击事件
                case R.id.iv_suggestion_addimgs:
                    // Limits the selector to one picture; the result comes back to
                    // onActivityResult under REQUEST_IMAGE.
                    MultiImageSelector.create(DoworkDetailActivity.this).count(1).start(DoworkDetailActivity.this, REQUEST_IMAGE);
                    break;
                //弹窗返回键事件
                case R.id.btn_feedback_back:
                    mPopupWindow.dismiss();
                    break;
                //删除咨询信息
                case R.id.btn_delete_goods_ok:
                    deleteDoWork();
                    break;
                //取消删除
                case R.id.btn_delete_goods_cancel:
                    mDoworkDeleteWindow.dismiss();
                    break;
                default:
                    break;

            }

        }
    }

//    获取图片选择模块返回的图片路径
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the image request is handled; a cancelled pick keeps the
        // previous mSelectImgPath.
        if (requestCode == REQUEST_IMAGE ) {
            if (resultCode == RESULT_OK) {
                // Takes the first entry of the "select_result" list, which holds the single path
                // allowed by count(1), and shows it in the popup's preview.
                List<String> path = data.getStringArrayListExtra("select_result");
            	//获取用户默认选定的原图进行处理
                mSelectImgPath = path.get(0);
                ImageLoader.getInstance().loadImage(mSelectImgPath,mPreview);
                mPreview.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 将文字记录写入到对应的文件
     * @param detail
     */
    public void WriteToFile1(String detail) throws Exception {
        // Writes the text as bytes in the platform default charset to a fixed external storage
        // path. createNewFile makes the file if it is absent, and FileOutputStream then overwrites
        // earlier content; exceptions go to the caller.
        File file = new File("/storage/emulated/0/Image.txt");
        if(!file.exists()){
            file.createNewFile();
        }
        FileOutputStream fos = new FileOutputStream(file);
        byte[] bytes = detail.getBytes();
        int length = bytes.length;
        fos.write(bytes,0,length);
        fos.close();
        LogUtils.logi("文件生成");
    }

}
