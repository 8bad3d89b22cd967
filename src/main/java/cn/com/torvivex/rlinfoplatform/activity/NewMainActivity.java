/*
 * Hosts the app's five-tab main screen, where six fragments are added once to one container and
 * switched only by show/hide transactions driven by the TabLayout. Tabs 1 to 3 require the login
 * and verification state held in MyConfig. EventBus events from the fragments toggle the group
 * chat input bar, set the red-dot badges, switch tabs, and handle logout and forced-offline
 * messages, while this activity posts typed text and picked images back as CommunityVoiceEvents.
 * On creation it also starts a 5-second online-time report and RabbitMQ for a logged-in user,
 * registers a push alias, requests permissions and checks for a newer APK, which is downloaded,
 * checked against this app's signature and handed to the installer. lastPosition is shared by all
 * of these: it is saved across recreation and used to restore the tab after a refused switch.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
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
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.AccentGroupInfoBean;
import cn.com.torvivex.rlinfoplatform.beans.UpDataBean;
import cn.com.torvivex.rlinfoplatform.beans.UserLoginBean;
import cn.com.torvivex.rlinfoplatform.common.BaseCommunityReplyActivity;
import cn.com.torvivex.rlinfoplatform.eventbus.AppEvent;
import cn.com.torvivex.rlinfoplatform.eventbus.CommunityVoiceEvent;
import cn.com.torvivex.rlinfoplatform.eventbus.UserLoginEvent;
import cn.com.torvivex.rlinfoplatform.eventbus.UserLogoutEvent;
import cn.com.torvivex.rlinfoplatform.fragment.CommunityVoiceFragment;
import cn.com.torvivex.rlinfoplatform.fragment.MainPageFragment;
import cn.com.torvivex.rlinfoplatform.fragment.MainPageNotifyFragment;
import cn.com.torvivex.rlinfoplatform.fragment.MainPageSearchFragment;
import cn.com.torvivex.rlinfoplatform.fragment.RegisterFragment;
import cn.com.torvivex.rlinfoplatform.fragment.UserInfoFragment;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.CommonUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.Pref_utils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;
import cn.com.torvivex.rlinfoplatform.utils.RabbitMQManager;
import cn.com.torvivex.rlinfoplatform.utils.ToastUtils;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页面
 */
public class NewMainActivity extends BaseCommunityReplyActivity {
    @BindView(R.id.tb_main_tab)                             /**  主页面的TabLayout  */
    TabLayout mTab;
    @BindView(R.id.fl_main_fragment)                        /**  主页面的布局Fragment  */
    FrameLayout mLayout;
    /**
     * Shown in place of mTab while chat input is active; SWITCH_TABLAYOUT, SHOW_TABLAYOUT and the
     * back key always change these two views in opposite directions.
     */
    @BindView(R.id.ll_groupChat_inputLayout)                /**  群聊界面输入层，控制隐藏与显示  */
    LinearLayout mInputLayout;
    @BindView(R.id.et_groupChat_input)                      /**  群聊界面输入框  */
    EditText mInput;
    @BindView(R.id.rl_groupChat_moreLayout)                 /**  更多层  */
    RelativeLayout mMoreLayout;
    @BindColor(R.color.text_color2)
    int textColor2;
    /**
     * Request code passed to the image selector in sendImg and matched again in onActivityResult,
     * so both uses must stay equal.
     */
    public final int REQUEST_IMAGE = 10080;        /**  相册图片选择  */
    /**
     * initTab walks this array and mTabName in parallel by index, looping over this array's
     * length, so both must keep the same length and order.
     */
    private int[] mTabImgRes = new int[]{
            ProjectDifferenceManager.getHomepageIcon(), ProjectDifferenceManager.getCommunityIcon(),
            ProjectDifferenceManager.getSearchIcon(), ProjectDifferenceManager.getNoticeIcon(),
            ProjectDifferenceManager.getMineIcon()};
    /**
     * Index i becomes tab i. switchFargment's cases, the login gating of positions 1 to 3, and the
     * badges on tabs 1 and 3 all assume this order: home, community, search, notice, personal
     * centre.
     */
    private String[] mTabName = new String[]{
            "主页", ProjectDifferenceManager.getCommunityModuleName(), "搜索", "通知", "个人中心"};
    private MainPageFragment mainPageFragment;              /**  主页Fragment  */
    private MainPageNotifyFragment mainPageNotifyFragment;  /**  通知界面Fragment  */
    private MainPageSearchFragment mainPageSearchFragment;  /**  搜索界面Fragment  */
    /**
     * Shares tab 4 with userInfoFragment; switchFargment shows this one only when a user ID is set
     * and isVerifyed is 0 or 1.
     */
    private RegisterFragment registerReplyFragment;         /**  审核中用户的个人中心Fragment  */
    private UserInfoFragment userInfoFragment;              /**  个人中心Fragment  */
    private CommunityVoiceFragment communityVoiceFragment;  /**  社区模块界面Fragment  */
    private FragmentManager fragmentManager;
    /**
     * Changed only after a switch is allowed, so when a login or audit dialog refuses a tab, the
     * dialog reselects this index to undo the highlight the TabLayout already moved.
     */
    private int lastPosition = 0;                   /**  用来记录上次显示的Fragment的位置，以便进入新页面后再进行相同的显示  */
    /**
     * Measured once, in the global layout listener registered by onCreate.
     */
    private int mTabHeight;
    private boolean isSendingMsg;        /**  用于判断是否正在发送消息，以防用户无意义的重复点击浪费资源  */
    /**
     * Reset to the start time in downloadNewVersion and moved forward on each redraw in
     * inProgress, so the first progress redraw comes at least 500 ms after the download starts.
     */
    private long mDownLoadStartMillis;          /**  用于记录更新包下载进度上次刷新的时间  */
    /**
     * Set by a back press and cleared by appExitHandler 1500 ms later; a back press while it is
     * true finishes the activity.
     */
    private boolean isAppExit = false;          /**  用于记录是否按过一次返回键，来实现退出APP  */


