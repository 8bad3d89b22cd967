/*
 * Shows the signed-in user's profile page, reading and back-filling the shared login state in
 * MyConfig.userLogin, and sends each menu tap to another screen behind a login gate. init() fills
 * the header, avatar, counts, toolbar button and version label. It runs when the view is created
 * and again on any login, logout or UPDATE_MINE event, because the fragment is registered with
 * EventBus from onCreate until onDestroy. The follower, following and post counts are fetched
 * again from the server on every resume and each time the fragment is shown. Logout wipes the
 * global session and saved credentials and then broadcasts UserLogoutEvent. Update checking can
 * end in an APK download that is installed only if its package name and signatures match the
 * running app.
 */
package cn.com.torvivex.rlinfoplatform.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.activity.ArchiveImageActivity;
import cn.com.torvivex.rlinfoplatform.activity.AttentionMemberActivity;
import cn.com.torvivex.rlinfoplatform.activity.AttentionPermissionActivity;
import cn.com.torvivex.rlinfoplatform.activity.ChangePasswordActivity;
import cn.com.torvivex.rlinfoplatform.activity.ContactListActivity;
import cn.com.torvivex.rlinfoplatform.activity.GetAppealActivity;
import cn.com.torvivex.rlinfoplatform.activity.LoginActivity;
import cn.com.torvivex.rlinfoplatform.activity.MineDynamicActivity;
import cn.com.torvivex.rlinfoplatform.activity.MyGoodsActivity;
import cn.com.torvivex.rlinfoplatform.activity.MyGroupActivity;
import cn.com.torvivex.rlinfoplatform.activity.MyGuideListActivity;
import cn.com.torvivex.rlinfoplatform.activity.UserInfoActivity;
import cn.com.torvivex.rlinfoplatform.activity.UserLegalConsultingActivity_;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.AccentGroupInfoBean;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBeanV2;
import cn.com.torvivex.rlinfoplatform.beans.UpDataBean;
import cn.com.torvivex.rlinfoplatform.beans.UserLoginBean;
import cn.com.torvivex.rlinfoplatform.common.BaseFragment;
import cn.com.torvivex.rlinfoplatform.db.DateBaseUtil;
import cn.com.torvivex.rlinfoplatform.eventbus.CommunityVoiceEvent;
import cn.com.torvivex.rlinfoplatform.eventbus.UserLoginEvent;
import cn.com.torvivex.rlinfoplatform.eventbus.UserLogoutEvent;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.GlideCacheUtil;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.Pref_utils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;
import cn.com.torvivex.rlinfoplatform.view.ActionSheetDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the action-sheet listener so that onClick(int) at the bottom receives the logout
 * confirmation tap from the sheet built in logout().
 */
public class UserInfoFragment extends BaseFragment implements ActionSheetDialog.OnSheetItemClickListener {

    @BindView(R.id.iv_mine_headImg)
    CircleImageView mHeadImg;
    @BindView(R.id.tv_mine_name)
    TextView mUserName;
    @BindView(R.id.iv_mine_deptName)
    TextView mDeptName;
    @BindView(R.id.tv_mine_autograph)
    TextView mAutograph;

    @BindView(R.id.tv_mine_beAttentionCount)
    TextView mBeAttentionCount;
    @BindView(R.id.tv_mine_attentionCount)
    TextView mAttentionCount;

    @BindView(R.id.tv_mine_dynamicInfoCount)
    TextView mDynamicInfoCount;
    /**
     * The toolbar's right text and icon switch between a login and a logout action, depending only
     * on whether MyConfig.appUserID is empty.
     */
    @BindView(R.id.toolbar_right_smallText)
    TextView mRightText;

    @BindView(R.id.toolbar_right_smallIcon)
    ImageView mRightIcon;

    @BindView(R.id.v_mine_line)
    View mLine;
    @BindView(R.id.fl_mine_layout)
    FrameLayout mLayout;
    @BindView(R.id.tv_mine_harvestList)
    TextView mHarvestList;
    @BindView(R.id.tv_version_name)
    TextView mVersionName;

