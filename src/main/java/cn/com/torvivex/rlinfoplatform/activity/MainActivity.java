/*
 * Drives the home screen: an auto-advancing image carousel with inline video, a grid of entry
 * tiles, a web module that calls back through a JavaScript bridge, and a paged information list.
 * onCreate builds the layout and sizes the views from screen metrics. It then starts the list and
 * carousel requests, checks for a new version and loads the web module; the network callbacks fill
 * the adapters and restart the carousel timer. A single handler turns tile taps into delayed
 * messages and also drives the carousel loop, while MyConfig holds the user and department IDs
 * that each request, access check and web call reads. A department change comes back through
 * onActivityResult and refreshes the carousel, the list and the web module together.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.MainPageCHListAdapter;
import cn.com.torvivex.rlinfoplatform.adapter.MainPagerAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.AccentGroupInfoBean;
import cn.com.torvivex.rlinfoplatform.beans.CarouselImageBean;
import cn.com.torvivex.rlinfoplatform.beans.InfoPublicBean;
import cn.com.torvivex.rlinfoplatform.beans.UpDataBean;
import cn.com.torvivex.rlinfoplatform.eventbus.RefreshListEvent;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.AddReadRecord;
import cn.com.torvivex.rlinfoplatform.utils.DividerItemDecoration;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.StringUtils;
import cn.com.torvivex.rlinfoplatform.utils.SystemUtils;
import cn.com.torvivex.rlinfoplatform.view.ActionSheetDialog;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePalApplication;

/**
 * Implements View.OnClickListener to show the logout confirmation sheet, and the sheet item
 * listener to act on that confirmation.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, ActionSheetDialog.OnSheetItemClickListener {

    private LinearLayout mLogOffBtn;
    private CollapsingToolbarLayout collapsingLayout;
    private int appBarHeight;
    private DisplayMetrics metrics;
    private int moduleHeight;
    private RelativeLayout mInfoPublic;
    private RecyclerView mMainPageList;
    private TextView mToolbarTitle;
    private TextView mLocation;
    private float mActionbarHeight;
    private RelativeLayout mAppealInfo;
    private RelativeLayout mWantToWork;
    private RelativeLayout mWantToDeal;
    private RelativeLayout mUserCenterLayout;
    private List<CarouselImageBean> carouselImageBeans;
    private ViewPager mPager;
    /**
     * Number of carousel items reported by the server; initRadioGroup builds one indicator dot per
     * item and raises zero to one.
     */
    private int totalCount;
    private RadioGroup radioGroup;
    /**
     * Fraction of screen width used as each tile icon's square side; on a 1080 px wide screen that
     * is 135 px.
     */
    private final double ICON_SCALE = 0.125;
    private final int PAGER_WIDTH = 1080;
    private final int PAGER_HEIGHT = 690;
    /**
     * Fraction of screen width used both for an indicator dot's size and for its left margin; 1080
     * px gives 27 px for each.
     */
    private final double POINT_SCALE = 0.025;
    /**
     * Fraction of the app bar height used as the dot row's top margin, which places the dots near
     * the bottom of the carousel.
     */
    private final double POINT_MARGIN_TOP = 0.9;
    /**
     * Message code for the carousel's next-page tick; it must differ from the TO_* codes handled
     * by the same handler.
     */
    private final int PAGE_CHANGE = 100;
    /**
     * Delay in milliseconds between automatic carousel page changes, and before the first change
     * after a restart.
     */
    private final int PERIOD = 5000;
    /**
     * Message code posted to appExitHandler to close the double-press back window.
     */
    private final int APP_EXIT = 101;
    private MainPagerAdapter mPagerAdapter;
    private boolean isDownLoading = false;
    private PopupWindow mPopupWindow;
    private CoordinatorLayout mMianLayout;
    /**
     * Fraction of screen width used for the verification and update popups; 1080 px gives 918 px.
     */
    private final double POPUP_WIDTH_SCALE = 0.85;
    /**
     * Request code for the department picker; onActivityResult acts only on results that carry
     * this code together with RESULT_OK.
     */
    private final int DEPT_REQUEST_CODE = 10010;
    /**
     * When true, the next list response replaces the adapter data instead of appending to it; it
     * is set for the first load, on reload and on a department change, and cleared by the
     * replacing response.
     */
    private boolean isRefresh = true;
    /**
     * Item count in the adapter after the latest response, compared with mTotalCount to decide
     * whether more pages remain.
     */
    private int mCurrentCounter;
    /**
     * Total item count reported by the server; loadMore derives the last page number from it at 10
     * items per page.
     */
    private int mTotalCount;
    private MainPageCHListAdapter mAdapter;
    private LinearLayout mUserCenter;
    private TextView mUserName;

    /**
     * Main-thread handler with two jobs: the PAGE_CHANGE carousel loop, and the TO_* navigation
     * messages that tile taps post instead of starting activities directly. Each tick reposts
     * itself, so removing PAGE_CHANGE is the only way to stop the loop, which onPause and dragging
     * do.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Advances to the next page and wraps to the first. With 3 pages, index 2 becomes
                // 3, which is not below the count, so it resets to 0. Any pending tick is removed
                // before reposting, so exactly one tick stays queued.
                case PAGE_CHANGE:
                    curPage++;
                    if (curPage>=(mPagerAdapter.getCount())){
                        curPage = 0;
                    }
                    mPager.setCurrentItem(curPage);
                    if (handler.hasMessages(PAGE_CHANGE)){
                        handler.removeMessages(PAGE_CHANGE);
                    }
                    handler.sendEmptyMessageDelayed(PAGE_CHANGE, PERIOD);
                    break;
                case TO_KNOW:
                    startActivity(new Intent(MainActivity.this, WantToKnowActivity.class));
                    break;
                case TO_VOTE:
                    // judgeAuthority returns true after it has already shown the login page or the
                    // registration dialog, so the handler returns without opening the target
                    // screen.
                    if (judgeAuthority()) return;
                    startActivity(new Intent(MainActivity.this, GetQuestionActivity.class));
                    break;
                case TO_SPEAK:
                    if (judgeAuthority()) return;
                    startActivity(new Intent(MainActivity.this, GetAppealActivity.class));
                    break;
                case TO_WORK:
                    if (judgeAuthority()) return;
                    startActivity(new Intent(MainActivity.this, WorkGuideActivity.class));
                    break;
                case TO_DEAL:
                    // Opens the goods type selection screen without any login or verification
                    // check.
                    toPreareActivity(0);
                    break;
                case TO_USER:
                    // Reuses the listener's user center branch by passing the toolbar user center
                    // view, so the tile and the toolbar button follow the same login and
                    // verification rules.
                    new MyListener().onNoDoubleClick(mUserCenter);
                    break;
                case TO_HELP:
                    if (judgeAuthority()) return;
                    startActivity(new Intent(MainActivity.this, HelpEachActivity.class));
                    break;
            }
        }
    };
    /**
     * One-based page index of the information list. It is separate from curPage, which indexes the
     * carousel.
     */
    private int mCurPage = 1;
    private FrameLayout videoLayout;
    private PolyvVideoView polyvVideoView;
    /**
     * True while the video overlay is faded out and playback is paused; taps on the overlay toggle
     * on it, and onResume restarts playback only when it is false.
     */
    private boolean videoPause = false;
    /**
     * Video ID currently loaded into the player; carousel clicks compare against it so the player
     * is re-pointed only when a different video is requested.
     */
    private String mCurrVID;
    /**
     * Navigation message codes posted by MyListener and toUserCenter and dispatched in the
     * handler.
     */
    private final  int TO_KNOW = 2001;
    private final int TO_VOTE = 2002;
    private final int TO_SPEAK = 2003;
    private final int TO_WORK = 2004;
    private final int TO_DEAL = 2005;
    private final int TO_USER = 2006;
    private final int TO_HELP = 2007;
    /**
     * Zero delay, so posted navigation messages run on the next pass of the main loop rather than
     * inside the click callback.
     */
    private final int DELAY_TIME = 0;
    private WebView contentWebView;
    private boolean isVideoViewGone = true;
    /**
     * Time of the last progress bar update during a download; it is set when the download starts
     * and reused to limit updates to one per 500 ms.
     */
    private long mDownLoadStartMillis;
    /**
     * Sequence number passed both when the push alias is set and when it is deleted.
     */
    private final int SEQUENCE = 10086;
    /**
     * Zero-based index of the carousel page on screen; it is updated by page selection and by the
     * auto-advance tick.
     */
    private int curPage;
    private RelativeLayout mPartyMember;
    private RelativeLayout mGuestionInfo;
    private RelativeLayout mHelpEachOther;


    /**
     * Opens the login screen; callers use it whenever the user ID in MyConfig is empty.
     */
    private void toLoginPage() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }
    /**
     * Runs in this order: layout, push alias, metrics, EventBus registration, view setup, first
     * list page and carousel, version check unless in big-screen mode, web module, then the
     * permission request. initView and all later sizing read metrics, so metrics must be set
     * before them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //1.设置布局
        super.onCreate(savedInstanceState);
        // initView looks up views from this layout, so the layout must be set before that call.
        setContentView(R.layout.activity_main);
        /**
         * 2.设置别名
         */
        //设置别名
        setAlias();
        //3.1获取手机屏幕信息
        metrics = RLIApplication.getMetrics();
        //注册eventBus订阅者
        EventBus.getDefault().register(this);
        //3.2初始化控件
        initView();
        //4.1获取信息列表
        getInfoListData(1);
        //4.2获取数据，进行适配，设置viewpager和pointgroup
        getCarouselImage();
        /**
         * 5.进行版本检查
         */
        if (!RLIapi.IS_BIGSCREEN) {
            // Skipped in big-screen mode, so no update popup appears there.
            checkVersion();
        }
        String currDeptID = MyConfig.currDeptID;
        /**
         * 6.初始化Webview，加载
         */
        initWeb();
        // Runs after the web module has started loading; the user's answer arrives in
        // onRequestPermissionsResult.
        getPermission();
    }

    /**
     * If any one of the four permissions is missing, the whole set is requested in a single call,
     * and the combined answer comes back under REQUEST_ALL_PERMISSION.
     */
    private void getPermission() {
        //检查权限是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ||
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                ||
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                ||
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            LogUtils.logi("没有权限");
            ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            //申请权限
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA,
                            android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_ALL_PERMISSION);
        }
    }

    /**
     * Request code that onRequestPermissionsResult matches for the combined permission request.
     */
    private final int REQUEST_ALL_PERMISSION = 60050;
    /**
     * True only when every result of the last combined request was granted.
     */
    private boolean isReadGranted;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_ALL_PERMISSION:
                // Starts true and turns false at the first denial. For results {granted, denied,
                // granted, granted} it ends false and the settings dialog opens. An empty result
                // array leaves it true, so no dialog is shown.
                isReadGranted = true;
                for (int grant : grantResults) {
                    if (grant != PackageManager.PERMISSION_GRANTED) {
                        isReadGranted = false;
                        break;
                    }
                }
                if (! isReadGranted) {
                    openAppDetails();
                }
                break;

        }
    }

    /**
     * Dialog that offers to open this app's system settings page, where denied permissions can be
     * granted by hand; the package URI built from getPackageName selects that page.
     */
    private void openAppDetails() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("选择本地图片需要使用存储权限，请到 “应用信息 -> 权限” 中授予");
        builder.setPositiveButton("去手动授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));
                // NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of
                // this app's task history and out of the recents list.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        });
        // Cancel only closes the dialog and leaves the permissions denied.
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * 初始化Webview，加载页面
     * 通过点击图片知道跳转到指定界面
     */
    private void initWeb() {
        contentWebView = findViewById(R.id.main_web);
        // JavaScript, zoom, wide viewport, overview mode, app cache and DOM storage are turned on;
        // several calls below repeat settings already made here with the same values.
        WebSettings settings = contentWebView.getSettings();
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setTextZoom(100);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(false);

        // Mixed content mode exists only from API 21, hence the version check; from then on, HTTP
        // resources inside an HTTPS page are not loaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        String url = "";
        LogUtils.logi("url ="+url);
        contentWebView.loadUrl(url);
        // Exposes this activity to page scripts as the object named android, so the page can call
        // the @JavascriptInterface methods skipPage, reload and submitSuccess.
        contentWebView.addJavascriptInterface(this, "android");
        // MyWebViewClient passes the user and department IDs into each finished page and swaps in
        // the local error page when a load fails.
        contentWebView.setWebViewClient(new MyWebViewClient());
        // Page alerts are shown as native dialogs; the JsResult is cancelled and true is returned,
        // so the WebView treats the alert as handled and shows nothing of its own.
        contentWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                super.onJsAlert(view, url, message, result);
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setMessage(message);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                result.cancel();
                return true;
            }
        });
    }

    /**
     * 点击图片跳转到指定界面
     */
    @JavascriptInterface
    public void skipPage(String stringRes) {
        // Bridge entry for page taps, called from the WebView's JavaScript thread with a JSON
        // string. External links (isExternallinks true) pass through a checkType gate and open in
        // HybridWebViewActivity. Otherwise the code field selects a native screen.
        LogUtils.logi("response ="+stringRes);
        JSONObject object = JSON.parseObject(stringRes);
        String code = object.getString("code");
        Boolean isExternallinks = object.getBoolean("isExternallinks");
        if (isExternallinks) {
            int checkType = 0;
            try {
                // A missing checkType makes getInteger return null, and unboxing that null throws;
                // the catch leaves checkType at 0, which falls through to opening the link without
                // any check.
                checkType = object.getInteger("checkType");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // checkType 1 needs only a logged-in user; 2 needs a registration that is neither
            // under review (0) nor rejected (1); 3 needs both, through judgeAuthority. When
            // judgeAuthority blocks, it has already shown its own screen, so the empty branch does
            // nothing more. Any other value opens the link.
            if (checkType == 1 && "".equals(MyConfig.appUserID)) {
                toLoginPage();
            } else if (checkType == 2 && (MyConfig.isVerifyed == 0 || 1 == MyConfig.isVerifyed)) {
                showRegisterDialog();
            } else if (checkType == 3 && judgeAuthority()) {
                //nothing
            } else {
                String url = object.getString("url");
                String name = object.getString("title");
                // The token MinSheng_AppUserID in the URL is replaced with the current user ID
                // before the URL is passed through StringUtils.URLConcat.
                url = url.replace("MinSheng_AppUserID", MyConfig.appUserID);
                Intent intent = new Intent(this, HybridWebViewActivity.class);
                intent.putExtra("url", StringUtils.URLConcat(url));
                intent.putExtra("title", name);
                startActivity(intent);
            }
        } else {
            // Internal codes map to native screens. Most of them pass judgeAuthority first, while
            // PublicInfo, Business, HeathFile and more open without checks. Unknown codes do
            // nothing.
            if ("Appeal".equals(code)) {
                if (judgeAuthority()) return;
                Intent intent = new Intent(this, GetAppealActivity.class);
                startActivity(intent);
            } else if ("PublicInfo".equals(code)) {
                Intent intent = new Intent(this, WantToKnowActivity.class);
                startActivity(intent);
            }else if ("Business".equals(code)) {
                Intent intent = new Intent(this, GoodsListActivity.class);
                // The goods list receives the toolbar's location text as its subtitle.
                intent.putExtra("subTitle", mLocation.getText());
                startActivity(intent);
            } else if ("Vote".equals(code)) {
                if (judgeAuthority()) return;
                Intent intent = new Intent(this, GetQuestionActivity.class);
                startActivity(intent);
            } else if ("PartyMember".equals(code)) {
                if (judgeAuthority()) return;
                Intent intent = new Intent(this, PartyMemberActivity_.class);
                startActivity(intent);
            } else if ("ContactMass".equals(code)) {
                if (judgeAuthority()) return;
                Intent intent = new Intent(this, ContactMemberActivity.class);
                startActivity(intent);
            } else if ("DoWork".equals(code)) {
                if (judgeAuthority()) return;
                Intent intent = new Intent(this, WorkGuideActivity.class);
                startActivity(intent);
            } else if ("HelpInfo".equals(code)) {
                if (judgeAuthority()) return;
                Intent intent = new Intent(this, HelpEachActivity.class);
                startActivity(intent);
            } else if ("LegalService".equals(code)) {
                if (judgeAuthority()) return;
                Intent intent = new Intent(this, LegalServiceActivity_.class);
                intent.putExtra("type", "LegalService");
                startActivity(intent);
            } else if ("HeathFile".equals(code)) {
                // HeathFile opens its URL in HybridWebViewActivity with the user ID substituted,
                // as external links do, but without a title extra.
                String url = object.getString("url");
                url = url.replace("MinSheng_AppUserID",MyConfig.appUserID);
                LogUtils.logi("url ="+url);
                Intent intent = new Intent(this, HybridWebViewActivity.class);
                intent.putExtra("url", StringUtils.URLConcat(url));
                startActivity(intent);
            }  else if ("VillageGroup".equals(code)) {
                if (judgeAuthority()) return;
                // Both group codes store the page's title in MyConfig.accentTitle and then fetch
                // the group list, whose size decides which screen opens.
                MyConfig.accentTitle = object.getString("title");
                getGroupList();
            } else if ("CommunityGroup".equals(code)) {
                if (judgeAuthority()) return;
                MyConfig.accentTitle = object.getString("title");
                getGroupList();
            } else if ("more".equals(code)) {
                Intent intent = new Intent(this, AddIndexIconWebViewActivity.class);
                String url = object.getString("url");
                LogUtils.logi("url ="+url);
                intent.putExtra("url", StringUtils.URLConcat(url));
                startActivity(intent);
            } else if ("CommunityService".equals(code)) {
                if (judgeAuthority()) return;
                Intent intent = new Intent(this,CommunityServiceActivity_.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Returns true when access is blocked. Before returning it sends the user to login when the
     * user ID is empty, or shows the registration dialog when isVerifyed is 0 or 1. Any other
     * verification value returns false and lets the caller proceed.
     */
    private boolean judgeAuthority() {
        if ("".equals(MyConfig.appUserID)) {
            toLoginPage();
            return true;
        } else if (MyConfig.isVerifyed == 0 || 1 == MyConfig.isVerifyed) {
            showRegisterDialog();
            return true;
        }
        return false;
    }

    /**
     * The message depends on isVerifyed: 0 says the registration is under review, and 1 says it
     * was rejected and should be edited in the personal center. All callers here invoke it only
     * for those two values.
     */
    private void showRegisterDialog() {
        String message = "";
        if (MyConfig.isVerifyed == 0) {
            message = "您的注册审核中";
        } else if (MyConfig.isVerifyed == 1) {
            message = "您的注册信息未通过，请您到个人信息中心进行修改";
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

    @JavascriptInterface
    public void reload() {
        // Called from page script on a background thread, so all WebView and adapter work is
        // posted to the UI thread. It reloads the page and passes the IDs to the page's getId
        // function. It then restarts the list from page 1 with isRefresh set, so the first
        // response replaces the old items, and refetches the carousel.
        LogUtils.logi("reload");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.contentWebView.reload();
                contentWebView.loadUrl("javascript:getId('"
                        + MyConfig.appUserID + "','"
                        + MyConfig.userDeptID + "','"
                        + MyConfig.currDeptID + "')");
                mCurPage = 1;
                isRefresh = true;
                getInfoListData(1);
                getCarouselImage();
            }
        });
    }

    @JavascriptInterface
    public void submitSuccess(String res) {
        // The page reports whether its module loaded and, if so, the module's height as a fraction
        // of screen width. The WebView is resized to that height, and the list below takes the
        // remaining screen height.
        LogUtils.logi("response ="+res);
        JSONObject object = JSON.parseObject(res);
        Boolean isSuccess = object.getBoolean("isSuccess");
        Float height = object.getFloat("height");
        String message = object.getString("message");
        int widthPixels = metrics.widthPixels;
        // Example: a 1080 px wide screen with height 0.5 gives 540 px. On a 1920 px high screen,
        // subtracting 540, a 168 px actionbar and a 72 px status bar leaves 1140 px for the list.
        int i = (int) (widthPixels * height);
        if (isSuccess) {
            // Stored so that the list height is computed from the web module's reported height
            // instead of the 30% estimate set in initView.
            moduleHeight = i;
            final LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, i);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainActivity.this.contentWebView.setLayoutParams(webViewParams);
                    boolean isHideNavigationBar = false;
                    //判断是否需要隐藏虚拟按键
                    if (Settings.Global.getInt(MainActivity.this.getContentResolver(), "force_fsg_nav_bar", 0) != 0) {
                        isHideNavigationBar = true;
                    }
                    if (isHideNavigationBar) {
                        int navigationBarHeight = SystemUtils.getNavigationBarHeight(MainActivity.this);
                        mMainPageList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (metrics.heightPixels - moduleHeight - mActionbarHeight - getStatusBarHeight() + navigationBarHeight)));
                    } else {
                        mMainPageList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (metrics.heightPixels - moduleHeight - mActionbarHeight - getStatusBarHeight())));
                    }
                }
            });
        } else {
            // Only the message error triggers the fallback: the WebView is fixed at 210 dp,
            // converted with metrics.density (630 px at density 3), and the local network error
            // page is loaded. Other failures leave the layout unchanged.
            if ("error".equals(message)) {
                final LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (210 * metrics.density));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.this.contentWebView.setLayoutParams(webViewParams);
                        contentWebView.loadUrl("file:///android_asset/net_error/NetError.html");
                    }
                });
            }
        }

    }

    /**
     * 把当前的用户ID和部门ID告知h5
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadModule(RefreshListEvent event) {
        // Runs on the main thread through EventBus. Only events with typeCode 4990 are handled;
        // they pass the current user and department IDs to the page's getId function, and any
        // exception is caught and logged.
        if (event.typeCode == 4990) {
            LogUtils.logi("event =" + event.toString());
            try {
                LogUtils.logi("appUserID =" + MyConfig.appUserID + "userDeptID =" + MyConfig.userDeptID + " currDeptID =" + MyConfig.currDeptID);
                contentWebView.loadUrl("javascript:getId('"
                        + MyConfig.appUserID + "','"
                        + MyConfig.userDeptID + "','"
                        + MyConfig.currDeptID + "')");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logi("e ="+e.toString());
            }

        }
    }

    /**
     *  设置推送别名
     */
    private void setAlias() {
        // The push alias is the user ID with each hyphen replaced by an underscore, so ab-cd
        // becomes ab_cd, while the server request carries the unmodified ID. The server's reply
        // and any error are ignored.
        String appUserID = MyConfig.appUserID;
        String replace = appUserID.replace("-", "_");
        LogUtils.logi("appUserID =" + replace);
        JPushInterface.setAlias(this, SEQUENCE, replace);
        //告知服务器自己的别名
        String mParmas = String.format("?appUserID=%s", appUserID);
        String path = RLIapi.HOST_PORT.concat(
                "/Api/System/AddAppUserPushAlias").concat(mParmas);
        //请求数据
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
            }
        });
    }

    /**
     * Only calls the superclass; nothing here changes the layout on configuration changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    /**
     * 定义点击事件
     */
    private class MyListener extends NoDoubleClickListener {

        /**
         * Tap handler, built on NoDoubleClickListener, that dispatches by view ID. Tiles post TO_*
         * messages with DELAY_TIME, while the user center button, the party member tile and the
         * popup buttons act at once.
         */
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                //调用用户中心Activity
                case R.id.ll_user_center:
                    // A user who is not logged in goes to login, isVerifyed 0 or 1 goes to the
                    // registration waiting screen, and any other value opens the user screen.
                    if ("".equals(MyConfig.appUserID)) {
                        toLoginPage();
                    } else if (MyConfig.isVerifyed == 0) {
                        Intent intent = new Intent(MainActivity.this, RegisterAwaitActivity.class);
                        startActivity(intent);
                    } else if (1 ==MyConfig.isVerifyed) {
                        Intent intent = new Intent(MainActivity.this, RegisterAwaitActivity.class);
                        startActivity(intent);
                    }  else {
                        Intent intent = new Intent(MainActivity.this, UserActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.rl_info_public:
                    handler.sendEmptyMessageDelayed(TO_KNOW, DELAY_TIME);
                    break;
                case R.id.rl_appeal_info:
                    handler.sendEmptyMessageDelayed(TO_SPEAK, DELAY_TIME);
                    break;
                case R.id.rl_to_work:
                    handler.sendEmptyMessageDelayed(TO_WORK, DELAY_TIME);
                    break;
                case R.id.rl_question_info:
                    handler.sendEmptyMessageDelayed(TO_VOTE, DELAY_TIME);
                    break;

                case R.id.rl_to_deal:
                    handler.sendEmptyMessageDelayed(TO_DEAL, DELAY_TIME);
                    break;
                // The party member tile calls toIamPartyMember directly instead of posting a
                // message to the handler.
                case R.id.rl_party_member:
                    toIamPartyMember();
                    break;
                case R.id.rl_help_each_other:
                    handler.sendEmptyMessageDelayed(TO_HELP, DELAY_TIME);
                    break;
                case R.id.rl_user_center:
                    handler.sendEmptyMessageDelayed(TO_USER, DELAY_TIME);
                    break;
                // Buttons inside the verification popup built in initView. Back dismisses the
                // popup. The user center button opens the registration waiting screen for
                // isVerifyed 0; for state 1, initView gives that button its own listener.
                case R.id.btn_verifier_back:
                    mPopupWindow.dismiss();
                    break;
                case R.id.btn_verifier_usercenter:
                    if (1 ==MyConfig.isVerifyed) {
                        Intent intent = new Intent(MainActivity.this, RegisterAwaitActivity.class);
                        startActivity(intent);
                    } else if (MyConfig.isVerifyed == 0) {
                        Intent intent = new Intent(MainActivity.this, RegisterAwaitActivity.class);
                        startActivity(intent);
                    }
                    break;
            }

        }
    }

    /**
     * 初始化界面，设置控件宽高和间距
     */
    private void initView() {
        // All sizes derive from screen metrics: the tile area is 30% of screen height, and the app
        // bar is 23% of screen height plus the actionbar height.
        mMianLayout = findViewById(R.id.ll_main_activity);
        moduleHeight = (int) (metrics.heightPixels * 0.3);
        mActionbarHeight = getResources().getDimension(R.dimen.actionbar_height);
        LogUtils.logi("mActionbarHeight ="+mActionbarHeight);

        // Example: a 1920 px high screen with a 168 px actionbar gives 441.6 + 168 = 609.6,
        // truncated to 609; the tile area above is 576 px.
        appBarHeight = (int) (metrics.heightPixels * 0.23 + mActionbarHeight);

        videoLayout = findViewById(R.id.fl_video_layout);
        // Tapping the video overlay toggles it: it fades in when paused, and fades out and pauses
        // when playing.
        videoLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (videoPause) {
                    videoLayoutShow();
                } else {
                    videoLayoutMiss();
                }
            }
        });

        polyvVideoView = findViewById(R.id.polyv_video_view);
        //设置vid
        mCurrVID = "6a11c8d3f267af6bad2efb96da719f7e_6";
        // The player starts on a fixed default video ID; carousel entries can switch it later.
        polyvVideoView.setVid(mCurrVID);

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.main_appBar);
        appBarLayout.setLayoutParams(new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, appBarHeight));

        LinearLayout function = (LinearLayout) findViewById(R.id.ll_main_function);
        function.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, moduleHeight));

        //设置点击事件
        MyListener listener = new MyListener();
        mInfoPublic = findViewById(R.id.rl_info_public);
        mInfoPublic.setOnClickListener(listener);

        mAppealInfo = findViewById(R.id.rl_appeal_info);
        mAppealInfo.setOnClickListener(listener);

        mWantToWork = findViewById(R.id.rl_to_work);
        mWantToWork.setOnClickListener(listener);
        //我要问政
        mGuestionInfo = findViewById(R.id.rl_question_info);
        mGuestionInfo.setOnClickListener(listener);

        //点点滴滴
        mWantToDeal = findViewById(R.id.rl_to_deal);
        mWantToDeal.setOnClickListener(listener);

        //我是党员
        mPartyMember = findViewById(R.id.rl_party_member);
        mPartyMember.setOnClickListener(listener);

        //远亲近邻
        mHelpEachOther = findViewById(R.id.rl_help_each_other);
        mHelpEachOther.setOnClickListener(listener);

        mUserCenterLayout = findViewById(R.id.rl_user_center);
        mUserCenterLayout.setOnClickListener(listener);

        if (MyConfig.isMember) {
            ((TextView) findViewById(R.id.tv_main_party_member)).setText(R.string.iam_party_member);
        }

        //轮播图
        mPager = findViewById(R.id.vp_main);
        radioGroup = findViewById(R.id.rg_point_group);
        mPagerAdapter = new MainPagerAdapter(this);
        // Carousel taps: type 1 with the URL fitsvideo plays the default video, resetting the
        // player to it if another video was loaded; other type 1 URLs open in
        // HybridWebViewActivity. Type 2 plays the item's own video ID, reloading the player only
        // when it differs from mCurrVID. Other types do nothing.
        mPagerAdapter.setOnPageClickListener(new MainPagerAdapter.IOnPageClick() {
            @Override
            public void onPageClick(CarouselImageBean beans) {
                int type = beans.getType();
                if (type == 1) {
                    String url = beans.getUrl();
                    if ("fitsvideo".equals(url)) {
                        if (mCurrVID.equals("6a11c8d3f267af6bad2efb96da719f7e_6")) {
                            videoLayoutShow();
                        } else {
                            mCurrVID = "6a11c8d3f267af6bad2efb96da719f7e_6";
                            polyvVideoView.setVid(mCurrVID);
                            videoLayoutShow();
                        }
                    } else {
                        Intent intent = new Intent(MainActivity.this, HybridWebViewActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                } else if (type == 2) {
                    String vid = beans.getVID();
                    if (mCurrVID.equals(vid)) {
                        videoLayoutShow();
                    } else {
                        mCurrVID = vid;
                        polyvVideoView.setVid(vid);
                        videoLayoutShow();
                    }
                }
            }
        });
        mPager.setAdapter(mPagerAdapter);
        // MyPagerChangedListener keeps the indicator dots and curPage in step with swipes and
        // pauses the auto-advance while the user drags.
        mPager.setOnPageChangeListener(new MyPagerChangedListener());

        // Each tile icon is a centred square one eighth of the screen width, and all eight icons
        // share the same LayoutParams object.
        int iconWidth1 = (int) (metrics.widthPixels * ICON_SCALE);
        RelativeLayout.LayoutParams icon_params = new RelativeLayout.LayoutParams(iconWidth1, iconWidth1);
        icon_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        findViewById(R.id.iv_consultation).setLayoutParams(icon_params);
        findViewById(R.id.iv_decision).setLayoutParams(icon_params);
        findViewById(R.id.iv_toKnow).setLayoutParams(icon_params);
        findViewById(R.id.iv_society).setLayoutParams(icon_params);
        findViewById(R.id.iv_want_to_speak).setLayoutParams(icon_params);
        findViewById(R.id.iv_party_member).setLayoutParams(icon_params);
        findViewById(R.id.iv_help_each_other).setLayoutParams(icon_params);
        findViewById(R.id.iv_user_center).setLayoutParams(icon_params);
        //我要问政弹出框
        View popView;
        // The verification popup is built only when isVerifyed is 0 (under-review layout) or 1
        // (rejected layout); for other values mPopupWindow stays null. toIamPartyMember shows the
        // popup only in those same two states.
        if (MyConfig.isVerifyed == 0) {
            popView = LayoutInflater.from(this).inflate(R.layout.verifier, null);
            mPopupWindow = new PopupWindow(popView, (int) (RLIApplication.getMetrics().widthPixels * POPUP_WIDTH_SCALE), ViewGroup.LayoutParams.WRAP_CONTENT);
            // The background drawable, together with outside touch and focus, lets a tap outside
            // the popup close it.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setOutsideTouchable(true);
            //设置允许在外点击消失
            mPopupWindow.setFocusable(true);
            //设置动画
            mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
            popView.findViewById(R.id.btn_verifier_back).setOnClickListener(listener);
            popView.findViewById(R.id.btn_verifier_usercenter).setOnClickListener(listener);
        } else if (MyConfig.isVerifyed == 1) {
            popView = LayoutInflater.from(this).inflate(R.layout.verifier_no_pass, null);
            mPopupWindow = new PopupWindow(popView, (int) (RLIApplication.getMetrics().widthPixels * POPUP_WIDTH_SCALE), ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setOutsideTouchable(true);
            //设置允许在外点击消失
            mPopupWindow.setFocusable(true);
            //设置动画
            mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
            popView.findViewById(R.id.btn_verifier_back).setOnClickListener(listener);
            // In the rejected state the user center button bypasses MyListener and always opens
            // the registration waiting screen.
            popView.findViewById(R.id.btn_verifier_usercenter).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent(MainActivity.this, RegisterAwaitActivity.class);
                    startActivity(intent);
                }
            });
        }

        //信息列表部分
        mMainPageList = findViewById(R.id.lv_mainPage_list);
        // The initial list height is the screen height minus the estimated tile area, the
        // actionbar and the status bar, for example 1920 − 576 − 168 − 72 = 1104 px. submitSuccess
        // recomputes it once the page reports its real height.
        mMainPageList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                metrics.heightPixels - moduleHeight - (int) mActionbarHeight - getStatusBarHeight()));
        //设置布局管理器
        mMainPageList.setLayoutManager(new LinearLayoutManager(this));
        mMainPageList.setHasFixedSize(true);
        //设置分割线
        mMainPageList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // The adapter starts empty and is filled by getInfoListData; load-more requests page
        // through the rest, and the slide-in animation runs only the first time each item appears.
        mAdapter = new MainPageCHListAdapter(R.layout.item_mainpage_list2, new ArrayList<InfoPublicBean>());
        mAdapter.isFirstOnly(true);
        mAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_RIGHT);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //获取item
                InfoPublicBean item = mAdapter.getItem(position);
                // The info type picks the detail title and the module code stored with the read
                // record. An unrecognized type leaves both empty, but the URL still opens and the
                // read is still recorded.
                Intent intent = new Intent(MainActivity.this, HybridWebViewActivity.class);
                String infoType = item.getInfoType();
                String title = "";
                String module = "";
                //根据信息类型设置标题和模块
                if ("Village".equals(infoType)) {
                    title = "村务信息";
                    module = "1-2-2";
                } else if ("DecisionInfo".equals(infoType)) {
                    title = "政务公开";
                    module = "1-1";
                } else if ("Society".equals(infoType)) {
                    title = "党务信息";
                    module = "1-2-1";
                } else if ("Wealth".equals(infoType)) {
                    title = "财务信息";
                    module = "1-2-3";
                }
                intent.putExtra("url", item.getURL());
                intent.putExtra("title", title);
                startActivity(intent);
                //添加阅读记录
                AddReadRecord.addRecord(LitePalApplication.getContext(), item.getID(), module);
            }
        });
        // Load-more requests call loadMore, which decides from mTotalCount whether another page
        // exists.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        });
        mMainPageList.setAdapter(mAdapter);

        mLocation = findViewById(R.id.tv_toolbar_location);
        mUserCenter = findViewById(R.id.ll_user_center);
        mUserName = findViewById(R.id.tv_actionbar_right);
        mUserCenter.setOnClickListener(listener);

        //toolbar部分
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mToolbarTitle = findViewById(R.id.toolbar_title);
        collapsingLayout = findViewById(R.id.collapsing_toolbar_layout);
        // The toolbar title text and its leading padding spaces differ between big-screen mode and
        // the normal app.
        if (RLIapi.IS_BIGSCREEN) {
            mToolbarTitle.setText("              " + "从化区仁里集共建共治共享一键通云平台");
        }else {
            mToolbarTitle.setText("        " + "仁里集");
        }

        // An empty department name is replaced by a prompt to choose a department.
        if (MyConfig.deptName.equals("")) {
            mLocation.setText("选择部门");
        } else {
            mLocation.setText(MyConfig.deptName);
        }

        collapsingLayout.setCollapsedTitleTextColor(Color.WHITE);
        collapsingLayout.setExpandedTitleColor(Color.WHITE);

        //通知栏同步颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat the status bar is translucent and the window draws behind it; from
            // Lollipop its colour is also set to transparent.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(
                        android.R.color.transparent));
            }
        }

        mLogOffBtn = (LinearLayout) findViewById(R.id.ll_log_off);
        // This button opens the department tree picker; its result arrives in onActivityResult
        // under DEPT_REQUEST_CODE.
        mLogOffBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SelectDepartTreeActivity.class);
                startActivityForResult(intent, DEPT_REQUEST_CODE);
            }
        });
    }

    /**
     * 播放隐藏控制条
     */
    private void videoLayoutMiss() {
        // Playback pauses immediately, while the overlay fades out over 700 ms. The overlay is set
        // GONE and videoPause becomes true only when the fade ends, so a tap during the fade still
        // sees the old videoPause value.
        ObjectAnimator animator = ObjectAnimator.ofFloat(videoLayout, "alpha", 1, 0);
        animator.setDuration(700);
        polyvVideoView.pause();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                videoLayout.setVisibility(View.GONE);
                videoPause = true;
            }
        });
        animator.start();
    }

    /**
     * 播放显示控制条
     */
    private void videoLayoutShow() {
        // The overlay is made visible before its 300 ms fade-in so the animation can be seen;
        // playback starts and videoPause clears only after the fade ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(videoLayout, "alpha", 0, 1);
        animator.setDuration(300);
        videoLayout.setVisibility(View.VISIBLE);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                polyvVideoView.start();
                videoPause = false;
            }
        });
        animator.start();
    }
    /**
     * Set while a group list request is in flight, so repeated taps from the page send no
     * duplicate request; the error callback and each branch of the response clear it.
     */
    private boolean getGroupList = false;

    /**
     * 获取社区群组类别
     */
    public void getGroupList() {
        // Fetches the groups for MyConfig.mineID. Exactly one group is stored in
        // MyConfig.accentGroupData and opens its voice screen directly. Any other count, including
        // zero, opens the selection screen with the list as a parcelable extra. A failed response
        // only clears the flag.
        LogUtils.logi("getGroupList =" + getGroupList);
        if (! getGroupList) {
            //set flag
            getGroupList = true;
            String path = RLIapi.HOST_PORT.concat("/Api/Group/GetGroupListEntrance").concat("?mineID=").concat(MyConfig.mineID);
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
                        ArrayList<AccentGroupInfoBean> accentGroupInfoBeen = (ArrayList<AccentGroupInfoBean>) JSON.parseArray(lstGroupInfo, AccentGroupInfoBean.class);
                        if (accentGroupInfoBeen.size() == 1) {
                            MyConfig.accentGroupData = accentGroupInfoBeen.get(0);
                            Intent intent = new Intent(MainActivity.this,CommunityVoiceActivity.class);
                            startActivity(intent);
                            getGroupList = false;

                        } else {
                            Intent intent = new Intent(MainActivity.this, AccentSelectGroupActivity.class);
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

    /**
     * 获取statusbar 高度
     */
    private int getStatusBarHeight() {
        // Looks up the internal status_bar_height dimension ID by reflection and converts it to
        // pixels. Any failure is logged and 0 is returned, and the layouts that use it then leave
        // no room for the status bar.
        int sbar = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            int x = Integer.parseInt(c.getField("status_bar_height").get(obj).toString());
            sbar = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;
    }

    /**
     * 获取信息列表
     */
    private void getInfoListData(int cur_page) {
        // Requests one page of Village information for the current user and department, with
        // 15-second connect and read timeouts. Whether the response replaces or appends to the
        // list depends on isRefresh, not on the page number.
        String mParmas = String.format(RLIapi.INFO_PUBLIC_LIST_PARAMS,
                MyConfig.appUserID,
                MyConfig.currDeptID,
                cur_page,
                "Village");
        String path = RLIapi.HOST_PORT.concat("/Api/InfoPublic/GetInfoPublicList")
                .concat(mParmas)
                .concat("&isPageIndex=1");
        LogUtils.logi("path =" + path);
        OkHttpUtils.get().url(path).build().connTimeOut(15000).readTimeOut(15000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logi("onError" + e.toString());
            }

            @Override
            public void onResponse(String s, int id) {
                JSONObject jsonObject = JSON.parseObject(s);
                Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                // On success, a refresh replaces the data and clears isRefresh, and later pages
                // append. The adapter's item count is then compared with TotalCount: with 25 in
                // total and 20 loaded, loading is marked complete so more can follow; at 25,
                // load-more ends.
                if (isSuccess) {
                    mTotalCount = jsonObject.getInteger("TotalCount");
                    JSONArray greenChannels = jsonObject.getJSONArray("InfoPublics");
                    List<InfoPublicBean> greenChannelBeans
                            = JSON.parseArray(greenChannels.toString(), InfoPublicBean.class);
                    if (isRefresh) {
                        mAdapter.setNewData(greenChannelBeans);
                        isRefresh = false;
                    } else {
                        mAdapter.addData(greenChannelBeans);
                    }
                    mCurrentCounter = mAdapter.getItemCount();
                    if (mCurrentCounter < mTotalCount) {
                        // 还有更多数据
                        mAdapter.loadMoreComplete();
                    } else {
                        // 没有更多数据
                        mAdapter.loadMoreEnd();
                    }

                    // An empty page sets the "all loaded" view from getLoadedView as the adapter's
                    // empty view.
                    if (greenChannelBeans.isEmpty()) {
                        TextView tv = new TextView(MainActivity.this);
                        tv.setText("已经加载完毕");
                        mAdapter.setEmptyView(getLoadedView());
                        LogUtils.logi("添加空vIew");
                    }
                }
            }
        });
    }

    /**
     * 获取轮播图数据
     */
    public void getCarouselImage() {
        // Old carousel data is cleared before the new request so that stale images are dropped;
        // the request uses MyConfig.currDeptID.
        if (carouselImageBeans == null) {
            carouselImageBeans = new ArrayList<CarouselImageBean>();
        } else if (!carouselImageBeans.isEmpty()) {
            carouselImageBeans.clear();
            mPagerAdapter.cleanData();
        }
        String params = String.format("?deptID=%s", MyConfig.currDeptID);
        String path = RLIapi.HOST_PORT.concat("/Api/HomePage/CarouselImage").concat(params);
        LogUtils.logi("path =" + path);
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logi("onError" + e.toString());
            }
            @Override
            public void onResponse(String response, int id) {
                LogUtils.logi("s =" + response);
                JSONObject jsonObject = JSON.parseObject(response);
                Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                // On success the adapter gets the new list and count, the pager returns to page 0,
                // and initRadioGroup rebuilds the dots and restarts the auto-advance timer. Errors
                // and failed responses leave the carousel as it was cleared.
                if (isSuccess) {
                    JSONArray lstAppHomeScrollFigureInfo = jsonObject.getJSONArray("lstAppHomeScrollFigureInfo");
                    carouselImageBeans = JSON.parseArray(lstAppHomeScrollFigureInfo.toString(), CarouselImageBean.class);
                    totalCount = jsonObject.getInteger("TotalCount");
                    LogUtils.logi("执行2");
                    //适配
                    mPagerAdapter.notifyDataSetChanged();
                    mPagerAdapter.setData(carouselImageBeans, totalCount);
                    mPager.setCurrentItem(0);
                    initRadioGroup(appBarHeight);
                }
            }
        });

    }

    /**
     * 初始化点toggle
     */
    private void initRadioGroup(int viewPager_height) {
        // Places the dot row centred horizontally, with its top at 90% of the given height; for
        // example, 609 × 0.9 = 548 px.
        RelativeLayout.LayoutParams groupParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        groupParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        groupParams.setMargins(0, (int) (viewPager_height * POINT_MARGIN_TOP), 0, 0);
        radioGroup.setLayoutParams(groupParams);
        if (radioGroup != null) {
            radioGroup.removeAllViews();
        }
        // Zero items are treated as one, so that child 0 exists to be checked below.
        if (totalCount == 0){
            totalCount = 1;
        }
        for (int i = 0; i < totalCount; i++) {
            RadioButton button = new RadioButton(getApplicationContext());
            button.setButtonDrawable(new ColorDrawable(0));
            button.setBackgroundResource(R.drawable.radio_btn_normal);
            // Dot IDs are a fixed base plus the index, so each dot can be checked by its ID.
            button.setId(1047228 + i);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams((int) (metrics.widthPixels * POINT_SCALE), (int) (metrics.widthPixels * POINT_SCALE));
            params.setMargins((int) (metrics.widthPixels * POINT_SCALE), 0, 0, 0);
            button.setLayoutParams(params);
            radioGroup.addView(button);
        }
        // The first dot is highlighted and checked to match page 0. The pending tick is then
        // replaced by a fresh one, so a full PERIOD passes before the next auto-advance.
        View view = radioGroup.getChildAt(0);
        view.setBackgroundResource(R.drawable.radio_btn_check);
        radioGroup.check(view.getId());
        if (handler.hasMessages(PAGE_CHANGE)) {
            handler.removeMessages(PAGE_CHANGE);
        }
        handler.sendEmptyMessageDelayed(PAGE_CHANGE, PERIOD);
    }

    /**
     * 页面全部加载完后的tv
     */
    public View getLoadedView() {
        // Builds a centred 16 sp text view with 10 dp of padding on each side, used as the list's
        // empty view.
        TextView tv = new TextView(this);
        tv.setText("已经全部加载完毕");
        tv.setPadding((int) (10 * metrics.density), (int) (10 * metrics.density), (int) (10 * metrics.density), (int) (10 * metrics.density));
        tv.setTextSize(16);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    public void toUserCenter(View v) {
        // Posts the user center navigation to the handler after 500 ms.
        handler.sendEmptyMessageDelayed(TO_USER, 500);
    }

    public void toIamPartyMember() {
        // A user who is not logged in goes to login, and isVerifyed 0 or 1 shows the verification
        // popup over the main layout. Otherwise members go to the party member screen and
        // non-members to the contact screen.
        if ("".equals(MyConfig.appUserID)) {
            toLoginPage();
        } else if (MyConfig.isVerifyed == 0 || 1 == MyConfig.isVerifyed) {
            mPopupWindow.showAtLocation(mMianLayout, Gravity.CENTER, 0, 0);
        } else {
            boolean isMember = MyConfig.isMember;
            LogUtils.logi("isMember =" + isMember);
            if (isMember) {
                Intent intent = new Intent(MainActivity.this, PartyMemberActivity_.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(MainActivity.this, ContactMemberActivity.class);
                startActivity(intent);
            }
        }
    }

    private void loadMore() {
        // Advances the page and fetches it only if it exists at 10 items per page. With 25 items
        // the last page is 25/10 + 1 = 3, so page 3 loads and page 4 is refused; with 20 items the
        // last page is 20/10 = 2. A refused page rolls the counter back, ends load-more and shows
        // the last-page toast.
        mCurPage++;
        if (mTotalCount % 10 != 0 && (mTotalCount / 10 + 1 >= mCurPage)){
            getInfoListData(mCurPage);
        } else if (mTotalCount % 10 == 0 && (mTotalCount / 10 >=mCurPage)) {
            getInfoListData(mCurPage);
        } else {
            mCurPage -- ;
            mAdapter.loadMoreEnd();
            Toast.makeText(this, R.string.toast_lastpage, Toast.LENGTH_SHORT).show();
        }

    }

    private void toPreareActivity(int flag) {
        Intent intent = new Intent(this, SelectGoodsTypeActivity.class);
        startActivity(intent);
    }

    private ActionSheetDialog mDialog;

    @Override
    public void onClick(View v) {
        // Builds a fresh cancelable action sheet asking the user to confirm logout. Its single red
        // confirm item reports a tap to onClick(int) on this activity.
        mDialog = new ActionSheetDialog(this);
        mDialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
        mDialog.setTitle("您确定要注销吗？");
        mDialog.addSheetItem("确定", ActionSheetDialog.SheetItemColor.Red, this);
        mDialog.show();
    }

    @Override
    public void onClick(int which) {
        //退出当前登陆的账号，回到登陆界面
        toLoginPage();
        // startActivity only queues the login screen, so the screen opens after the user ID and
        // member flag below have been cleared.
        MyConfig.appUserID = "";
        MyConfig.isMember = false;

    }

    /**
     * True during the 1.5 s window after a back press, in which a second press exits.
     */
    private boolean isAppExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press counts (repeat count 0). A press inside the window
        // clears the user ID and broadcasts the FINISH action. Every counted press shows the
        // toast, schedules the end of the window after 1500 ms and consumes the key instead of
        // passing it to the default handling.
        boolean result;
        //按返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            if (isAppExit) {
                MyConfig.appUserID = "";
                Intent intent = new Intent();
                intent.setAction("cn.com.torvivex.broadcast.FINISH");
                sendBroadcast(intent);
            }
            appExitHandler.sendEmptyMessageDelayed(APP_EXIT, 1500);
            isAppExit = true;
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Closes the double-press window when the APP_EXIT message arrives.
     */
    private Handler appExitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isAppExit = false;
        }
    };

    /**
     * 检查新版本
     */
    private void checkVersion() {
        // Sends the installed version code to the server; if the package lookup fails, the code
        // stays 0. A successful reply opens the update popup with the forced-update flag and the
        // download URL.
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            LogUtils.logi("versionCode =" + versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String path = RLIapi.HOST_PORT
                .concat("/Api/System/CheckVersion")
                .concat(String.format("?versionCode=%d&applicationCode=Android", versionCode));
        LogUtils.logi("path =" + path);
        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                //解析json数据
                UpDataBean upDataBean = JSON.parseObject(response, UpDataBean.class);
                //打印json数据
                LogUtils.logi("是否升级:" + upDataBean.toString());

                if (upDataBean.isSuccess()) {
                    LogUtils.logi("upDataBean.getDownLoadUrl()" + upDataBean.getDownLoadUrl());
                    initUpdataPopup(upDataBean.isMustUpdate(), upDataBean.getDownLoadUrl());
                }
            }
        });
    }

    /**
     * 提示是否升级的popupWindow
     * 如果是强制升级不显示暂不升级按钮
     * 当网络是非wifi状态时，提示用户更新需要较多流量
     *
     * @param mustUpdate   是否强制升级
     * @param downLoadUrl 下载地址
     */
    private void initUpdataPopup(boolean mustUpdate, final String downLoadUrl) {

        // A forced update hides the not-now button, changes the text and turns off dismissal by an
        // outside tap; an optional update can be closed by tapping outside.
        final View popView = LayoutInflater.from(this).inflate(R.layout.updata_dialog, null);
        final PopupWindow upDataPopup = new PopupWindow(popView, (int) (RLIApplication.getMetrics().widthPixels * POPUP_WIDTH_SCALE), ViewGroup.LayoutParams.WRAP_CONTENT);

        //当不是强制升级时允许在外点击消失
        if (!mustUpdate) {
            upDataPopup.setBackgroundDrawable(new BitmapDrawable());
            upDataPopup.setOutsideTouchable(true);
        } else {
            upDataPopup.setFocusable(true);
            upDataPopup.setOutsideTouchable(false);
            popView.findViewById(R.id.btn_no_updata).setVisibility(View.GONE);
            ((TextView) popView.findViewById(R.id.tv_updata_dialog)).setText("发现新版本，请下载更新");
        }

        //设置动画
        upDataPopup.setAnimationStyle(R.style.popwin_anim_style);

        popView.findViewById(R.id.btn_no_updata).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                upDataPopup.dismiss();
            }
        });

        final Button upData = (Button) popView.findViewById(R.id.btn_updata);
        upData.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //得到网络连接管理器之列的对象，并判网络状态
                ConnectivityManager manger = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                // No active network shows a toast, and an active but unconnected network does
                // nothing. On Wi-Fi the download starts and the popup closes at once. On any other
                // connection the text warns about data use and the button's listener is replaced,
                // so a second tap starts the download.
                NetworkInfo networkInfo = manger.getActiveNetworkInfo();
                if (networkInfo == null) {
                    //没有网络连接
                    Toast.makeText(MainActivity.this, R.string.toast_nonetwork, Toast.LENGTH_SHORT).show();
                } else if (networkInfo.isConnected()) {
                    //网络连接已经建立，判断是否是wifi，并提示用户是否升级
                    int type = networkInfo.getType();
                    LogUtils.logi("type =" + type);
                    if (type != ConnectivityManager.TYPE_WIFI) {
                        //不是wifi，用户连接网络移动去下载，提示用户是否需要升级
                        LogUtils.logi("没有wifi");
                        ((TextView) popView.findViewById(R.id.tv_updata_dialog)).setText("您现在不是使用wifi状态，更新版本需要较多流量，您需要现在更新吗？");
                        upData.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View v) {
                                downloadNewVersion(downLoadUrl);
                                upDataPopup.dismiss();
                            }
                        });
                    } else {
                        //有wifi，直接升级
                        downloadNewVersion(downLoadUrl);
                        upDataPopup.dismiss();
                    }
                }
            }
        });

        //显示弹窗
        upDataPopup.showAtLocation(mMianLayout, Gravity.CENTER, 0, 0);


    }

    /**
     * 下载升级事件
     *
     * @param path 下载路径
     */
    private void downloadNewVersion(String path) {
        //创建弹窗
        View inflate = LayoutInflater.from(this).inflate(R.layout.notification, null);
        // The progress bar sits inside a non-cancelable dialog that stays up until the download
        // succeeds or fails.
        ProgressBar progressBar = inflate.findViewById(R.id.pb_notifi);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("正在升级中，请稍后");
        //设置应用内统通知栏
        builder.setView(inflate);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.show();
        mDownLoadStartMillis = System.currentTimeMillis();
        // The package is written under a fixed file name in the download folder on external
        // storage.
        OkHttpUtils.get().url(path)
                .build()
                .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath() + "/renli/download", "企聆通.apk") {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A FileNotFoundException in the error text is taken as storage permission
                        // being denied and is reported with a toast; every error closes the
                        // dialog.
                        String exception = "java.io.FileNotFoundException";
                        boolean equals = e.toString().contains(exception);
                        LogUtils.logi("onError" + e.toString());
                        if (equals) {
                            Toast.makeText(MainActivity.this, "无法将更新包保存到本地文件，请检查是否禁止本应用保存文件的权限", Toast.LENGTH_SHORT).show();
                        }
                        alertDialog.dismiss();

                    }

                    @Override
                    public void onResponse(File file, int id) {
                        alertDialog.dismiss();
                        // The downloaded package is installed only when its signatures match those
                        // of the installed app; on a mismatch the file is deleted and a toast is
                        // shown. The install intent uses a file URI with the package archive MIME
                        // type.
                        if (!hasSameSignature(file)) {
                            file.delete();
                            Toast.makeText(MainActivity.this, "更新包签名校验失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        //安装新版本
                        Intent intent = new Intent();
                        //设置Action
                        intent.setAction(Intent.ACTION_VIEW);
                        //设置数据和类型
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        // progress is a fraction, so 0.42 shows as 42. Updates are applied at most
                        // once per 500 ms, measured from the last applied update.
                        long timeMillis = System.currentTimeMillis();
                        //如果没有超过0.5秒则不更新进度条
                        if (timeMillis - mDownLoadStartMillis > 500) {
                            mDownLoadStartMillis = timeMillis;
                            progressBar.setProgress((int) (progress * 100));
                        }
                    }
                });

        LogUtils.logi("更新的下载地址是" + path);
    }

    /**
     * Reads the signatures from the downloaded archive and from the installed package and compares
     * them as sets, so their order does not matter. A missing archive, missing or empty signature
     * arrays, or any exception yields false.
     */
    private boolean hasSameSignature(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked department becomes MyConfig.currDeptID, currDeptName and the location label,
        // and the page receives the new IDs through getId. The carousel is then refetched, and the
        // list restarts at page 1 with isRefresh set, so the new department's items replace the
        // old ones.
        if (requestCode == DEPT_REQUEST_CODE && resultCode == RESULT_OK) {
            //截取Result 中的数据
            MyConfig.currDeptID = data.getStringExtra("DepartID");
            String title = data.getStringExtra("DepartName");
            mLocation.setText(title);
            MyConfig.currDeptName = title;
            LogUtils.logi("appUserID =" + MyConfig.appUserID + "userDeptID =" + MyConfig.userDeptID + " currDeptID =" + MyConfig.currDeptID);
            contentWebView.loadUrl("javascript:getId('"
                    + MyConfig.appUserID + "','"
                    + MyConfig.userDeptID + "','"
                    + MyConfig.currDeptID + "')");
            //更新轮播图
            getCarouselImage();
            mCurPage = 1;
            isRefresh = true;
            //更新信息列表
            getInfoListData(1);
            LogUtils.logi("执行完毕");
        }
    }

    /**
     * 生命周期管理
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Stops the carousel loop and pauses the video; in big-screen mode the web module is also
        // reloaded.
        handler.removeMessages(PAGE_CHANGE);
        polyvVideoView.pause();
        if (RLIapi.IS_BIGSCREEN) {
            contentWebView.reload();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Everything here runs only when no tick is pending, which holds after onPause because
        // onPause removed the tick. It restarts the loop, re-enables the user center button,
        // closes a leftover verification popup, resumes playback unless the overlay was hidden,
        // and shows the user's name or the personal center label.
        if (!handler.hasMessages(PAGE_CHANGE)) {
            //启动轮播图
            handler.sendEmptyMessageDelayed(PAGE_CHANGE, PERIOD);
            mUserCenter.setClickable(true);
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            if (!videoPause) {
                polyvVideoView.start();
            }
            if (TextUtils.isEmpty(MyConfig.appUserName)) {
                mUserName.setText("个人中心");
            } else {
                mUserName.setText(MyConfig.appUserName);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // deleteAlias uses the same SEQUENCE as setAlias; the player is destroyed, and the
        // EventBus registration made in onCreate is removed.
        super.onDestroy();
        //注销别名
        JPushInterface.deleteAlias(this, SEQUENCE);
        polyvVideoView.destroy();
        //解绑eventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * 多张图片轮播器时间
     */
    private class MyPagerChangedListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Resets every dot to normal and highlights the dot at the selected position. It also
            // updates curPage, so the next tick advances from the page the user swiped to.
            curPage = position;
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                radioGroup.getChildAt(i).setBackgroundResource(R.drawable.radio_btn_normal);
            }
            radioGroup.getChildAt(position).setBackgroundResource(R.drawable.radio_btn_check);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Dragging removes the pending tick, so the carousel does not change page while the
            // user swipes; returning to idle posts a new tick if none is pending.
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    if (!handler.hasMessages(PAGE_CHANGE)) {
                        handler.sendEmptyMessageDelayed(PAGE_CHANGE, PERIOD);
                    }
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    handler.removeMessages(PAGE_CHANGE);
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    break;
            }
        }
    }

    /**
     * 抽象方法，供外部实现，三种状态分别为 展开、折叠、中间状态
     */
    public static abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

        /**
         * The three states reported to subclasses; onOffsetChanged maps the app bar offset to
         * them.
         */
        public enum State {
            EXPANDED,
            COLLAPSED,
            IDLE
        }

        /**
         * Starts as IDLE, so a first offset of 0 reports EXPANDED at once.
         */
        private State mCurrentState = State.IDLE;

        public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            // Offset 0 means fully expanded, an absolute offset at or beyond the total scroll
            // range means collapsed, and anything in between is IDLE. With a range of 400, offset
            // −400 is COLLAPSED and −150 is IDLE. onStateChanged fires only when the state differs
            // from the last one.
            if (i == 0) {
                if (mCurrentState != State.EXPANDED) {
                    onStateChanged(appBarLayout, State.EXPANDED);
                }
                mCurrentState = State.EXPANDED;
            } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                if (mCurrentState != State.COLLAPSED) {
                    onStateChanged(appBarLayout, State.COLLAPSED);
                }
                mCurrentState = State.COLLAPSED;
            } else {
                if (mCurrentState != State.IDLE) {
                    onStateChanged(appBarLayout, State.IDLE);
                }
                mCurrentState = State.IDLE;
            }
        }
    }

    /**
     * 当网络链接异常，提示样式
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns the default decision, so links load inside this WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // JavaScript is switched on again at the start and at the end of every load.
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            // After every finished load, reloads included, the user ID, the user's department ID
            // and the current department ID are passed to the page's getId function.
            contentWebView.loadUrl("javascript:getId('"
                    + MyConfig.appUserID + "','"
                    + MyConfig.userDeptID + "','"
                    + MyConfig.currDeptID + "')");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtils.logi("onReceivedError");
            // Any load error replaces the content with the bundled network error page.
            contentWebView.loadUrl("file:///android_asset/net_error/NetError.html");
        }
    }
}
