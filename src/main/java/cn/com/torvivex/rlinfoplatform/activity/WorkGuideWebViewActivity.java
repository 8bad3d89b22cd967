/*
 * Shows a work-guide or notice page in a WebView, with buttons to apply, book an appointment or
 * leave. onCreate reads the intent extras; if no "url" extra is given, getPathFormNet builds a
 * request from the TAG, fetches JSON asynchronously and passes the URL it returns to initViews.
 * initViews configures the WebView and buttons and builds two popups, which the submit handler
 * picks between using MyConfig's verification, user and department values. Activities started with
 * request code FINISH that return RESULT_OK make this screen also return RESULT_OK and close.
 * After each page load, injected script routes image taps to a Java bridge that opens
 * ImgDetailActivity.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.InfoPublicBean;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import okhttp3.Call;

/**
 * Acts as the click listener for the verification popup's buttons, which initPopWindow wires to
 * this when isVerifyed is 0 or 1.
 */
public class WorkGuideWebViewActivity extends AppCompatActivity implements View.OnClickListener {

    private WebView mWebView;
    private ProgressBar mProgressBar;
    /**
     * Null here means the page address must be fetched from the server first.
     */
    private String url;
    private String mGuideID;
    /**
     * Request address built by getPathFormNet; it is only assigned when the tag matches one of the
     * two known notice tags.
     */
    private String path;
    /**
     * Read from the "TAG" extra, -1 when absent; 0, 1 and 2 choose the submit behaviour and which
     * buttons are shown in initViews.
     */
    private int mTypeCode;
    private String isRead;
    /**
     * mPopupWindow is only created when isVerifyed is 0 or 1; mHintPop is created on every
     * initViews call.
     */
    private PopupWindow mPopupWindow,mHintPop;

