/*
 * Shows a web page, taken from the "url" and "title" intent extras, whose scripts call back into
 * Java through an object exposed under the name "android". After every page finishes loading, the
 * client calls the page's getAddPageId function with the user and department IDs held in MyConfig.
 * submitSuccess turns the page's save result into a RefreshListEvent or a toast. skipPage routes a
 * JSON description of a tapped entry to a native screen or a hybrid web page, and most routes
 * first pass judgeAuthority. Links to other hosts leave the WebView through an ACTION_VIEW intent,
 * and the group routes fetch a group list over HTTP, guarded by the getGroupList flag.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.AccentGroupInfoBean;
import cn.com.torvivex.rlinfoplatform.common.BaseAppComActivity;
import cn.com.torvivex.rlinfoplatform.eventbus.RefreshListEvent;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：首页中添加图标的webview
 *
 */
public class AddIndexIconWebViewActivity extends BaseAppComActivity {
    /**
     * Initial address from the intent; isTrustedUrl also compares every navigation's host against
     * it.
     */
    private String url;
    private String mTitle;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private String path;
    private String isRead;//是否阅读过
    /**
     * True while a group list request is in flight, so repeated taps during that time send no
     * second request; it is reset on error and in each response branch.
     */
    private boolean getGroupList = false;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view2);
        // The "more" route in skipPage starts this same activity with a new "url" extra, so pages
        // can stack.
        mTitle = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        initToolbar(toolbar);
        setToolBarTitle(mTitle);
        initViews(url);
   }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews(String url) {
        mWebView = (WebView) findViewById(R.id.wv_web);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_web_pro);
        mWebView.loadUrl(url);
        int widthPixels  = RLIApplication.getMetrics().widthPixels;
        WebSettings settings = mWebView.getSettings();
        // Script must be on both for the "android" bridge and for the getAddPageId call made in
        // onPageFinished.
        settings.setJavaScriptEnabled(true);// 开启javascript设置
        settings.setDefaultTextEncodingName("utf-8");
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setTextZoom(100);
        // With no cache and the cache cleared, each load is fetched from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.clearCache(true);//清除缓存
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setVerticalScrollBarEnabled(false);
        // Page scripts reach the nested JavascriptInterface methods as
        // window.android.submitSuccess and window.android.skipPage.
        mWebView.addJavascriptInterface(new JavascriptInterface(), "android");
        mWebView.clearCache(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        CookieSyncManager.createInstance(this);
        // All stored cookies are removed, so the page starts without a prior web session.
        CookieManager.getInstance().removeAllCookie();
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // At 100 the bar hides; any lower value shows it again, so a later navigation
                // reporting 10 brings the bar back at 10.
                if (newProgress ==100) {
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

    }

    /**
     * Injects a script that gives every img element an onclick calling
     * window.imagelistner.openImage with the image's src.
     */
    private void addImageClickListner() {
        // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去
        mWebView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{    objs[i].onclick=function()  " +
                "    {          window.imagelistner.openImage(this.src);  " +
                "    }  " +
                "}" +
                "})()");
    }

    /**
     * 仅允许在本页面中打开与初始地址同一主机的链接
     */
    private boolean isTrustedUrl(String target) {
        // A null target or a null initial address yields false, which sends the link out of the
        // WebView.
        if (target == null || url == null) {
            return false;
        }
        String host = Uri.parse(target).getHost();
        // Hosts are compared ignoring case, so a target whose host differs from the initial one
        // only in letter case counts as the same; a target with no host, such as a mailto link,
        // yields false.
        return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A link to another host is handed to whatever app handles ACTION_VIEW, and returning
            // true stops the WebView from loading it. If no app handles it, the exception is only
            // printed.
            if (!isTrustedUrl(url)) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            // Same-host links go to the default handling, which lets the WebView load them itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {//页面加载完成
            // JavaScript is switched on again at page start and finish, so the getAddPageId call
            // below can run.
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
              String appUserID = MyConfig.appUserID;
               LogUtils.logi("appUserID =" + appUserID + "currDeptID" + MyConfig.currDeptID);
               // The IDs are inserted as quoted string arguments; this runs after each finished
               // page, including same-host navigations.
               mWebView.loadUrl("javascript:getAddPageId('" + appUserID + "','" + MyConfig.currDeptID + "')");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {//页面开始加载
                view.getSettings().setJavaScriptEnabled(true);
                super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

        }

    }

    /**
     * 供页面中js以 "android" 名称调用的java方法
     */
    public class JavascriptInterface {

        @android.webkit.JavascriptInterface
        public void submitSuccess(String response) {
            LogUtils.logi("response =" + response);
            // Expects JSON with a boolean isSuccess and, on failure, a message; the Boolean is
            // unboxed, so isSuccess must be present.
            JSONObject object = JSON.parseObject(response);
            Boolean isSuccess = object.getBoolean("isSuccess");
            if (isSuccess) {
                LogUtils.logi("isSuccess");
                // Subscribers to RefreshListEvent on the default EventBus are told to refresh; the
                // code passed is 4990.
                EventBus.getDefault().post(new RefreshListEvent(4990));
            } else {
                String message = object.getString("message");
                Toast.makeText(AddIndexIconWebViewActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         *  不同情况跳转页面
         * @param response
         */
        @android.webkit.JavascriptInterface
        public void skipPage(String response) {
            LogUtils.logi("response =" + response);
            // The JSON must carry isExternallinks, whose Boolean is unboxed directly; "code" picks
            // the native route when it is false.
            JSONObject object = JSON.parseObject(response);
            String code = object.getString("code");
            Boolean isExternallinks = object.getBoolean("isExternallinks");
            if (isExternallinks) {//外链
                int checkType = 0;
                // getInteger returns null when checkType is missing, and unboxing it into the int
                // throws. The catch leaves checkType at 0, so such a link opens without checks.
                try {
                    checkType = object.getInteger("checkType");//校验登陆
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // checkType 1 only requires a login, and 2 only a finished verification. With 3,
                // judgeAuthority does the redirect or dialog itself and the empty branch stops
                // there. Any other outcome opens the link, for example checkType 1 with a
                // logged-in user.
                if (checkType == 1 && "".equals(MyConfig.appUserID)) {
                    toLoginPage();
                } else if (checkType == 2 && (MyConfig.isVerifyed == 0 || 1 == MyConfig.isVerifyed)) {
                    showRegisterDialog();
                } else if (checkType == 3 && judgeAuthority()) {
                } else {
                    String url = object.getString("url");
                    String name = object.getString("title");
                    // The placeholder "MinSheng_AppUserID" in the link is replaced by the current
                    // appUserID before the link is opened.
                    url = url.replace( "MinSheng_AppUserID", MyConfig.appUserID);
                    Intent intent = new Intent(AddIndexIconWebViewActivity.this, HybridWebViewActivity.class);
                    intent.putExtra("url", StringUtils.URLConcat(url));
                    intent.putExtra("title", name);
                    startActivity(intent);
                }
            } else if ("Appeal".equals(code)) {//诉求表达
                // Routes guarded this way stop when judgeAuthority returns true. PublicInfo,
                // Business, HeathFile and more open without the check, and an unknown code does
                // nothing.
                if (judgeAuthority()) return;
                Intent intent = new Intent(AddIndexIconWebViewActivity.this, GetAppealActivity.class);
                startActivity(intent);
            } else if ("PublicInfo".equals(code)) {//村务公开
                Intent intent = new Intent(AddIndexIconWebViewActivity.this, WantToKnowActivity.class);
                startActivity(intent);

            } else if ("Business".equals(code)) {//村委商城
                Intent intent = new Intent(AddIndexIconWebViewActivity.this, GoodsListActivity.class);
                intent.putExtra("subTitle", MyConfig.currDeptName);
                startActivity(intent);

            } else if ("Vote".equals(code)) {
                if (judgeAuthority()) return;
                Intent intent = new Intent(AddIndexIconWebViewActivity.this, GetQuestionActivity.class);
                startActivity(intent);
            } else if ("PartyMember".equals(code)) {
                if (judgeAuthority()) return;
                Intent intent = new Intent(AddIndexIconWebViewActivity.this, PartyMemberActivity_.class);
                startActivity(intent);
            } else if ("ContactMass".equals(code)) {//联系群众
                if (judgeAuthority()) return;
                Intent intent = new Intent(AddIndexIconWebViewActivity.this, ContactMemberActivity.class);
                startActivity(intent);
            } else if ("DoWork".equals(code)) {//工作指南
                if (judgeAuthority()) return;
                Intent intent = new Intent(AddIndexIconWebViewActivity.this, WorkGuideActivity.class);
                startActivity(intent);
            } else if ("HelpInfo".equals(code)) {//查困扶贫
                if (judgeAuthority()) return;
                Intent intent = new Intent(AddIndexIconWebViewActivity.this, HelpEachActivity.class);
                startActivity(intent);
            } else if ("LegalService".equals(code)) {//普法咨询
                if (judgeAuthority()) return;
                Intent intent = new Intent(AddIndexIconWebViewActivity.this, LegalServiceActivity_.class);
                intent.putExtra("type", "Counseling");
                startActivity(intent);

            } else if ("HeathFile".equals(code)) {//村民信息
                String url = object.getString("url");
                url = url.replace("MinSheng_AppUserID", MyConfig.appUserID);
                LogUtils.logi("url =" + url);
                Intent intent = new Intent(AddIndexIconWebViewActivity.this, HybridWebViewActivity.class);
                intent.putExtra("url", StringUtils.URLConcat(url));
                startActivity(intent);
            } else if ("VillageGroup".equals(code)) {
                //乡亲群
                if (judgeAuthority()) return;
                // The title is stored in MyConfig before the request, so the group screens opened
                // from getGroupList can read it.
                MyConfig.accentTitle = object.getString("title");
                getGroupList();
            } else if ("CommunityGroup".equals(code)) {
                //小区群
                if (judgeAuthority()) return;
                MyConfig.accentTitle = object.getString("title");
                getGroupList();
            } else if ("more".equals(code)) {
                Intent intent = new Intent(AddIndexIconWebViewActivity.this, AddIndexIconWebViewActivity.class);
                String url = object.getString("url");
                LogUtils.logi("url =" + url);
                intent.putExtra("url", StringUtils.URLConcat(url));
                startActivity(intent);
            } else if("CommunityService".equals(code)) {
                     if (judgeAuthority()) return;
                    Intent intent = new Intent(AddIndexIconWebViewActivity.this, CommunityServiceActivity_.class);
                    startActivity(intent);
            }

        }
    }

    /**
     * 未登录时跳转登录页，注册未审核通过时提示；这两种情况返回true
     */
    private boolean judgeAuthority() {
        boolean isAuthority = true;
        if ("".equals(MyConfig.appUserID)) {
            toLoginPage();
        } else if (MyConfig.isVerifyed == 0 || 1 == MyConfig.isVerifyed) {
            showRegisterDialog();
        }else {
          isAuthority = false;
        }
        return  isAuthority;
    }

    /**
     * 注册审核 提示
     */
    private void showRegisterDialog(){
        String message = "";
        if (MyConfig.isVerifyed == 0) {
            message = "您的注册审核中";
        } else if (MyConfig.isVerifyed == 1) {
            message =  "您的注册信息未通过，请您到个人信息中心进行修改";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 跳转登陆页面
     */
    private void toLoginPage(){
        Intent intent = new Intent(AddIndexIconWebViewActivity.this, LoginActivity.class);
        startActivity(intent);
    }


    /**
     * 获取群组列表
     */
    public void getGroupList() {
        LogUtils.logi("getGroupList =" + getGroupList);
        if (!getGroupList) {
            getGroupList = true;
            String path = RLIapi.HOST_PORT.concat("/Api/Group/GetGroupListEntrance")
                    .concat("?mineID=").concat(MyConfig.mineID);
            LogUtils.logi("path =" + path);
            OkHttpUtils.get().url(path).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    LogUtils.logi("onError =" + e.toString());
                    getGroupList = false;
                }

                @Override
                public void onResponse(String response, int id) {
                    LogUtils.logi("response =" + response);
                    JSONObject object = JSON.parseObject(response);
                    Boolean isSuccess = object.getBoolean("IsSuccess");
                    if (isSuccess) {
                        String lstGroupInfo = object.getString("lstGroupInfo");
                        //解析json
                        ArrayList<AccentGroupInfoBean> accentGroupInfoBeen = (ArrayList<AccentGroupInfoBean>)
                                JSON.parseArray(lstGroupInfo, AccentGroupInfoBean.class);
                        // Exactly one group is stored in MyConfig.accentGroupData and opened
                        // directly. Zero or several groups go to the selection screen as a
                        // parcelable list.
                        if (accentGroupInfoBeen.size() == 1) {
                            MyConfig.accentGroupData = accentGroupInfoBeen.get(0);
                            Intent intent = new Intent(AddIndexIconWebViewActivity.this, CommunityVoiceActivity.class);
                            startActivity(intent);
                            getGroupList = false;
                        } else {
                            Intent intent = new Intent(AddIndexIconWebViewActivity.this, AccentSelectGroupActivity.class);
                            intent.putParcelableArrayListExtra("accentGroupList", accentGroupInfoBeen);
                            startActivity(intent);
                            getGroupList = false;
                        }

                    } else {
                        getGroupList = false;
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // The back action walks back through the WebView's history first and only then closes.
        // Closing sets RESULT_OK, so the caller gets OK on every back exit.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//控制返回键的监听
        LogUtils.logi("mWebView.canGoBack() =" + mWebView.canGoBack());
        // The back key is consumed while the WebView has history; otherwise it falls through to
        // the default key handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;

        } else {
            return super.onKeyDown(keyCode, event);

        }
    }
}