    /**
     * Holds the logout confirmation sheet; a new one is built on each tap of the toolbar button
     * while logged in.
     */
    private ActionSheetDialog mDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the three @Subscribe methods below get
        // events for the whole fragment lifetime, not just while visible.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Only inflates; all view population happens in onViewCreated through init(), after the
        // bound views exist.
        return inflater.inflate(R.layout.fragment_userinfo, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init() is the same routine that the event handlers rerun, so the first draw and later
        // refreshes share one code path.
        init();
    }

    /**
     * Fills the views from the global MyConfig.userLogin and writes defaults back into that shared
     * bean, so other code reading it afterwards also sees the guest name and "0" counts instead of
     * empty values.
     */
    private void init() {
        if (TextUtils.isEmpty(MyConfig.userLogin.Name)) {
            MyConfig.userLogin.Name = "游客";
        }
        mUserName.setText(MyConfig.userLogin.Name);
        mDeptName.setText(MyConfig.userLogin.CommunityName);
        mAutograph.setText(MyConfig.userLogin.MineAutograph);

        //加载头像
        String mineHeadImage = MyConfig.userLogin.HeadImage;
        // Avatar choice: with no appUserID the bundled default icon is shown even if a HeadImage
        // is present; when logged in, the HeadImage URL wins, and without one a per-gender icon
        // from ProjectDifferenceManager is used.
        if (TextUtils.isEmpty(MyConfig.appUserID)) {
            ImgLoaderUtils.loadImg(mActivity, R.mipmap.voice_headicon_default, mHeadImg);
        } else {
            if (!TextUtils.isEmpty(mineHeadImage)) {
                ImgLoaderUtils.loadImg(mActivity, mineHeadImage, mHeadImg);
            } else {
                // Any Sex value other than 1, including an unset 0, falls through to the man icon.
                if (MyConfig.userLogin.Sex == 1) {  //女 1
                    ImgLoaderUtils.loadImg(mActivity, ProjectDifferenceManager.getHeadiconWoman(), mHeadImg);
                } else {
                    ImgLoaderUtils.loadImg(mActivity, ProjectDifferenceManager.getHeadiconMan(), mHeadImg);
                }
            }
        }
        // Each empty count becomes "0" in both the view and MyConfig; getHomePageNumber later
        // overwrites only the views, not these stored values.
        if (TextUtils.isEmpty(MyConfig.userLogin.FansCount)) {
            MyConfig.userLogin.FansCount = "0";
        }
        mBeAttentionCount.setText(MyConfig.userLogin.FansCount);
        if (TextUtils.isEmpty(MyConfig.userLogin.AttentionCount)) {
            MyConfig.userLogin.AttentionCount = "0";
        }
        mAttentionCount.setText(MyConfig.userLogin.AttentionCount);
        if (TextUtils.isEmpty(MyConfig.userLogin.DynamicInfoCount)) {
            MyConfig.userLogin.DynamicInfoCount = "0";
        }
        mDynamicInfoCount.setText(MyConfig.userLogin.DynamicInfoCount);
        //设置login和退出图标
        if (TextUtils.isEmpty(MyConfig.appUserID)) {
            mRightText.setText("登录");
            mRightIcon.setImageResource(R.mipmap.login_icon);
        } else {
            mRightText.setText("退出");
            mRightIcon.setImageResource(R.mipmap.logout_icon);
        }
        //版本号
        try {
            // If the package lookup fails, the exception is only printed and the label keeps
            // whatever text the layout gave it.
            String versionName = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
            mVersionName.setText("版本号:" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a GET URL such as HOST_PORT + "/Api/Group/GetHomePageNumber?mineID=" + MineID and
     * shows the three counts from ReturnData on success; results go only to the TextViews.
     */
    private void getHomePageNumber() {
        String path = RLIapi.HOST_PORT.concat("/Api/Group/GetHomePageNumber")
                .concat("?mineID=").concat(MyConfig.userLogin.MineID);
        LogUtils.logi("path =" + path);
        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("response =" + response);
                JsonCommonBeanV2 jsonCommonBeanV2 = JSONObject.parseObject(response, JsonCommonBeanV2.class);
                // When IsSuccess is false, the counts set by init() stay as they were; ReturnData
                // is read only on success.
                if (jsonCommonBeanV2.IsSuccess) {
                    mBeAttentionCount.setText(jsonCommonBeanV2.ReturnData.getString("FansCount"));
                    mAttentionCount.setText(jsonCommonBeanV2.ReturnData.getString("AttentionCount"));
                    mDynamicInfoCount.setText(jsonCommonBeanV2.ReturnData.getString("DynamicInfoCount"));
                }
            }
        });
    }