    /**
     * Single request code shared by both startActivityForResult calls, so onActivityResult treats
     * both the same way.
     */
    private final int FINISH = 0x03EC;
    private String mTitle;
    private LinearLayout mMianLayout;
    /**
     * Popup width as a fraction of screen width, e.g. 1080 px × 0.85 = 918 px.
     */
    private final double POPUP_WIDTH_SCALE = 0.85;
    private String bespeakUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_web);
        Intent intent = getIntent();
        mTypeCode = intent.getIntExtra("TAG", -1);
        mTitle = intent.getStringExtra("title");
        mGuideID = intent.getStringExtra("id");
        url = intent.getStringExtra("url");
        bespeakUrl = intent.getStringExtra("BespeakUrl");
        // With no URL in the intent, views are not set up until the network reply arrives; with
        // one, setup happens right away.
        if (url == null) {
            getPathFormNet(mTypeCode, intent.getStringExtra("infoID"), intent.getStringExtra("isRead"));
        } else {
            initViews(url);
        }
    }

    /**
     * @param tag:公告类型 infoID:公告id isRead:读写标志位
     */
    public String getPathFormNet(int tag, String infoID, String isRead) {
        // Both branches format infoID, the current user id and isRead into a query template and
        // append it to the host and endpoint.
        if (tag == MyConfig.VOTE_NOTICE_TAG) {
            String mParmas = String.format(RLIapi.VOTE_NOTICE_INFO_PARAMS,
                    infoID, MyConfig.appUserID, isRead);
            path = RLIapi.HOST_PORT.concat(RLIapi.VOTE_NOTICE_INFO).concat
                    (mParmas);
        } else if (tag == MyConfig.INFO_PUBLIC_TAG) {
            String mParmas = String.format(RLIapi.INFO_PUBLIC_PARAMS,
                    infoID, MyConfig.appUserID, isRead);
            path = RLIapi.HOST_PORT.concat("/Api/InfoPublic/GetInfoPublicByID").concat
                    (mParmas);
        }
        LogUtils.logi("path = " + path);
        // The request is asynchronous: this method returns at once, and the page is only shown
        // from onResponse.
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logi("onError" + e.toString());
                // On failure only a toast is shown and initViews is not called, so the page stays
                // blank and the buttons get no listeners.
                Toast.makeText(WorkGuideWebViewActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                // The response body is mapped onto InfoPublicBean, and its URL field becomes the
                // page that initViews loads.
                InfoPublicBean webInfoBean = JSON.parseObject(response,
                        InfoPublicBean.class);
                initViews(webInfoBean.getURL());
            }
        });
        // Always returns null; callers get the result only through the callback above.
        return null;
    }

    /**
     * Runs once, from onCreate or from the HTTP callback; the popups it builds at the end are read
     * only when the submit button is clicked.
     */
    private void initViews(String url) {
        mMianLayout = (LinearLayout) findViewById(R.id.ll_guideWeb_layout);
        TextView tv = (TextView) findViewById(R.id.tv_action_bar_title);
        tv.setText("我要办事");
        findViewById(R.id.ll_actionbar_left)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mWebView = (WebView) findViewById(R.id.wv_web);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_web_pro);
        mWebView.loadUrl(url);
        int widthPixels = RLIApplication.getMetrics().widthPixels;
        final WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        // Fixing text zoom at 100 keeps page text from scaling with the system font size.
        webSettings.setTextZoom(100);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setVerticalScrollBarEnabled(false);
        // The bridge name must match window.imagelistner in the script injected by
        // addImageClickListner.
        mWebView.addJavascriptInterface(new JavascriptInterface(this),
                "imagelistner");
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it again, so loading a new page
                // brings it back.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    if (mProgressBar.getVisibility() == View.GONE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }

                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

            }
        });
        findViewById(R.id.ll_guideWeb_submit).setOnClickListener(new
                NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // isVerifyed 0 or 1 shows mPopupWindow, which initPopWindow creates for
                        // exactly those two values; any other value goes on to the account checks.
                        if (MyConfig.isVerifyed != 0&&1!=MyConfig.isVerifyed) {
                            // Shows the hint popup when no user is logged in, or when a current
                            // department is set and differs from the user's. Example: userDeptID
                            // "A" with currDeptID "B" shows the hint; currDeptID "" goes ahead.
                            if ("".equals(MyConfig.appUserID)||(!("".equals(MyConfig.currDeptID)) && !MyConfig.userDeptID.equals(MyConfig.currDeptID))) {
                                mHintPop.showAtLocation(mMianLayout,Gravity.CENTER,0,0);
                            }
                            else {
                                // TAG 0 opens the edit form directly; TAG 1 first asks the server
                                // through verifyGuide; any other TAG does nothing here.
                                if (0 == mTypeCode) {
                                    Intent intent = new Intent(WorkGuideWebViewActivity.this, EditDoworkActvity.class);
                                    intent.putExtra("title", mTitle);
                                    intent.putExtra("id", mGuideID);
                                    // Started for a result so that a successful submission also
                                    // closes this page, through onActivityResult.
                                    startActivityForResult(intent, FINISH);
                                } else if (1 == mTypeCode) {
                                    verifyGuide();

                                }
                            }
                        } else {
                            mPopupWindow.showAtLocation(mMianLayout,Gravity.CENTER,0,0);
                        }
                    }
                });
        TextView bespeak = (TextView) findViewById(R.id.tv_guideWeb_bespeak);
        bespeak.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(WorkGuideWebViewActivity.this, HybridWebViewActivity.class);
                intent.putExtra("title", "预约");
                // bespeakUrl may be null; this branch only makes the button visible when TAG is 0
                // and the URL is non-empty.
                intent.putExtra("url", bespeakUrl);
                startActivity(intent);
            }
        });
        LogUtils.logi("mTypeCode =" + mTypeCode+" bespeakUrl ="+bespeakUrl);
        // TAG 1 relabels the submit button; TAG 2 hides both the submit and the booking buttons.
        if (1 == mTypeCode) {
            TextView handlePetition= (TextView) findViewById(R.id.tv_guideWeb_submit);
            handlePetition.setText("办理");
        }else if(mTypeCode==0){
            if (!TextUtils.isEmpty(bespeakUrl)){
                bespeak.setVisibility(View.VISIBLE);
            }
        }
        else if(mTypeCode==2){
            findViewById(R.id.ll_guideWeb_submit).setVisibility(View.GONE);
            bespeak.setVisibility(View.GONE);
        }
        // Both popups read MyConfig at this moment, so later changes to login or verification
        // state are not reflected until initViews runs again.
        initPopWindow();
        initHintPop();
    }

    private void initPopWindow() {
        View popView;
        // isVerifyed 0 inflates the verifier layout and routes both buttons to onClick; 1 inflates
        // verifier_no_pass; any other value creates no popup.
        if (MyConfig.isVerifyed == 0) {
            //加载自定义布局
            popView = LayoutInflater.from
                    (WorkGuideWebViewActivity.this)
                    .inflate(R.layout.verifier, null);
            //设置宽度为屏幕宽度的百分比
            mPopupWindow = new PopupWindow(popView,
                    (int) (RLIApplication.getMetrics()
                            .widthPixels
                            * POPUP_WIDTH_SCALE),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setBackgroundDrawable(new
                    BitmapDrawable());
            mPopupWindow.setOutsideTouchable(true);//点击空白区域自动消失
            mPopupWindow.setFocusable(true);//获取焦点
            mPopupWindow.setAnimationStyle(R.style
                    .popwin_anim_style);//设置动画
            popView.findViewById(R.id
                    .btn_verifier_back)
                    .setOnClickListener(this);

            popView.findViewById(R.id
                    .btn_verifier_usercenter)
                    .setOnClickListener(this);
        }
        else if(MyConfig.isVerifyed == 1){
            popView = LayoutInflater.from
                    (WorkGuideWebViewActivity.this)
                    .inflate(R.layout.verifier_no_pass, null);
            //设置宽度为屏幕宽度的百分比
            mPopupWindow = new PopupWindow(popView,
                    (int) (RLIApplication.getMetrics()
                            .widthPixels
                            * POPUP_WIDTH_SCALE),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setBackgroundDrawable(new
                    BitmapDrawable());
            mPopupWindow.setOutsideTouchable(true);//点击空白区域自动消失
            mPopupWindow.setFocusable(true);//获取焦点
            mPopupWindow.setAnimationStyle(R.style
                    .popwin_anim_style);//设置动画

            popView.findViewById(R.id
                    .btn_verifier_back)
                    .setOnClickListener(this);

            popView.findViewById(R.id
                    .btn_verifier_usercenter)
                    .setOnClickListener(new
                            NoDoubleClickListener() {
                                @Override
                                public void onNoDoubleClick
                                        (View v) {
                                }
                            });
        }
    }
    /**
     * The title and the second button are chosen once, from whether appUserID is empty: a login
     * prompt with a button to LoginActivity, or a not-a-resident notice with a button to
     * UserActivity.
     */
    private void initHintPop(){
        View popView = LayoutInflater.from
                (WorkGuideWebViewActivity.this)
                .inflate(R.layout.verifier, null);
        if ("".equals(MyConfig.appUserID)) {
            ((TextView) popView.findViewById(R.id
                    .tv_verifier_title))
                    .setText("需申请办事请先登录。");
        }
        else {
            ((TextView) popView.findViewById(R.id
                    .tv_verifier_title))
                    .setText("非本小区注册用户。");
        }
        //设置宽度为屏幕宽度的百分比
        mHintPop = new PopupWindow(popView,
                (int) (RLIApplication.getMetrics()
                        .widthPixels
                        * POPUP_WIDTH_SCALE),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mHintPop.setBackgroundDrawable(new
                BitmapDrawable());
        mHintPop.setOutsideTouchable(true);//点击空白区域自动消失
        mHintPop.setFocusable(true);//获取焦点
        mHintPop.setAnimationStyle(R.style
                .popwin_anim_style);//设置动画
        // This back button dismisses only the hint popup; the other popup's back button is handled
        // in onClick.
        popView.findViewById(R.id.btn_verifier_back)
                .setOnClickListener(new
                        android.view.View
                                .OnClickListener() {
                            @Override
                            public void
                            onClick(View v) {
                                mHintPop
                                        .dismiss();
                            }
                        });
        Button mLoginOut = (Button) popView
                .findViewById(R.id
                        .btn_verifier_usercenter);

        if ("".equals(MyConfig.appUserID)) {

            mLoginOut.setText("登录");
            mLoginOut.setOnClickListener(new
                    NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick
                                (View v) {
                            Intent intent = new
                                    Intent
                                    (WorkGuideWebViewActivity
                                                    .this,
                                            LoginActivity.class);
                            startActivity(intent);
                        }
                    });
        }
        else {
            mLoginOut.setText("个人中心");
            mLoginOut.setOnClickListener(new
                    NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick
                                (View v) {
                            Intent intent = new
                                    Intent
                                    (WorkGuideWebViewActivity
                                                    .this,
                                            UserActivity
                                                    .class);
                            startActivity(intent);
                        }
                    });
        }
    }

    /**
     * Asks the server whether the current user may handle this guide; IsSuccess true opens the
     * submit screen, otherwise the server's Message is shown as a toast.
     */
    private void verifyGuide(){
        String params = String.format("?id=%s&userID=%s", mGuideID, MyConfig.appUserID);
        String path = RLIapi.HOST_PORT.concat("/Api/WorkGuide/QueryWorkGuideInfo").concat(params);
        LogUtils.logi("path ="+path);
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Errors here are only logged, so the user gets no feedback from a failed check.
                LogUtils.logi("onError"+e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObject = JSON.parseObject(response);
                Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                if (isSuccess){
                    Intent intent = new Intent(WorkGuideWebViewActivity.this, WorkGuideSubmitActivity.class);
                    intent.putExtra("id", mGuideID);
                    // Uses FINISH so a successful submission closes this page as well.
                    startActivityForResult(intent, FINISH);
                }else{
                    String message = jsonObject.getString("Message");
                    Toast.makeText(WorkGuideWebViewActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Only logs the text that MyTask fetched.
     */
    private void webViewSetting(String wholeJS) {
        LogUtils.logi("wholeJS =" + wholeJS);
    }

    /**
     * Reads the whole response body at url into memory, 1024 bytes at a time, and decodes it with
     * the platform default charset; returns "" on a bad URL or an I/O error.
     */
    private String getJS(String url) {
        String wholeJS = "";
        try {
            URL load_url = new URL(url);
            // Blocking network read, which is why it is only called from MyTask's background
            // thread.
            InputStream in = load_url.openStream();
            byte[] buff = new byte[1024];
            int numread;
            ByteArrayOutputStream fromFile = new ByteArrayOutputStream();
            // read returns -1 at end of stream, which ends the loop.
            while ((numread = in.read(buff)) > 0) {
                fromFile.write(buff, 0, numread);
            }
            wholeJS = fromFile.toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return wholeJS;
    }

    /**
     * Fetches the text at params[0] off the main thread, then passes it to webViewSetting on the
     * main thread.
     */
    private class MyTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return getJS(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            webViewSetting(result);
        }
    }

    /**
     * Running a javascript: URL executes the script in the current page, adding an onclick to
     * every img that passes its src to the Java bridge; images added to the page later get no
     * handler.
     */
    private void addImageClickListner() {
        // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
        mWebView.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"img\"); "
                + "for(var i=0;i<objs.length;i++)  " + "{"
                + "    objs[i].onclick=function()  " + "    {  "
                + "        window.imagelistner.openImage(this.src);  " + "    }  "
                + "}" + "})()");
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // JavaScript is switched on at both page start and page finish, so the injected script
            // can run on every page.
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            // html加载完成之后，添加监听图片的点击js函数
            addImageClickListner();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String
                description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * js通信接口
     */
    public class JavascriptInterface {

        /**
         * The activity passed in initViews, used to start the image viewer.
         */
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        /**
         * The annotation exposes this method to page script; WebView calls it on a background
         * thread, not the UI thread.
         */
        @android.webkit.JavascriptInterface
        public void openImage(String img) {
            System.out.println(img);
            Intent intent = new Intent();
            // The image's src, as passed by the injected script, goes to ImgDetailActivity under
            // "ImgPath".
            intent.putExtra("ImgPath", img);
            intent.setClass(context, ImgDetailActivity.class);
            context.startActivity(intent);

            System.out.println(img);
        }

    }

    /**
     * 使用栈的先进后出规则实现返回上一界面
     **/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key steps back through WebView history first, and only leaves the activity when
        // there is no history left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Receives clicks only from mPopupWindow's buttons, so back dismisses that popup; the
        // user-center button opens NewMainActivity when isVerifyed is 0 or 1.
        switch (v.getId()){
            case R.id.btn_verifier_back:
                mPopupWindow.dismiss();
                break;
            case R.id.btn_verifier_usercenter:
                if (1 == MyConfig.isVerifyed) {
                    Intent intent = new Intent(this,NewMainActivity.class);
                    startActivity(intent);
                }
                else if(MyConfig.isVerifyed==0){
                    Intent intent = new Intent(this,NewMainActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child started with FINISH that reports RESULT_OK closes this page too and passes
        // RESULT_OK to its caller.
        if(requestCode==FINISH&&resultCode==RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Goes back through WebView history first; leaving still returns RESULT_OK, so the caller
        // cannot tell a plain back press from a completed submission.
        if(mWebView != null && mWebView.canGoBack()){
            mWebView.goBack();
        }else{
            setResult(RESULT_OK);
            finish();
        }
    }
}
