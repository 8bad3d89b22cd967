/*
 * Hosts a web page in a WebView and exposes a JavaScript bridge named "android" through which the
 * page drives native behaviour: opening screens, closing pages by ID, setting the toolbar title
 * and buttons, showing toasts or a progress dialog, storing shared key-value data and reloading.
 * Intent extras read in onCreate configure the page, and skipFunction routes each bridge push
 * either to a native screen or to a new instance of this same activity. File uploads requested by
 * the page go to a system chooser or a multi-image selector, and onActivityResult hands the picked
 * URIs back to whichever WebView callback was stored. getInfo serialises MyConfig.UserDictionary
 * into the page's getInfo function; it runs on resume when alwaysReload is set and when the page
 * asks through getAppInfo. Bridge methods run on a WebView background thread, so most view changes
 * are posted with runOnUiThread or the handler.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.CreatButtonsBean;
import cn.com.torvivex.rlinfoplatform.beans.SetInfo;
import cn.com.torvivex.rlinfoplatform.beans.SkipPageBean;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.Common;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;


/**
 * Each instance pushes itself onto the application's activity manager in onCreate, and getPageID
 * reports the ID that the page assigned through setInfo.
 */
public class HybridWebViewActivity extends AppCompatActivity {
    /**
     * Both chooser paths share this one request code, so onActivityResult cannot tell them apart
     * by code and instead checks which callback field is non-null.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    protected WebView mWebView;
    private TextView mToolbarTitle;
    private LinearLayout mLeftLayout;
    private ProgressBar mProgressBar;
    /**
     * Stays empty until the page calls setInfo, which may also set it to null if pageID is
     * omitted.
     */
    private String mPageID = "";
    private boolean mIsPopActivity = false;
    private String mPopPageID = "";
    private String mTitle;
    private String url;
    private boolean mAlwaysReload;
    private TextView progressMsg;
    private Dialog progressDialog;
    private String path;
    private String isRead;
    /**
     * Pending upload callbacks: the single-URI one is set by the openFileChooser overloads and the
     * array one by onShowFileChooser, and each is set back to null once its result has been
     * delivered.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Maximum number of images the selector allows; it starts at 1, and setInfo with uploadImgNum
     * "3" raises it to three picks.
     */
    private int mUploadImgNum = 1;
    /**
     * Every legacy chooser overload passes this type to ACTION_GET_CONTENT, whatever acceptType
     * the page asked for.
     */
    private String MIME = "image/*";
    private LinearLayout mRightLayout;
    /**
     * Any message sent to this handler runs getInfo("") on the main thread; getAppInfo posts to it
     * with a 100 ms delay.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getInfo("");
        }
    };
    private LayoutInflater mInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hybrid_web);
        Intent intent = getIntent();
        mTitle = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        mAlwaysReload = intent.getBooleanExtra("alwaysReload",false);
        // Both flags default to false when the starter leaves them out.
        boolean showProgress = intent.getBooleanExtra("showProgress", false);
        boolean isHideToolbar = intent.getBooleanExtra("isHideToolbar", false);
        // The toolbar is initialised even when it is hidden, because setInfo and creatButtons
        // still write to its title view and right layout.
        initToolbar(mTitle);
        if (isHideToolbar){
            findViewById(R.id.ll_hybridWeb_toolbar).setVisibility(View.GONE);
        }
        // initViews must run before the visibility check below, since it is where mProgressBar
        // gets assigned.
        initViews(url);
        if (showProgress){
            mProgressBar.setVisibility(View.VISIBLE);
        }else {
            mProgressBar.setVisibility(View.GONE);
        }
        Common activityManager = ((RLIApplication) getApplication()).getActivityManager();
        activityManager.pushActivity(HybridWebViewActivity.this);
    }

    /**
     * Configures the WebView: JavaScript and DOM storage on, no cache, all cookies removed, the
     * bridge registered and both clients installed.
     */
    private void initViews(String url) {
        mWebView = (WebView) findViewById(R.id.wv_web);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_web_pro);
        LogUtils.logi("url ="+url);
        mWebView.loadUrl(url);
        int widthPixels = RLIApplication.getMetrics().widthPixels;
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        // A text zoom of 100 keeps page text at its own size regardless of the system font scale.
        settings.setTextZoom(100);
        // No-cache mode together with clearCache means pages are fetched from the network rather
        // than from a stored copy.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.clearCache(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setVerticalScrollBarEnabled(false);
        // The page reaches this object as window.android, and only methods carrying the
        // JavascriptInterface annotation are callable from script.
        mWebView.addJavascriptInterface(new JavascriptInterface(), "android");