    //login和退出按钮
    @OnClick(R.id.toolbar_right_smallsize)
    void logout() {
        // When not logged in, the button jumps straight to the login screen and finishes the host
        // activity; otherwise it asks for confirmation first.
        if (TextUtils.isEmpty(MyConfig.appUserID)) {
            toLoginPage();
        } else {
            mDialog = new ActionSheetDialog(mActivity);
            mDialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
            mDialog.setTitle("您确定要注销吗？");
            // The sheet has one confirm item, with this fragment as its listener, so the tap lands
            // in onClick(int) and the item index is never needed.
            mDialog.addSheetItem("确定", ActionSheetDialog.SheetItemColor.Red, this);
            mDialog.show();
        }
    }

    //详细资料
    @OnClick(R.id.ll_mine_userinfo)
    void toUserInfo() {
        // Every navigation handler below, except cache clearing and update checking, is gated the
        // same way: showLoginDialog returns false and shows a prompt when no user is signed in.
        if (showLoginDialog()) {
            Intent intent = new Intent(mActivity, UserInfoActivity.class);
            startActivity(intent);
        }
    }

    //动态
    @OnClick(R.id.ll_mine_dynamicInfo)
    void toDynamicList() {
        if (showLoginDialog()) {
            Intent userIntent = new Intent(mActivity, MineDynamicActivity.class);
            startActivity(userIntent);
        }
    }

    //被关注
    @OnClick(R.id.ll_mine_beAttention)
    void toBeAttentionCount() {
        if (showLoginDialog()) {
            Intent intent = new Intent(mActivity, AttentionMemberActivity.class);
            // This handler and toAttentionCount open the same activity with identical extras
            // except "type", which selects which list it shows.
            intent.putExtra("type", 0); //0是被关注人
            intent.putExtra("boolean", true);
            intent.putExtra("ID", MyConfig.userLogin.MineID);
            startActivity(intent);
        }
    }

    //关注
    @OnClick(R.id.ll_mine_attention)
    void toAttentionCount() {
        if (showLoginDialog()) {
            Intent intent = new Intent(mActivity, AttentionMemberActivity.class);
            intent.putExtra("type", 1); //1是关注人
            intent.putExtra("boolean", true);
            intent.putExtra("ID", MyConfig.userLogin.MineID);
            startActivity(intent);
        }
    }

    //通讯录
    @OnClick(R.id.ll_mine_addressBook)
    void toContactList() {
        if (showLoginDialog()) {
            Intent intent = new Intent(mActivity, ContactListActivity.class);
            startActivity(intent);
        }
    }

    //我的圈子
    @OnClick(R.id.ll_mine_group)
    void toMyGroup() {
        if (showLoginDialog()) {
            Intent intent = new Intent(mActivity, MyGroupActivity.class);
            startActivity(intent);
        }
    }

    //我的货物
    @OnClick(R.id.ll_mine_myGoods)
    void toMyGoods() {
        if (showLoginDialog()) {
            Intent intent = new Intent(mActivity, MyGoodsActivity.class);
            startActivity(intent);
        }
    }

    //我的导览
    @OnClick(R.id.ll_mine_myDynamicInfo)
    void toMyGuide() {
        if (showLoginDialog()) {
            Intent intent = new Intent(mActivity, MyGuideListActivity.class);
            startActivity(intent);
        }
    }

    //我的投诉建议
    @OnClick(R.id.ll_mine_appeal)
    void toHarvest() {
        if (showLoginDialog()) {
            Intent intent = new Intent(mActivity, GetAppealActivity.class);
            intent.putExtra("title", "投诉建议");
            startActivity(intent);
        }
    }