    /**  创建成功后回调  */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Step order matters here: the fragments must be assigned before init() attaches the tab
        // listener, because every tab switch dereferences all six fragment fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);
        //注入布局
        ButterKnife.bind(this);
        //注册EventBus  用于接收各个模块的事件
        EventBus.getDefault().register(this);
        //User_id不为空的时候开始更新在线时间
        if (!TextUtils.isEmpty(MyConfig.appUserID)) {
            // The first report goes out at once; the delayed message then makes
            // updateOnlineTimeHandler repeat it every 5000 ms until onDestroy removes message 100.
            updateOnlineTime();
            updateOnlineTimeHandler.sendEmptyMessageDelayed(100, 5000);
            //初始化RabbitMQ
            RabbitMQManager rabbitMQManager = new RabbitMQManager(this);
            // Started here only for a user already logged in at creation; a later login starts the
            // same setup from userLogin.
            rabbitMQManager.initRabbitMQ();
        }
        //设置推送别名
        setAlias();
        //主页Tab能加载界面之后得到Tab的高度
        final View rootView = findViewById(android.R.id.content);
        // Registered before the fragments exist, but it only fires after the first layout pass, by
        // which time onCreate has assigned mainPageFragment.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    // removeOnGlobalLayoutListener exists only from API 16, which this annotation
                    // declares for the callback.
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onGlobalLayout() {
                        // Removing itself first means the height is taken from the first layout
                        // only, before the input bar can hide the tab bar and shrink it to zero.
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        //获取Tab上方分割线的View
                        View line = findViewById(R.id.v_main_line);
                        //获取TabLayout的Height
                        mTabHeight = mTab.getHeight();
                        //设置MainPageFragment中Tab的Height
                        mainPageFragment.setTabHeight(mTabHeight + line.getHeight());
                    }
                });

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // On a fresh start all six fragments go into the same container, tagged with their class
        // names, and all but the home page are hidden; tabs afterwards only show and hide them, so
        // each keeps its own state across switches.
        if (savedInstanceState == null) {
            mainPageFragment = new MainPageFragment();
            communityVoiceFragment = new CommunityVoiceFragment();
            mainPageSearchFragment = new MainPageSearchFragment();
            mainPageNotifyFragment = new MainPageNotifyFragment();
            userInfoFragment = new UserInfoFragment();
            registerReplyFragment = new RegisterFragment();
            // These class-name tags are the keys findFragmentByTag uses after recreation, so they
            // must match the lookups in the else branch.
            fragmentTransaction.add(R.id.fl_main_fragment, mainPageFragment, mainPageFragment.getClass().getName())
                    .add(R.id.fl_main_fragment, communityVoiceFragment, communityVoiceFragment.getClass().getName())
                    .add(R.id.fl_main_fragment, mainPageSearchFragment, mainPageSearchFragment.getClass().getName())
                    .add(R.id.fl_main_fragment, mainPageNotifyFragment, mainPageNotifyFragment.getClass().getName())
                    .add(R.id.fl_main_fragment, userInfoFragment, userInfoFragment.getClass().getName())
                    .add(R.id.fl_main_fragment, registerReplyFragment, registerReplyFragment.getClass().getName())
                    .show(mainPageFragment)
                    .hide(communityVoiceFragment)
                    .hide(mainPageSearchFragment)
                    .hide(mainPageNotifyFragment)
                    .hide(userInfoFragment)
                    .hide(registerReplyFragment)
                    .commit();
        } else {
            // After the system recreated the activity the fragment manager already holds the
            // restored fragments, so they are looked up by tag instead of being added a second
            // time.
            LogUtils.logi("savedInstanceState 不为空");
            //界面重新创建回来的时候，再次进入登陆界面
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);

            mainPageFragment = (MainPageFragment) fragmentManager.findFragmentByTag(MainPageFragment.class.getName());
            communityVoiceFragment = (CommunityVoiceFragment) fragmentManager.findFragmentByTag(CommunityVoiceFragment.class.getName());
            mainPageSearchFragment = (MainPageSearchFragment) fragmentManager.findFragmentByTag(MainPageSearchFragment.class.getName());
            mainPageNotifyFragment = (MainPageNotifyFragment) fragmentManager.findFragmentByTag(MainPageNotifyFragment.class.getName());
            userInfoFragment = (UserInfoFragment) fragmentManager.findFragmentByTag(UserInfoFragment.class.getName());
            registerReplyFragment = (RegisterFragment) fragmentManager.findFragmentByTag(RegisterFragment.class.getName());
            // lastPosition comes from onSaveInstanceState; when the key is absent, getInt returns
            // 0 and the home page is chosen.
            lastPosition = savedInstanceState.getInt("lastPosition");
            LogUtils.logi("重新显示位置 =" + lastPosition);
            // Position 0 only shows the home page, in a new transaction; positions 1 to 4 hide
            // every fragment but one in the transaction opened above.
            if (lastPosition == 0) {
                fragmentManager.beginTransaction()
                        .show(mainPageFragment)
                        .commit();
            } else if (lastPosition == 1) {
                fragmentTransaction
                        .hide(mainPageFragment)
                        .show(communityVoiceFragment)
                        .hide(mainPageSearchFragment)
                        .hide(mainPageNotifyFragment)
                        .hide(userInfoFragment)
                        .hide(registerReplyFragment);
                fragmentTransaction.commit();
            } else if (lastPosition == 2) {
                fragmentTransaction
                        .hide(mainPageFragment)
                        .hide(communityVoiceFragment)
                        .show(mainPageSearchFragment)
                        .hide(mainPageNotifyFragment)
                        .hide(userInfoFragment)
                        .hide(registerReplyFragment);
                fragmentTransaction.commit();
            } else if (lastPosition == 3) {
                fragmentTransaction
                        .hide(mainPageFragment)
                        .hide(communityVoiceFragment)
                        .hide(mainPageSearchFragment)
                        .show(mainPageNotifyFragment)
                        .hide(userInfoFragment)
                        .hide(registerReplyFragment);
                fragmentTransaction.commit();
            } else if (lastPosition == 4) {
                // Same test as case 4 of switchFargment: a logged-in user with isVerifyed 0 or 1
                // gets the registration fragment, any other case, a guest included, gets the user
                // info fragment.
                if (!TextUtils.isEmpty(MyConfig.appUserID) && (MyConfig.isVerifyed == 0 || 1 == MyConfig.isVerifyed)) {
                    fragmentTransaction
                            .hide(mainPageFragment)
                            .hide(communityVoiceFragment)
                            .hide(mainPageSearchFragment)
                            .hide(mainPageNotifyFragment)
                            .hide(userInfoFragment)
                            .show(registerReplyFragment);
                    fragmentTransaction.commit();
                } else {
                    fragmentTransaction
                            .hide(mainPageFragment)
                            .hide(communityVoiceFragment)
                            .hide(mainPageSearchFragment)
                            .hide(mainPageNotifyFragment)
                            .show(userInfoFragment)
                            .hide(registerReplyFragment);
                    fragmentTransaction.commit();
                }

            }
        }

        // Runs on both the fresh and the restored path, so the tabs and their listener are rebuilt
        // every time the activity is created; the permission request and version check follow it.
        init();

        //申请权限
        getPermission();
        //检查版本更新
        checkVersion();
    }

    /**
     * Tabs are built before the listener is attached, so the automatic selection of the first
     * added tab does not run onTabSelected or switch fragments.
     */
    private void init() {
        initTab();

        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions 1 to 3 need a logged-in, verified account. Returning early leaves
                // lastPosition and the visible fragment unchanged, and the dialog's button later
                // reselects lastPosition. Positions 0 and 4 are open to guests, and position 4
                // picks its fragment inside switchFargment.
                int position = tab.getPosition();
                if (position == 1 || position == 2 || position == 3) {
                    //未登录的切换先弹出登录框
                    if (TextUtils.isEmpty(MyConfig.appUserID)) {
                        showLoginDialog();
                        return;
                    }
                    //未认证的切换弹出审核框
                    if (MyConfig.isVerifyed == 0 || 1 == MyConfig.isVerifyed) {
                        showAuditDialog();
                        return;
                    }
                    //切换到搜索页时发送通知
                    if (position == 2) {
                        // Posted before the switch, so the search page receives the refresh
                        // request in the same tab selection that shows it.
                        EventBus.getDefault().post(new AppEvent<>(AppEvent.REFRESH_SEARCH_PAGE));
                    }
                }
                lastPosition = position;
                switchFargment(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Reselecting the current tab does nothing, so tapping the search tab again does not
            // post another refresh.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        //添加输入框监听使得Tv可点击
        addSubmitBtnWatcher();
    }

    /**
     * Tab设置
     */
    private void initTab() {
        //设置Tab为固定模式
        mTab.setTabMode(TabLayout.MODE_FIXED);
        //设置Tab下方的指示条为不显示
        mTab.setSelectedTabIndicatorHeight(0);
        // One color, read from ProjectDifferenceManager, is applied to every label whichever tab
        // is selected.
        int tabTextColor = ProjectDifferenceManager.getTabTextColor(this);
        for (int i = 0; i < mTabImgRes.length; i++) {
            TabLayout.Tab tab = mTab.newTab();
            // setCustomView inflates item_main_tab_layout into the tab; the returned view holds
            // the image, the label and the iv_right_point badge that the badge handlers later
            // reach through getTabAt(n).getCustomView().
            View view = tab.setCustomView(R.layout.item_main_tab_layout).getCustomView();
            //设置图片
            ImageView tab_IV = view.findViewById(R.id.iv_tab_img);
            tab_IV.setImageResource(mTabImgRes[i]);
            //设置文字
            TextView tv = tab.getCustomView().findViewById(R.id.tv_tab_name);
            tv.setText(mTabName[i]);
            tv.setTextColor(tabTextColor);
            //添加到布局
            mTab.addTab(tab);
        }
        // Marks the first tab's custom view as selected at start-up so its layout can show the
        // selected state before any tap.
        mTab.getTabAt(0).getCustomView().setSelected(true);
    }

    /**
     * 弹出登录框
     */
    private void showLoginDialog() {
        // The dialog cannot be closed by back or an outside touch, so one of its two buttons
        // always runs. Cancel returns the tab to lastPosition; the login button opens
        // LoginActivity and does not reselect lastPosition.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("使用此模块需要先登录账号");

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The reselect is posted 100 ms later on the tab's handler rather than run inside
                // the click callback; selecting lastPosition goes through onTabSelected again,
                // which sets lastPosition to the same value.
                mTab.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTab.getTabAt(lastPosition).select();
                    }
                }, 100);
            }
        });

        builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(NewMainActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
        AlertDialog loginDialog = builder.create();
        loginDialog.setCancelable(false);
        loginDialog.show();
    }

    /**
     * 弹出审核框
     */
    private void showAuditDialog() {
        // Has only a confirm button, and it always returns the tab to lastPosition by the same
        // delayed reselect as the login dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("您的账号正在审核中");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mTab.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTab.getTabAt(lastPosition).select();
                    }
                }, 100);
            }
        });
        AlertDialog loginDialog = builder.create();
        loginDialog.setCancelable(false);
        loginDialog.show();
    }

    /**
     * 根据Tab选项切换对应Fragment
     *
     * @param curFragment Fragment参数  表示当前需要显示的fragment
     */
    public void switchFargment(int curFragment) {
        // Each case hides five fragments and shows one in a single fading transaction, so one
        // fragment is visible afterwards; a position outside 0 to 4 opens a transaction but
        // commits nothing. It checks no login state except for tab 4, so callers other than the
        // tab listener, such as SWITCH_COMMUNITY_VOICE, make their own checks.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        switch (curFragment) {
            case 0:
                fragmentTransaction.show(mainPageFragment)
                        .hide(communityVoiceFragment)
                        .hide(mainPageSearchFragment)
                        .hide(mainPageNotifyFragment)
                        .hide(userInfoFragment)
                        .hide(registerReplyFragment);
                fragmentTransaction.commit();
                break;
            case 1:
                fragmentTransaction.hide(mainPageFragment)
                        .show(communityVoiceFragment)
                        .hide(mainPageSearchFragment)
                        .hide(mainPageNotifyFragment)
                        .hide(userInfoFragment)
                        .hide(registerReplyFragment);
                fragmentTransaction.commit();
                break;
            case 2:
                fragmentTransaction.hide(mainPageFragment)
                        .hide(communityVoiceFragment)
                        .show(mainPageSearchFragment)
                        .hide(mainPageNotifyFragment)
                        .hide(userInfoFragment)
                        .hide(registerReplyFragment);
                fragmentTransaction.commit();
                break;
            case 3:
                fragmentTransaction.hide(mainPageFragment)
                        .hide(communityVoiceFragment)
                        .hide(mainPageSearchFragment)
                        .show(mainPageNotifyFragment)
                        .hide(userInfoFragment)
                        .hide(registerReplyFragment);
                fragmentTransaction.commit();
                break;
            case 4:
                // For example a set user ID with isVerifyed 1 shows registerReplyFragment, while
                // the same ID with isVerifyed 2, or an empty ID, shows userInfoFragment.
                if (!TextUtils.isEmpty(MyConfig.appUserID) && (MyConfig.isVerifyed == 0 || 1 == MyConfig.isVerifyed)) {
                    fragmentTransaction.hide(mainPageFragment)
                            .hide(communityVoiceFragment)
                            .hide(mainPageSearchFragment)
                            .hide(mainPageNotifyFragment)
                            .hide(userInfoFragment)
                            .show(registerReplyFragment);
                    fragmentTransaction.commit();
                } else {
                    fragmentTransaction.hide(mainPageFragment)
                            .hide(communityVoiceFragment)
                            .hide(mainPageSearchFragment)
                            .hide(mainPageNotifyFragment)
                            .show(userInfoFragment)
                            .hide(registerReplyFragment);
                    fragmentTransaction.commit();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 检查版本更新
     */
    private void checkVersion() {
        // If the package lookup fails, versionCode stays 0 and the request is still sent,
        // reporting version 0.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String concat = RLIapi.HOST_PORT.concat("/Api/System/CheckVersion");
        // The query is built by hand; for example version 23 gives
        // CheckVersion?versionCode=23&applicationCode=Android.
        String mParmas = String.format("?versionCode=%d&applicationCode=Android", versionCode);
        concat = concat.concat(mParmas);
        LogUtils.logi("path =" + concat);
        // The reply is parsed with fastjson, and the update dialog appears only when its success
        // flag is true; any other reply leaves the screen unchanged.
        HttpRequestUtils.okHttpUtilsRequest(concat, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                UpDataBean upDataBean = JSON.parseObject(response, UpDataBean.class);
                if (upDataBean.isSuccess()) {
                    LogUtils.logi("upDataBean.getDownLoadUrl()" + upDataBean.getDownLoadUrl());
                    initUpdataPopup(upDataBean.isMustUpdate(), upDataBean.getDownLoadUrl());
                }
            }
        });
    }

    /**
     * 弹出版本更新提示框
     */
    private void initUpdataPopup(final boolean mustUpdate, final String downLoadUrl) {
        // Inflates updata_dialog and wires its two buttons. With mustUpdate the cancel button is
        // removed and setCancelable(false) blocks back and outside touches, so the dialog stays
        // until the update button's path dismisses it.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View updataView = LayoutInflater.from(this).inflate(R.layout.updata_dialog, null);
        dialog.setView(updataView);
        final AlertDialog upDataPopup = dialog.create();
        Button cancel = updataView.findViewById(R.id.btn_no_updata);
        if (mustUpdate) {
            upDataPopup.setCancelable(false);
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    LogUtils.logi("onNoDoubleClick");
                    upDataPopup.dismiss();
                }
            });
        }
        final Button upDataButton = updataView.findViewById(R.id.btn_updata);
        // Connectivity is read at click time: with no active network it only toasts, and on Wi-Fi
        // it downloads at once and closes the dialog.
        upDataButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // 判断当前连接的网络是否为WiFi
                ConnectivityManager manger = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = manger.getActiveNetworkInfo();
                // getActiveNetworkInfo returns null when no network is active; a network that is
                // present but not connected falls through both branches and the tap does nothing.
                if (activeNetworkInfo == null) {
                    Toast.makeText(NewMainActivity.this, R.string.toast_nonetwork, Toast.LENGTH_SHORT).show();
                } else if (activeNetworkInfo.isConnected()) {
                    int type = activeNetworkInfo.getType();
                    LogUtils.logi("type =" + type);
                    // On a connected non-Wi-Fi network the first tap only rewrites the hint and
                    // replaces this listener with one that downloads, so a second tap confirms the
                    // mobile-data download while the dialog stays open in between.
                    if (type != ConnectivityManager.TYPE_WIFI) {
                        LogUtils.logi("没有wifi");
                        TextView tvHint = updataView.findViewById(R.id.tv_updata_dialog);
                        tvHint.setText("您现在不是使用wifi状态，更新版本需要较多流量，您需要现在更新吗？");

                        upDataButton.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View v) {
                                downloadNewVersion(downLoadUrl);
                                upDataPopup.dismiss();
                            }
                        });
                    } else {
                        downloadNewVersion(downLoadUrl);
                        upDataPopup.dismiss();
                    }
                }
            }
        });
        upDataPopup.show();
    }

    /**
     * 下载新版本App
     */
    private void downloadNewVersion(String path) {
        // Shows a non-cancelable dialog with a progress bar, then downloads the APK into
        // fits/download on external storage under getAppName() plus .apk. Each callback, error or
        // response, dismisses the dialog.
        View notification = LayoutInflater.from(NewMainActivity.this).inflate(R.layout.notification, null);
        final ProgressBar progressBar = notification.findViewById(R.id.pb_notifi);
        final AlertDialog.Builder builder = new AlertDialog.Builder(NewMainActivity.this);
        builder.setMessage("正在升级中，请稍后");
        builder.setView(notification);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.show();

        // Starting the throttle clock here keeps the bar at its initial value for the first 500
        // ms.
        mDownLoadStartMillis = System.currentTimeMillis();
        String package_first = ProjectDifferenceManager.getAppName();
        String package_last = ".apk";
        String package_name = package_first + package_last;

        OkHttpUtils
                .get()
                .url(path)
                .build()
                .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath() +
                        "/fits/download", package_name)
                {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // Only a FileNotFoundException, found by matching the exception's text,
                        // gets the storage-permission toast; any other error is logged and the
                        // dialog is closed without a message.
                        String java_io_file_found_exception = "java.io.FileNotFoundException";
                        String e_to_string = e.toString();
                        boolean contains = e_to_string.contains(java_io_file_found_exception);
                        LogUtils.logi("onError" + e.toString());
                        if (contains) {
                            Toast.makeText(NewMainActivity.this, "无法将更新包保存到本地文件，请检查是否禁止本应用保存文件的权限", Toast.LENGTH_SHORT).show();
                        }
                        alertDialog.dismiss();

                    }

                    @Override
                    public void onResponse(File file, int i) {
                        // The file reaches the installer only if its package name and signature
                        // set match this app; otherwise it is deleted and the user is asked to
                        // retry later.
                        if (!isSignedAsThisApp(file)) {
                            file.delete();
                            Toast.makeText(NewMainActivity.this, "更新包校验失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            alertDialog.dismiss();
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // ACTION_VIEW with the APK MIME type opens the system package installer on
                        // the downloaded file, and FLAG_ACTIVITY_NEW_TASK starts it in its own
                        // task.
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        alertDialog.dismiss();

                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // progress arrives as a fraction, so 0.42 draws 42. Updates within 500 ms
                        // of the last redraw are dropped: with updates 300 ms and 600 ms after the
                        // start, only the second is drawn.
                        super.inProgress(progress, total, id);
                        long currentTimeMillis = System.currentTimeMillis();
                        //进度条最多每500毫秒刷新一次
                        if (currentTimeMillis - mDownLoadStartMillis > 500) {
                            mDownLoadStartMillis = currentTimeMillis;
                            progressBar.setProgress((int) (progress * 100));
                        }

                    }
                });
        // Logged as soon as the request is queued; the callbacks above run later, when the
        // download finishes or fails.
        LogUtils.logi("更新的下载地址是" + path);

    }

    /**
     * 判断下载的安装包是否与当前应用包名及签名一致
     */
    private boolean isSignedAsThisApp(File apk) {
        // Reads the archive's package name and signatures without installing it; a file the
        // package manager cannot parse gives null and fails the check.
        PackageManager pm = getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] archiveSigs = archiveInfo.signatures;
            Signature[] installedSigs = installedInfo.signatures;
            // An archive with no signatures fails outright, so two empty arrays cannot count as a
            // match.
            if (archiveSigs == null || installedSigs == null || archiveSigs.length == 0) {
                return false;
            }
            // Compares as sets, so order and repeats are ignored: archive {A, B} matches installed
            // {B, A}, but {A} does not match {A, B}.
            return new HashSet<>(Arrays.asList(archiveSigs)).equals(new HashSet<>(Arrays.asList(installedSigs)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 更新在线状态
     */
    private void updateOnlineTime() {
        // Sends the mine ID from MyConfig.userLogin and the IMEI stored in preferences as query
        // parameters, the IMEI being an empty string when none is stored; the empty callback means
        // the reply is never read.
        String IEMI = Pref_utils.getString(this.getApplicationContext(), "IMEI", "");
        String path = RLIapi.HOST_PORT.concat("/Api/Group/UpdateOnlineTime").concat("?mineID=")
                .concat(MyConfig.userLogin.MineID).concat("&IMEI=").concat(IEMI);
        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
            }
        });
    }

    /**
     * 更新在线状态的Handler
     */
    private Handler updateOnlineTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message handled here sends a report and schedules the next 5000 ms later, so
            // one kick from onCreate or userLogin keeps the report going until onDestroy removes
            // message 100.
            updateOnlineTime();
            updateOnlineTimeHandler.sendEmptyMessageDelayed(100, 5000);
        }
    };

    //限定序列号
    private final int SEQUENCE = 10086;

    /**
     * Runs from onCreate whether or not a user is logged in. The JPush alias is the user ID with
     * hyphens turned into underscores, so a-b-c becomes a_b_c, registered under the fixed SEQUENCE
     * number, while the server's AddAppUserPushAlias call gets the unchanged ID.
     */
    private void setAlias() {
        String appUserID = MyConfig.appUserID;
        String alias = appUserID.replace("-", "_");
        JPushInterface.setAlias(this, SEQUENCE, alias);

        String mParmas = String.format("?appUserID=%s", appUserID);
        String path = RLIapi.HOST_PORT.concat("/Api/System/AddAppUserPushAlias")
                .concat(mParmas);
        OkHttpUtils
                .get()
                .url(path)
                .build()
                .execute(new StringCallback() {
                    // Both callbacks are empty, so a failed alias registration is neither retried
                    // nor reported.
                    @Override
                    public void onError(Call call, Exception e, int i) {
                    }

                    @Override
                    public void onResponse(String response, int i) {
                    }
                });
    }

    /****************群聊界面功能实现**********************/
    private boolean isReadGranted;     /**  判断是否获得了全部申请的权限  */
    /**
     * Links the request in getPermission to its case in onRequestPermissionsResult.
     */
    private final int REQUEST_ALL_PERMISSION = 60050;

    /**
     * 开启软件设置界面
     */
    private void openAppDetails() {
        // Opens this app's page in system settings through a package: URI; NO_HISTORY and
        // EXCLUDE_FROM_RECENTS keep that page out of the back stack and the recent apps list once
        // the user leaves it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("使用本应用需要开启权限，请到 “应用信息 -> 权限” 中授予");
        builder.setPositiveButton("去手动授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // isReadGranted ends true only if every entry is granted, so one denial among the five
        // opens the settings prompt; an empty grantResults array leaves it true and shows nothing.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_ALL_PERMISSION:
                isReadGranted = true;
                //遍历权限的结果如果有为申请成功的则弹框提示
                for (int grant : grantResults) {
                    if (grant != PackageManager.PERMISSION_GRANTED) {
                        isReadGranted = false;
                        break;
                    }
                }
                if (!isReadGranted) {//如果没同时申请到所有权限则开启设置界面
                    openAppDetails();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 申请所需权限
     */
    private void getPermission() {
        // When any one of the five permissions is missing, the request always lists all five
        // together, and the answer arrives in onRequestPermissionsResult under
        // REQUEST_ALL_PERMISSION.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            LogUtils.logi("没有权限");
            //检查此权限是否需要呈现基本原理，结果未使用
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            //自定义从申请权限中获得的数据的申请码
            ActivityCompat.requestPermissions(this, new String[]
                    {
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.READ_CONTACTS
                    }, REQUEST_ALL_PERMISSION);

        }
    }

    /**
     * 点击更多层下按钮响应
     */
    @OnClick(R.id.tv_groupChat_more)
    public void changeMoreLayoutStatus() {
        // Toggles between VISIBLE and GONE, so each tap on the more button flips the panel.
        if (mMoreLayout.getVisibility() == View.VISIBLE) {
            mMoreLayout.setVisibility(View.GONE);
        } else {
            mMoreLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点击更多层中图片按钮响应
     */
    @OnClick(R.id.tv_groupChat_image)
    public void sendImg() {
        // Selection is limited to one image; the chosen path returns through onActivityResult
        // under REQUEST_IMAGE.
        MultiImageSelector.create()
                .count(1)
                .start(this, REQUEST_IMAGE);
    }

    /**
     * 点击发送按钮响应
     */
    @OnClick(R.id.tv_groupChat_send)
    public void sendMessage() {
        // An empty input posts nothing, but text of only spaces counts as non-empty for TextUtils
        // and is posted as typed.
        Editable editText = mInput.getText();
        // While isSendingMsg is set, further taps send nothing. CLEAN_INPUT clears the input and
        // resets the flag.
        if (!TextUtils.isEmpty(editText) && !isSendingMsg) {
            EventBus.getDefault().post(new CommunityVoiceEvent<>(CommunityVoiceEvent.SEND_GROUPCHAT_MESSAGE, editText.toString()));
            isSendingMsg = true;
        }
    }

    /**
     * 获取所选图片路径回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match, so a cancelled picker posts nothing;
        // only the first path is used, matching the count of 1 set in sendImg.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // Get the result list of select image paths
            List<String> path = data.getStringArrayListExtra("select_result");
            String imgPath = path.get(0);
            EventBus.getDefault().post(new CommunityVoiceEvent<>(CommunityVoiceEvent.SEND_GROUPCHAT_IMAGE, imgPath));
        }
    }

    /****************EventBus订阅事件**********************/
    /**
     * 两个以上的模块跳转时进行通信
     */
    @Subscribe
    public void onAppEvent(AppEvent event) {
        int eventCode = event.getEventCode();
        // Both onAppEvent and OFFLINE receive every AppEvent, and each acts only on its own codes.
        // SWITCH_COMMUNITY_VOICE opens the community tab, the login dialog for a guest, or the audit dialog
        // for an account under review.
        if (eventCode == AppEvent.SWITCH_COMMUNITY_VOICE) {
            if (TextUtils.isEmpty(MyConfig.appUserID)) {
                showLoginDialog();
            } else if (MyConfig.isVerifyed == 0 || 1 == MyConfig.isVerifyed) {
                showAuditDialog();
            } else {
                LogUtils.logi("切换页面");
                switchFargment(1);
                // The fragment switches at once and the tab highlight follows 100 ms later; that
                // select runs onTabSelected, which switches to position 1 again and sets
                // lastPosition as well.
                mTab.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTab.getTabAt(1).select();
                        LogUtils.logi("选择");
                    }
                }, 100);
                lastPosition = 1;
            }
        } else if (eventCode == AppEvent.SWITCH_TABLAYOUT) { //显示或隐藏输入框
            // The input bar and the tab bar are toggled as a pair, so one of them is visible after
            // each event, and the keyboard is hidden whenever the tab bar comes back.
            if (mInputLayout.getVisibility() == View.VISIBLE) {
                mInputLayout.setVisibility(View.GONE);
                mTab.setVisibility(View.VISIBLE);
                CommonUtils.hideSoftInput(this);
            } else {
                mInputLayout.setVisibility(View.VISIBLE);
                mTab.setVisibility(View.GONE);
            }
        } else if (eventCode == AppEvent.CLEAN_INPUT) { //清空输入框
            mInput.setText("");
            isSendingMsg = false;
        } else if (eventCode == AppEvent.SHOW_TABLAYOUT) { //隐藏输入框
            mInputLayout.setVisibility(View.GONE);
            mTab.setVisibility(View.VISIBLE);
            CommonUtils.hideSoftInput(this);
        } else if (eventCode == AppEvent.FINISH_ACTIVITY) {
            finish();
        }
    }

    /**
     * 显示或消除通知的小红点
     */
    @Subscribe
    public void setNotifyHint(CommunityVoiceEvent event) {
        // The event object is unboxed as an int: 1 shows the red dot on tab 3, -1 hides it, and
        // any other value leaves it as it was.
        if (event.getEventCode() == CommunityVoiceEvent.SET_MAINPAGE_NOTIFY) {
            int code = (int) event.getObj();
            if (code == 1) {
                mTab.getTabAt(3).getCustomView().findViewById(R.id.iv_right_point).setVisibility(View.VISIBLE);
            } else if (code == -1) {
                mTab.getTabAt(3).getCustomView().findViewById(R.id.iv_right_point).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示或消除群聊的小红点
     */
    @Subscribe
    public void setChatHint(CommunityVoiceEvent event) {
        // Both this method and setNotifyHint receive every CommunityVoiceEvent. This one reacts
        // only to SET_MAINPAGE_CHAT_HINT, on tab 1, and the other only to SET_MAINPAGE_NOTIFY, on tab 3.
        if (event.getEventCode() == CommunityVoiceEvent.SET_MAINPAGE_CHAT_HINT) {
            // Same convention on tab 1: 1 shows the badge, -1 hides it, any other value changes
            // nothing.
            int code = (int) event.getObj();
            LogUtils.logi("code =" + code);
            if (code == 1) {
                mTab.getTabAt(1).getCustomView().findViewById(R.id.iv_right_point).setVisibility(View.VISIBLE);
            } else if (code == -1) {
                mTab.getTabAt(1).getCustomView().findViewById(R.id.iv_right_point).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 用户登录成功后开始更新在线时间并初始化RabbitMQ
     */
    @Subscribe
    public void userLogin(UserLoginEvent event) {
        //更新在线时间
        updateOnlineTime();
        // Starts the same online-time loop and RabbitMQ setup that onCreate runs for a user
        // already logged in at creation.
        updateOnlineTimeHandler.sendEmptyMessageDelayed(100, 5000);
        //初始化RabbitMQ
        RabbitMQManager rabbitMQManager = new RabbitMQManager(this);
        rabbitMQManager.initRabbitMQ();
    }

    /**
     * 退出登录后切换到个人中心
     */
    @Subscribe
    public void onUserLogout(UserLogoutEvent event) {
        //清除群聊和通知的小红点
        mTab.getTabAt(1).getCustomView().findViewById(R.id.iv_right_point).setVisibility(View.GONE);
        // Clears both badges and shows the user info page directly, without changing the tab
        // selection or lastPosition.
        mTab.getTabAt(3).getCustomView().findViewById(R.id.iv_right_point).setVisibility(View.GONE);

        fragmentManager.beginTransaction()
                .hide(mainPageFragment)
                .hide(communityVoiceFragment)
                .hide(mainPageSearchFragment)
                .hide(mainPageNotifyFragment)
                .show(userInfoFragment)
                .hide(registerReplyFragment)
                .commit();
    }

    /**
     * 用于处理重复登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OFFLINE(AppEvent event) {
        // Runs on the main thread, whatever thread posted the event, because it builds a dialog.
        // Confirming opens LoginActivity, resets the session fields in MyConfig and the saved
        // credentials in preferences, then posts UserLogoutEvent.
        if (event.getEventCode() == AppEvent.VERIFICATION_OFFLINE) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("您的账号在其他设备登陆，即将注销本机登录");
            builder.setCancelable(false);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    toLoginPage();

                    MyConfig.userLogin = new UserLoginBean();
                    MyConfig.accentGroupData = new AccentGroupInfoBean();
                    MyConfig.appUserName = "";
                    MyConfig.appUserID = "";
                    MyConfig.isMember = false;

                    //清空当前临时存贮工程机构
                    MyConfig.userDeptID = "";
                    MyConfig.currDeptID = "";
                    MyConfig.deptName = "";
                    // The current department name goes back to the toolbar hint from
                    // ProjectDifferenceManager rather than to an empty string.
                    MyConfig.currDeptName = ProjectDifferenceManager.getToolbarHint();

                    //记录登录信息的数据全部变为空
                    Pref_utils.putString(NewMainActivity.this, "userId", "");
                    Pref_utils.putString(NewMainActivity.this, "password", "");
                    Pref_utils.putString(NewMainActivity.this, "UserInfo", "");

                    // This activity receives its own event through onUserLogout, which clears the
                    // badges and shows the user info page.
                    EventBus.getDefault().post(new UserLogoutEvent());

                    Toast.makeText(NewMainActivity.this, "账号已经退出", Toast.LENGTH_SHORT).show();
                }
            });
            builder.show();
        }
    }

    private void toLoginPage() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * 监听返回按钮事件 再按一次退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press (repeat count 0) is handled here; held-key repeats
        // and other keys go to the superclass. The toast shows and the exit window restarts on
        // every handled press, including the one that exits.
        boolean back;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (mInputLayout.getVisibility() == View.VISIBLE) {
                mInputLayout.setVisibility(View.GONE);
                mTab.setVisibility(View.VISIBLE);
            }
            ToastUtils.showShortToast("再按一次退出程序");
            LogUtils.logi("isAppExit =" + isAppExit);
            // For example presses at 0 ms and 1000 ms exit; presses at 0 ms and 2000 ms only toast
            // twice, since APP_EXIT cleared the flag at 1500 ms.
            if (isAppExit) {
                // 清除登陆版本的APPUserID
                MyConfig.appUserID = "";
                // 发送结束Activity的广播
                Intent intent = new Intent();
                String broadcastFinish = "cn.com.torvivex.broadcast.FINISH";
                intent.setAction(broadcastFinish);
                // The broadcast is sent before finish(), so any receivers registered for this
                // action get it while this activity is still closing.
                sendBroadcast(intent);

                finish();
            }

            // APP_EXIT resets isAppExit after 1500 ms, which sets the window for the second
            // press.
            appExitHandler.sendEmptyMessageDelayed(APP_EXIT, 1500);
            isAppExit = true;
            back = true;
        } else {
            back = super.onKeyDown(keyCode, event);
        }
        return back;
    }

    /**
     * Any message delivered here clears isAppExit, whatever its code.
     */
    private Handler appExitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isAppExit = false;
        }
    };

    /**
     * The message code that onKeyDown sends to appExitHandler.
     */
    private final int APP_EXIT = 101;

    /*******************************************************************************/
    /**  内存被回收时保存数据  */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // lastPosition is the key onCreate reads to restore the visible fragment; the login bean
        // and group data from MyConfig go into a nested bundle, which requires both classes to be
        // Parcelable.
        super.onSaveInstanceState(outState);
        LogUtils.logi("onSaveInstanceState =" + lastPosition);
        outState.putInt("lastPosition", lastPosition);
        //对应的实体类必须实现Parcelable接口
        Bundle bundle = new Bundle();
        bundle.putParcelable("userLogin", MyConfig.userLogin);
        bundle.putParcelable("accentGroupData", MyConfig.accentGroupData);
        //将bundle加入到outState当中
        outState.putBundle("bundle", bundle);
    }

    @Override
    protected void onResume() {
        // On every resume the shared UserDictionary is cleared first and
        // LoginActivity.setUserDictionary is called after, in that order.
        super.onResume();
        MyConfig.UserDictionary.clear();
        LoginActivity.setUserDictionary();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the EventBus subscription made in onCreate and removes pending message 100,
        // which stops the online-time loop.
        EventBus.getDefault().unregister(this);
        updateOnlineTimeHandler.removeMessages(100);
        LogUtils.logi("主页被回收了");
    }
}