        mWebView.clearCache(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        CookieSyncManager.createInstance(HybridWebViewActivity.this);
        // Clears the cookie store shared by all WebViews in the app, so opening this activity
        // drops any existing web session cookies.
        CookieManager.getInstance().removeAllCookie();
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());

        // Consuming the long press suppresses the WebView's default text-selection and context
        // behaviour.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else if (isSameHost(url)) {
                view.loadUrl(url);
            } else {
                // startActivity throws when no installed app handles the scheme; the exception is
                // printed and the tap does nothing.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

    }

    /**
     * Compares hosts case-insensitively, so a link whose host differs from the starting URL only
     * in letter case stays in the WebView; opaque URIs such as mailto: have no host and return
     * false.
     */
    private boolean isSameHost(String target) {
        String host = Uri.parse(target).getHost();
        return host != null && url != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is made visible again on any progress below 100, so the showProgress extra
            // only decides its state before the first progress report.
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

        /**
         * These overloads carry no Override annotation because WebView releases before
         * onShowFileChooser (API 21) call them by signature; each stores the single-URI callback
         * and opens a generic content chooser.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            LogUtils.logi("openFileChoose(ValueCallback<Uri> uploadMsg) ");
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType(MIME);
            startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            LogUtils.logi("openFileChoose( ValueCallback uploadMsg, String acceptType )");
            mUploadMessage = uploadMsg;
            Intent i = new Intent(
                    Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType(MIME);
            startActivityForResult(Intent.createChooser(i, "File Browser"),
                    FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            LogUtils.logi("openFileChoose(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType(MIME);
            startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            mUploadCallbackAboveL = filePathCallback;

            MultiImageSelector.create(HybridWebViewActivity.this)
                    .count(mUploadImgNum)
                    .start(HybridWebViewActivity.this, FILECHOOSER_RESULTCODE);
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // Requests with no pending callback are dropped.
            if (null == mUploadMessage && null == mUploadCallbackAboveL) return;
            // result is null on cancel or missing data, and otherwise the single picked URI.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            // When both callbacks happen to be set, the array callback takes precedence.
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                // Clearing the callback lets the next chooser request store a fresh one.
                mUploadMessage = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILECHOOSER_RESULTCODE || mUploadCallbackAboveL == null) {
            return;
        }

        Uri[] results = null;

        if (resultCode == RESULT_OK) {
            if (data != null) {
                ArrayList<String> path = data.getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT);
                data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                List<Uri> uriList = new ArrayList<>();
                if (path != null) {
                    // Each selected path gets its MediaStore content URI when one is found,
                    // otherwise a file URI built from the path.
                    for (String s : path) {
                        Uri mediaUriFromPath = getMediaUriFromPath(this, s);
                        LogUtils.logi("mediaUriFromPath ="+mediaUriFromPath);
                        File file = new File(s);
                        Uri uri = Uri.fromFile(file);
                        LogUtils.logi("uri ="+uri);
                        if (mediaUriFromPath == null) {
                            if (uri != null) {
                                uriList.add(uri);
                            }
                        }else {
                            uriList.add(mediaUriFromPath);
                        }
                    }
                }
                results = uriList.toArray(new Uri[uriList.size()]);
            }
        }
        mUploadCallbackAboveL.onReceiveValue(results);
        // Cleared so that a stale callback is not answered twice.
        mUploadCallbackAboveL = null;
    }

    /**
     * Looks up an external image by file name only, so for "/storage/x/DCIM/a.jpg" it queries
     * DISPLAY_NAME = "a.jpg" and, when several folders hold an "a.jpg", uses the first row
     * returned.
     */
    public static Uri getMediaUriFromPath(Context context,String path){
        // A path without any slash gives lastIndexOf -1, so the substring starts at 0 and the
        // whole string is used.
        String substring = path.substring(path.lastIndexOf("/") + 1);
        Uri mediaUri=MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(mediaUri,
                null,
                MediaStore.Images.Media.DISPLAY_NAME+"= ?",
                new String[] {substring},
                null);
        Uri uri = null;
        LogUtils.logi("cursor ="+cursor.toString());
        // moveToFirst is false when nothing matched, leaving uri null.
        if (cursor.moveToFirst()) {
            LogUtils.logi("进入 =");
            try {
                // If the _ID column cannot be read, the exception is logged and uri stays null, so
                // the caller falls back to a file URI.
                uri= ContentUris.withAppendedId(mediaUri,
                        cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID)));
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logi("e"+e.toString());
            }
            LogUtils.logi("uri ="+uri);
        }
        // The cursor is closed whether a row matched or not.
        cursor.close();
        LogUtils.logi("uri ="+uri);
        return uri;
    }

    /**
     * Injects a script that assigns every img element an onclick handler passing its src to
     * window.imagelistner.openImage.
     */
    private void addImageClickListner() {
        mWebView.loadUrl(
                "javascript:(function(){" +
                        "var objs = document.getElementsByTagName(\"img\"); " +
                        "for(var i=0;i<objs.length;i++)  " +
                        "{" +
                        "    objs[i].onclick=function()" +
                        "      {" +
                        "          window.imagelistner.openImage(this.src);" +

                        "      }  " +
                        "}" +
                        "})()");
    }

    private void initToolbar(String toolbarTitle) {
        mToolbarTitle = (TextView) findViewById(R.id.tv_hybridWeb_toolbarTitle);
        mLeftLayout = (LinearLayout) findViewById(R.id.fl_hybridWeb_back);
        mRightLayout = (LinearLayout) findViewById(R.id.toolbar_right_layout);
        mToolbarTitle.setText(toolbarTitle);

        // The back button uses onBackPressed, so it steps back through web history before
        // finishing the activity.
        mLeftLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Parses a push request into SkipPageBean; known codes open fixed native screens, and any
     * other code opens url in a new HybridWebViewActivity, gated by checkType.
     */
    private void skipFunction(String response) {
        LogUtils.logi("response ="+response);
        SkipPageBean skipPageBean = JSON.parseObject(response, SkipPageBean.class);
        String code = skipPageBean.code;
        String url = skipPageBean.url;
        String title = skipPageBean.title;
        if ("LegalService".equals(code)) {
            // An empty appUserID is treated as no logged-in user.
            if ("".equals(MyConfig.appUserID)){
                toLoginPage();
            }else {
                Intent intent = new Intent(HybridWebViewActivity.this, LegalServiceActivity_.class);
                intent.putExtra("type", "Counseling");
                startActivity(intent);
            }
        }else if ("lawConsultDetail".equals(code)) {
            Intent intent = new Intent(HybridWebViewActivity.this, LegalConsultingDetailActivity_.class);
            intent.putExtra("type", "Counseling");
            startActivity(intent);
        }else if("defenceList".equals(code)){
            Intent intent = new Intent(HybridWebViewActivity.this, DefenceListActivity.class);
            intent.putExtra("type", "qfgz");
            intent.putExtra("title", title);
            intent.putExtra("data", true);
            startActivity(intent);
        }else if("deputyNews".equals(code)){
            Intent intent = new Intent(HybridWebViewActivity.this, DefenceListActivity.class);
            intent.putExtra("type", "WorkDynamic,TownDeputy");
            intent.putExtra("title", title);
            intent.putExtra("data", false);
            startActivity(intent);
        }else if("wjx".equals(code)){
        }else {
            // checkType 1 requires a login, checkType 2 requires isVerifyed to be neither 0 nor 1,
            // and checkType 3 requires both; for example checkType 2 with isVerifyed 0 shows the
            // dialog and opens nothing, while isVerifyed 2 proceeds to the page.
            if (skipPageBean.checkType == 1&&"".equals(MyConfig.appUserID)){
                toLoginPage();
            }else if (skipPageBean.checkType == 2&&(0 == MyConfig.isVerifyed||1 == MyConfig.isVerifyed)){
                showRegisterDialog();
            }else if (skipPageBean.checkType == 3&&judgeAuthority()){
            }else  {
                Intent intent = new Intent(HybridWebViewActivity.this, HybridWebViewActivity.class);
                intent.putExtra("url",StringUtils.URLConcat(url));
                intent.putExtra("title",title);
                // The child page inherits alwaysReload and showProgress from the request rather
                // than from this activity.
                intent.putExtra("alwaysReload",skipPageBean.alwaysReload);
                intent.putExtra("showProgress",skipPageBean.showProgress);
                startActivity(intent);
            }
        }
    }

    /**
     * Each method takes a JSON string from the page and runs on the WebView's bridge thread, not
     * the main thread.
     */
    public class JavascriptInterface {

        @android.webkit.JavascriptInterface
        public void push(String response) {
            skipFunction(response);
        }

        @android.webkit.JavascriptInterface
        public void pop(String response) {
            LogUtils.logi("pop ="+response);
            JSONObject object = JSON.parseObject(response);
            String pageID = object.getString("pageID");
            boolean now = false;
            if (object.containsKey("now")){
                now = object.getBoolean("now");
            }
            LogUtils.logi("now ="+now);
            if (now){
                ((RLIApplication) getApplication()).getActivityManager().popActivityByID(pageID);
            }else {
                mIsPopActivity = true;
                mPopPageID = pageID;
            }
        }

        @android.webkit.JavascriptInterface
        public void setInfo(String response) {
            LogUtils.logi("setInfo ="+response);
            SetInfo setInfo = null;
            try {
                setInfo = JSON.parseObject(response, SetInfo.class);
            }catch (Exception e){
                LogUtils.logi("e ="+e.toString());
            }
            if (setInfo == null) {
                return;
            }
            String alwaysReload = setInfo.getAlwaysReload();
            if (!TextUtils.isEmpty(alwaysReload)){
                // Boolean.valueOf yields true only for "true" in any letter case, so other text
                // such as "yes" turns reload off.
                mAlwaysReload = Boolean.valueOf(alwaysReload);
            }
            LogUtils.logi("alwaysReload ="+alwaysReload);
            final String title = setInfo.getTitle();
            // Only null leaves the title alone; an empty string clears it.
            if (title!=null){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.logi("mToolbarTitle ="+mToolbarTitle+" title ="+title);
                        mToolbarTitle.setText(title);
                    }
                });
            }
            String uploadImgNum = setInfo.getUploadImgNum();
            if (!TextUtils.isEmpty(uploadImgNum)){
                // Integer.valueOf throws NumberFormatException for non-numeric text, ending the
                // call before mPageID is set.
                mUploadImgNum = Integer.valueOf(uploadImgNum);
            }
            LogUtils.logi("mUploadImgNum ="+mUploadImgNum);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.setWebViewClient(new MyWebViewClient());
                }
            });
            // Assigned unconditionally, so a request without pageID sets it to null.
            mPageID = setInfo.getPageID();
        }

        @android.webkit.JavascriptInterface
        public void showToast(String response) {
            JSONObject object = JSON.parseObject(response);
            int mode = object.getIntValue("mode");
            String message = object.getString("message");
            if (1 == mode) {
                Toast.makeText(HybridWebViewActivity.this, message, Toast.LENGTH_SHORT).show();
            } else if (2 == mode) {
                // The dialog and its message view are created once and reused, so later mode-2
                // calls only change the text.
                if (progressDialog == null) {
                    progressDialog = new Dialog(HybridWebViewActivity.this, R.style.progress_dialog);
                    progressDialog.setContentView(R.layout.dialog);
                    progressDialog.setCancelable(true);
                    progressDialog.getWindow().setBackgroundDrawableResource(
                            android.R.color.transparent);
                    progressMsg = (TextView) progressDialog
                            .findViewById(R.id.id_tv_loadingmsg);
                }
                if (progressMsg != null) {
                    progressMsg.setText(message);
                }
                if (progressDialog != null) {
                    progressDialog.show();
                }
            }
        }

        @android.webkit.JavascriptInterface
        public void hideToast() {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        @android.webkit.JavascriptInterface
        public void creatButtons(final String response) {
            LogUtils.logi("creatButtons ="+response);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    List<CreatButtonsBean> creatButtonsBeen = JSON.parseArray(JSON.parseObject(response).getString("buttons"), CreatButtonsBean.class);
                    if (mInflater==null){
                        mInflater = LayoutInflater.from(HybridWebViewActivity.this);
                    }
                    // Removing the existing views first makes repeated calls replace the buttons
                    // rather than append to them.
                    mRightLayout.removeAllViews();
                    for (CreatButtonsBean creatButtonsBean : creatButtonsBeen) {
                        View inflate = mInflater.inflate(R.layout.toolbar_button, null);
                        ImageView icon = (ImageView) inflate.findViewById(R.id.toolbar_button_icon);
                        TextView text = (TextView) inflate.findViewById(R.id.toolbar_button_text);
                        // An empty image string hides the icon so only the text shows.
                        if (TextUtils.isEmpty(creatButtonsBean.image)){
                            icon.setVisibility(View.GONE);
                        }else {
                            if (icon.getVisibility() == View.GONE){
                                icon.setVisibility(View.VISIBLE);
                            }
                            Glide.with(HybridWebViewActivity.this).load(creatButtonsBean.image).into(icon);
                        }
                        final String name = creatButtonsBean.name;
                        text.setText(name);
                        text.setTextSize(creatButtonsBean.fontSize);
                        inflate.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View v) {
                                mWebView.loadUrl("javascript:clickBtn('"+name+"')");
                            }
                        });
                        mRightLayout.addView(inflate);
                    }
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void setValueForKey(String response) {
            LogUtils.logi("setValueForKey ="+response);
            JSONObject object = JSON.parseObject(response);
            String key = object.getString("key");
            String value = object.getString("value");
            try {
                JSONObject obj = JSON.parseObject(value);
                MyConfig.UserDictionary.put(key,obj);
            }catch (Exception e){
                e.printStackTrace();
                MyConfig.UserDictionary.put(key,value);
            }


        }

        @android.webkit.JavascriptInterface
        public void getAppInfo(String response) {
            LogUtils.logi("getAppInfo");
            JSONObject object = JSON.parseObject(response);
            String infoType = "";
            if (object.containsKey("infoType")){
                infoType = object.getString("infoType");
            }
            if ("location".equals(infoType)){
                final String type = infoType;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getInfo(type);
                    }
                });
            }else {
                handler.sendMessageDelayed(new Message(),100);
            }
        }

        @android.webkit.JavascriptInterface
        public void reload(String response) {
            JSONObject object = JSON.parseObject(response);
            if (object.containsKey("url")){
                final String url = object.getString("url");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl(url);
                    }
                });
            }
        }

        @android.webkit.JavascriptInterface
        public void changePage(String response) {
            JSONObject object = JSON.parseObject(response);
            LogUtils.logi("changePage ="+object.toJSONString());
        }

    }

    /**
     * Writes infoType into the shared dictionary, overwriting any value stored under that key,
     * then passes the whole dictionary as JSON to the page's getInfo; it touches the WebView, so
     * each caller runs it on the main thread.
     */
    protected void getInfo(String infoType){
        MyConfig.UserDictionary.put("infoType",infoType);
        mWebView.loadUrl("javascript:getInfo("+ JSON.toJSONString(MyConfig.UserDictionary) +")");
        LogUtils.logi("getInfo ="+JSON.toJSONString(MyConfig.UserDictionary));
    }

    private void toLoginPage() {
        Intent intent = new Intent(HybridWebViewActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * isVerifyed 0 and 1 each get their own fixed message; any other value shows a dialog with an
     * empty message.
     */
    private void showRegisterDialog() {
        String message = "";
        if (0 == MyConfig.isVerifyed){
            message = "您的注册审核中";
        }else if(1 == MyConfig.isVerifyed){
            message = "您的注册信息未通过，请您到个人信息中心进行修改";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(HybridWebViewActivity.this);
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
     * Returns true when access is denied, after sending the user to login or showing the
     * registration dialog, and false only for a logged-in user whose isVerifyed is neither 0 nor
     * 1.
     */
    private boolean judgeAuthority() {
        if ("".equals(MyConfig.appUserID)){
            toLoginPage();
            return true;
        }else if(0 == MyConfig.isVerifyed||1 == MyConfig.isVerifyed){
            showRegisterDialog();
            return true;
        }else {
            return false;
        }
    }

    /**
     * Returns "" until the page calls setInfo, and after that whatever pageID the page supplied.
     */
    public  String getPageID(){
        LogUtils.logi("mPageID ="+mPageID);
        return mPageID;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With alwaysReload set, the shared dictionary is pushed to the page on every resume,
        // including the first one after onCreate.
        if (mAlwaysReload){
            getInfo("");
        }
    }

    @Override
    public void onBackPressed() {
        // Web history is walked back first; only when there is none does the activity finish with
        // RESULT_OK.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }else {
            setResult(RESULT_OK);
            finish();
            return;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.logi("mWebView.canGoBack() ="+mWebView.canGoBack());
        // The back key is consumed while web history exists; otherwise the default key handling
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
