/*
 * Hosts a WebView that loads the URL passed in the intent and registers this activity with page
 * scripts under the name "android", so that the page can call TFPLogin with a JSON string once its
 * own login is done. TFPLogin takes the "ReturnData" part of that JSON as a TFPLoginBean and posts
 * its fields to the app server's TFPUserLogin endpoint. The server's reply picks the next screen.
 * A user with an empty DeptID goes to TFPLoginRegisterActivity, carrying the raw reply. Any other
 * user is initialised, saved to preferences under "UserInfo" and sent to NewMainActivity. Pressing
 * back always ends the activity with RESULT_OK.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.TFPLoginBean;
import cn.com.torvivex.rlinfoplatform.beans.UserLoginBean;
import cn.com.torvivex.rlinfoplatform.common.BaseAppComActivity;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.Pref_utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 通过webview来给后台传递数据，也就后台的导航作用
 * 以及获取后台返回的用户的信息
 */

public class TFPLoginActivity extends BaseAppComActivity {
    private String mTitle;
    private String url;
    private ProgressBar mProgressBar;
    /**
     * Built in initViews; this activity is exposed to the pages it loads, so the bridge method
     * below runs for whatever page this WebView shows.
     */
    private WebView contentWebView;
    private String isRead;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view2);
        // 获得URL地址
        mTitle = getIntent().getStringExtra("title");
        // The "title" and "url" extras are read without defaults, so the caller must supply both.
        url = getIntent().getStringExtra("url");
        // 初始化Toolbar
        initToolbar((Toolbar) findViewById(R.id.toolbar));
        // 设置标题
        setToolBarTitle(mTitle);
        // Must run after setContentView, because initViews finds its views by id in that layout.
        initViews(url);
    }

    /**
     * 初始化数据
     */
    private void initViews(String url) {
        contentWebView = (WebView) findViewById(R.id.wv_web);
        WebSettings settings = contentWebView.getSettings();
        //允许file协议的页面跨域访问
        settings.setAllowUniversalAccessFromFileURLs(true);
        //支持js
        settings.setJavaScriptEnabled(true);
        //设置字符编码
        settings.setDefaultTextEncodingName("utf-8");//设置编码格式

        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        //文字缩放比例固定为100%
        settings.setTextZoom(100);
        //设置网页是否自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true); //支持缩放
        settings.setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
        // A wide viewport lets the page lay out at its own declared width, and overview mode then
        // scales it out to fit the screen width.
        settings.setUseWideViewPort(true); //设置此属性，可任意比例缩放。大视图模式
        settings.setLoadWithOverviewMode(true); //和setUseWideViewPort(true)一起解决网页自适应问题
        settings.setAppCacheEnabled(true); //是否使用缓存
        settings.setDomStorageEnabled(true); //DOM Storage

        //不阻止加载网络图片
        settings.setBlockNetworkImage(false);
        //设置混合加载模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //不管是http还是https对内容是否全部加载
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        //清除cookie
        CookieSyncManager.createInstance(this);
        // Cookies are cleared before the first load, so the login page starts with no stored
        // session from an earlier visit.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        // Page scripts reach this activity as window.android. Only methods marked
        // @JavascriptInterface, here TFPLogin, can be called.
        contentWebView.addJavascriptInterface(this, "android");
        mProgressBar = (ProgressBar) findViewById(R.id.pb_web_pro);
        contentWebView.loadUrl(url);

        contentWebView.setWebViewClient(new MyWebViewClient());
    }


    /**
     * Expects a JSON object such as {"ReturnData": {...}}. When ReturnData holds an object,
     * getString returns its JSON text, which is then parsed a second time into TFPLoginBean. The
     * call arrives from the WebView's script bridge, not from a click in the activity.
     */
    @JavascriptInterface
    public void TFPLogin(String response) {
        //用来获取到登录的信息
        JSONObject object = JSON.parseObject(response);
        LogUtils.logi("object =" + object.toString());
        String returnData = object.getString("ReturnData");
        TFPLoginBean tfpLoginBean = JSON.parseObject(returnData, TFPLoginBean.class);
        //上传到自己的服务器看服务器上是否有相关的数据
        TFPUserLogin(tfpLoginBean);
    }

    /**
     * 将登录信息提交到服务器进行登录
     */

    private void TFPUserLogin(TFPLoginBean tfpLoginBean) {
        // This local path hides the field of the same name. The URL is the server base from
        // RLIapi.HOST_PORT followed by the endpoint path.
        String path = RLIapi.HOST_PORT.concat("/Api/User/TFPUserLogin");
        // Each bean field is sent as a form parameter. tfp_UserLevel is turned into text by
        // appending "", so a level of 3 is sent as "3". Connect and read each time out after 15000
        // ms (15 s).
        OkHttpUtils
                .post()
                .url(path)
                .addParams("tfp_UserName", tfpLoginBean.tfp_UserName)
                .addParams("tfp_LoginID", tfpLoginBean.tfp_LoginID)
                .addParams("tfp_Sex", tfpLoginBean.tfp_Sex)
                .addParams("tfp_UserLevel", tfpLoginBean.tfp_UserLevel + "")
                .addParams("tfp_IDNum", tfpLoginBean.tfp_IDNum)
                .addParams("tfp_Address", tfpLoginBean.tfp_Address)
                .addParams("tfp_TelPhone", tfpLoginBean.tfp_TelPhone)
                .addParams("tfp_Email", tfpLoginBean.tfp_Email)
                .addParams("tfp_Birthday", tfpLoginBean.tfp_Birthday)
                .build()
                //响应时间 连接时间
                .connTimeOut(15000L)
                .readTimeOut(15000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error or timeout, only a toast is shown and this activity
                        // stays on the web page.
                        LogUtils.logi("onError =" + e.toString());
                        Toast.makeText(TFPLoginActivity.this, "登录失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.logi("response =" + response);
                        // The reply is parsed as a UserLoginBean, and its DeptID decides the
                        // branch. TextUtils.isEmpty treats both null and "" as missing.
                        UserLoginBean userLoginBean = JSON.parseObject(response, UserLoginBean.class);
                        //判断是否需要补充一下个人资料
                        if (TextUtils.isEmpty(userLoginBean.DeptID)) {
                            Toast.makeText(TFPLoginActivity.this, "请补充一下个人资料", Toast.LENGTH_SHORT).show();
                            //跳转到补充个人数据页面
                            Intent intent = new Intent(TFPLoginActivity.this, TFPLoginRegisterActivity.class);
                            // The raw reply is forwarded, so TFPLoginRegisterActivity rebuilds the
                            // same UserLoginBean from it.
                            intent.putExtra("data", response);
                            startActivity(intent);
                            // Finishing here stops back navigation from returning to the web login
                            // page.
                            TFPLoginActivity.this.finish();
                        } else {
                            //初始化个人的信息
                            LoginActivity.initUserInfo(userLoginBean);
                            //将对象转换为JSON格式进行保存
                            Pref_utils.putString(getApplicationContext(), "UserInfo",
                                    JSON.toJSONString(userLoginBean));
                            //跳转到主页面
                            Intent intent = new Intent(TFPLoginActivity.this, NewMainActivity.class);
                            startActivity(intent);
                            TFPLoginActivity.this.finish();

                        }


                    }
                });
    }

    /**
     * 返回键设置结果并关闭Activity
     */
    @Override
    public void onBackPressed() {
        // The result is RESULT_OK whether or not login finished, so a caller waiting for a result
        // cannot tell the two apart from the code alone.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 点击Back键返回
     *
     * @param keyCode 键值
     * @param event   事件
     * @return true完成事件 false未完成事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of the back key acts. Auto-repeat events from a held key, and all
        // other keys, go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            setResult(RESULT_OK);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Activity开始
     */
    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Activity销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The default WebViewClient returns false here, so links open inside this WebView
            // instead of going to an outside browser.
            return super.shouldOverrideUrlLoading(view, url);
        }

        // 页面加载完成的时候执行它
        @Override
        public void onPageFinished(WebView view, String url) {
            // JavaScript is switched on again as each page finishes, and also as each page starts
            // (below), using the same setting made in initViews.
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
        }

        // 页面开始加载的时候执行它
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