    //法律咨询
    @OnClick(R.id.ll_mine_legal)
    void toLegal() {
        if (showLoginDialog()) {
            Intent intent = new Intent(mActivity, UserLegalConsultingActivity_.class);
            // Legal consulting and psychological counselling reuse one activity and differ only in
            // the "type" string extra.
            intent.putExtra("TAG", 0);
            intent.putExtra("type", "LegalService");
            startActivity(intent);
        }
    }

    //心理卫生
    @OnClick(R.id.ll_mine_psychological)
    void toPsychological() {
        if (showLoginDialog()) {
            Intent intent = new Intent(mActivity, UserLegalConsultingActivity_.class);
            intent.putExtra("TAG", 0);
            intent.putExtra("type", "Counseling");
            startActivity(intent);
        }
    }

    //档案
    @OnClick(R.id.ll_mine_archive)
    void toArchive() {
        if (showLoginDialog()) {
            Intent intent = new Intent(mActivity, ArchiveImageActivity.class);
            startActivity(intent);
        }
    }

    //设置关注权限
    @OnClick(R.id.ll_mine_permission)
    void setAttentionPermission() {
        if (showLoginDialog()) {
            Intent intent = new Intent(mActivity, AttentionPermissionActivity.class);
            startActivity(intent);
        }
    }

    //修改密码
    @OnClick(R.id.ll_mine_findpassword)
    void changePassword() {
        if (showLoginDialog()) {
            Intent intent = new Intent(mActivity, ChangePasswordActivity.class);
            startActivity(intent);
        }
    }

    //清除缓存
    @OnClick(R.id.ll_mine_clearCaache)
    void clearCaache() {
        // Not login-gated; after confirmation it clears the local database through DateBaseUtil
        // and then the Glide image cache.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("确定清除所有缓存？");
        builder.setMessage("包括最近浏览、搜索历史和图片缓存");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DateBaseUtil.dbClean();
                // The size is measured before clearing and only logged; it is not shown to the
                // user.
                String cacheSize = GlideCacheUtil.getInstance().getCacheSize(mActivity);
                LogUtils.logi("cacheSize =" + cacheSize);
                GlideCacheUtil.getInstance().clearImageAllCache(mActivity);
            }
        });
        builder.show();
    }

    //检查更新
    @OnClick(R.id.ll_mine_update)
    void chechUpdata() {
        // Not login-gated, so guests can check for updates too.
        checkVersion();
    }

    //判断是否登录
    private boolean showLoginDialog() {
        // The prompt is asynchronous: the method returns false at once and the caller simply skips
        // its navigation. The prompt's login button opens LoginActivity without finishing the host
        // activity, unlike toLoginPage().
        boolean isLoged = true;
        if (TextUtils.isEmpty(MyConfig.appUserID)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle("提示");
            builder.setMessage("使用此模块需要先登录账号");
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivity(intent);
                }
            });
            builder.show();
            isLoged = false;
        }
        return isLoged;
    }

    //检查版本升级
    private void checkVersion() {
        // Stays 0 if the package lookup fails, in which case the server receives versionCode=0;
        // for versionCode 12 the query is "?versionCode=12&applicationCode=Android".
        int versionCode = 0;
        try {
            PackageInfo packageInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            LogUtils.logi("versionCode =" + versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String path = RLIapi.HOST_PORT.concat("/Api/System/CheckVersion")
                .concat(String.format("?versionCode=%d&applicationCode=Android", versionCode));
        LogUtils.logi("path =" + path);
        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                UpDataBean upDataBean = JSON.parseObject(response, UpDataBean.class);
                LogUtils.logi("是否升级:" + upDataBean.toString());
                // Any response whose success flag is false, whatever the reason, ends in the
                // up-to-date toast.
                if (upDataBean.isSuccess()) {  //成功表示要弹出更新框
                    LogUtils.logi("upDataBean.getDownLoadUrl()" + upDataBean.getDownLoadUrl());
                    initUpdataPopup(upDataBean.isMustUpdate(), upDataBean.getDownLoadUrl());
                } else {  //不需要更新，提醒用户已经是最新版本
                    Toast.makeText(mActivity, "您使用的已经是最新的版本", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //检查版本后的弹窗
    private void initUpdataPopup(boolean mustUpdate, String downLoadUrl) {
        // For a mandatory update, the dialog cannot be cancelled and the skip button is hidden,
        // leaving the update button as the only way out; otherwise the skip button just dismisses
        // it.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        final View popView = LayoutInflater.from(mActivity).inflate(R.layout.updata_dialog, null);
        builder.setView(popView);
        final AlertDialog upDataPopup = builder.create();
        Button doNotUpgrade = (Button) popView.findViewById(R.id.btn_no_updata);
        if (mustUpdate) {
            upDataPopup.setCancelable(false);
            doNotUpgrade.setVisibility(View.GONE);
        } else {
            doNotUpgrade.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    LogUtils.logi("onNoDoubleClick");
                    upDataPopup.dismiss();
                }
            });
        }
        final Button upData = (Button) popView.findViewById(R.id.btn_updata);
        // On tap it checks the active network: with none it shows a toast and keeps the dialog; on
        // Wi-Fi it downloads at once; on any other connected type it first warns about data use. A
        // network that is present but not connected does nothing.
        upData.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //判断网络状态
                ConnectivityManager manger = (ConnectivityManager) mActivity.getSystemService(mActivity.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = manger.getActiveNetworkInfo();
                if (networkInfo == null) {
                    Toast.makeText(mActivity, R.string.toast_nonetwork, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (networkInfo.isConnected()) {
                    int type = networkInfo.getType();
                    LogUtils.logi("type =" + type);
                    if (type == manger.TYPE_WIFI) {
                        // The download shows its own non-cancellable progress dialog, so closing
                        // this dialog right afterwards leaves that one on screen.
                        downloadNewVersion(downLoadUrl);
                        upDataPopup.dismiss();
                    } else {
                        //非wifi时先提示流量消耗，再次点击才下载
                        LogUtils.logi("没有wifi");
                        TextView tv_updata_dialog = (TextView) popView.findViewById(R.id.tv_updata_dialog);
                        String text = "您现在不是使用wifi状态，更新版本需要较多流量，您需要现在更新吗？";
                        tv_updata_dialog.setText(text);
                        // Replaces the button's listener so a second tap downloads without
                        // checking the network again; the warning text stays in the same dialog.
                        upData.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View v) {
                                downloadNewVersion(downLoadUrl);
                                upDataPopup.dismiss();
                            }
                        });
                    }
                }
            }
        });
        upDataPopup.show();
    }

    /**
     * Timestamp used to throttle progress-bar updates; it is a field so the download callback can
     * move it forward.
     */
    private long downLoadStartMillis;

    //下载最新版的apk
    private void downloadNewVersion(String path) {
        // The progress dialog cannot be cancelled by the user and is dismissed only in onError or
        // onResponse.
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.notification, null);
        ProgressBar progressBar = (ProgressBar) inflate.findViewById(R.id.pb_notifi);
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage("正在升级中，请稍后");
        builder.setView(inflate);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.show();
        downLoadStartMillis = System.currentTimeMillis();
        // The APK goes to "/renli/download" under external storage, named after
        // ProjectDifferenceManager.getAppName() plus ".apk".
        String apkName = ProjectDifferenceManager.getAppName() + ".apk";
        OkHttpUtils.get()
                .url(path)
                .build()
                .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath() + "/renli/download", apkName) {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        String exception = "java.io.FileNotFoundException";
                        // A write failure is detected by finding FileNotFoundException in the
                        // exception's text, which is the only error that gets a permission hint;
                        // other errors are only logged before the dialog closes.
                        boolean equals = e.toString().contains(exception);
                        LogUtils.logi("onError" + e.toString());
                        if (equals) {
                            Toast.makeText(mActivity, "无法将更新包保存到本地文件，请检查是否禁止本应用保存文件的权限", Toast.LENGTH_SHORT).show();
                        }
                        alertDialog.dismiss();
                    }

                    @Override
                    public void onResponse(File file, int i) {
                        alertDialog.dismiss();
                        // The downloaded file is opened in the installer only if
                        // isSignedLikeThisApp accepts it; otherwise it is deleted and a retry
                        // toast is shown.
                        if (!isSignedLikeThisApp(file)) {
                            file.delete();
                            Toast.makeText(mActivity, "更新包校验失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // A file URI with the APK MIME type makes the system open its package
                        // installer on the downloaded file.
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        // Required because the intent is started from a callback with the flag set
                        // explicitly, so the installer opens in a new task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        long currentTimeMillis = System.currentTimeMillis();
                        // Updates the bar at most once per 500 ms. With a start at 1000 ms, a
                        // callback at 1400 ms is skipped, and one at 1600 ms updates the bar and
                        // moves the mark to 1600 ms; the first update therefore comes only after
                        // half a second.
                        if((currentTimeMillis - downLoadStartMillis) >500){
                            downLoadStartMillis = currentTimeMillis;
                            // Treats progress as a fraction, so 0.375 becomes 37 on a 0 to 100
                            // bar.
                            int progress1 = (int) (progress * 100);
                            progressBar.setProgress(progress1);
                        }
                    }
                });
        LogUtils.logi("更新的下载地址是" + path);
    }

    //确认安装包与当前应用的包名和签名一致
    private boolean isSignedLikeThisApp(File file) {
        PackageManager pm = mActivity.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !mActivity.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mActivity.getPackageName(), PackageManager.GET_SIGNATURES);
            // Compares the signatures as sets, so order is ignored: installed {A,B} against
            // archive {B,A} passes, but {A} against {A,B} fails.
            return installed.signatures != null
                    && new HashSet<>(Arrays.asList(installed.signatures)).equals(new HashSet<>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            // If the installed package cannot be looked up, the archive is treated as not
            // matching.
            return false;
        }
    }

    @Subscribe
    public void updateMine(CommunityVoiceEvent event) {
        // Only event code UPDATE_MINE triggers a refresh. Other codes are ignored.
        if (event.getEventCode() == CommunityVoiceEvent.UPDATE_MINE) {
            init();
        }
    }

    @Subscribe
    public void userLogin(UserLoginEvent event) {
        // Login and logout both rerun init() so the header, avatar and toolbar button reflect the
        // new MyConfig state; the counts are not fetched again here.
        init();
    }

    @Subscribe
    public void userLogout(UserLogoutEvent event) {
        // Also fires for the UserLogoutEvent this fragment posts in onClick(int), so its own
        // logout redraws it as a guest.
        init();
    }

    @Override
    public void onClick(int which) { //确定注销账号
        // Starts LoginActivity and finishes the host activity before the session is cleared; the
        // clearing below still runs in this same call.
        toLoginPage();
        // A fresh empty bean makes the next init() apply the guest name and "0" counts again.
        MyConfig.userLogin = new UserLoginBean();
        MyConfig.accentGroupData = new AccentGroupInfoBean();
        MyConfig.appUserName = "";
        MyConfig.appUserID = "";
        MyConfig.isMember = false;
        MyConfig.userDeptID = "";
        MyConfig.currDeptID = "";
        MyConfig.deptName = "";
        // The current department name is reset to the project's toolbar hint rather than to an
        // empty string.
        MyConfig.currDeptName = ProjectDifferenceManager.getToolbarHint();
        // Clearing these three preferences removes the saved account, password and user info.
        Pref_utils.putString(mActivity, "userId", "");  //保存的账号
        Pref_utils.putString(mActivity, "password", "");
        Pref_utils.putString(mActivity, "UserInfo", "");
        // Posted after every field is reset, so subscribers, including userLogout above, read the
        // cleared state.
        EventBus.getDefault().post(new UserLogoutEvent());
        Toast.makeText(mActivity, "账号已经退出", Toast.LENGTH_SHORT).show();
    }

    private void toLoginPage() {
        Intent intent = new Intent(mActivity, LoginActivity.class);
        startActivity(intent);
        // Finishing the host means back navigation from the login screen does not return to this
        // page.
        mActivity.finish();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) { //显示的时候刷新数量
             getHomePageNumber();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both paths are needed: onResume covers the first display and returning from other
        // activities, while show/hide transactions call only onHiddenChanged.
        getHomePageNumber();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so the bus stops delivering events to this
        // instance.
        EventBus.getDefault().unregister(this);
    }
}
