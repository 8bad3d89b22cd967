package cn.com.torvivex.rlinfoplatform.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.HarvestListAdapter;
import cn.com.torvivex.rlinfoplatform.adapter.HarvestTypeAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.AccentGroupInfoBean;
import cn.com.torvivex.rlinfoplatform.beans.HarvestBean;
import cn.com.torvivex.rlinfoplatform.beans.HarvestTypeBean;
import cn.com.torvivex.rlinfoplatform.beans.UnReadBean;
import cn.com.torvivex.rlinfoplatform.beans.UpDataBean;
import cn.com.torvivex.rlinfoplatform.beans.UserInfoBean;
import cn.com.torvivex.rlinfoplatform.eventbus.RefreshListEvent;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.ImageUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.NotificationUtil;
import cn.com.torvivex.rlinfoplatform.utils.Pref_utils;
import cn.com.torvivex.rlinfoplatform.view.ActionSheetDialog;
import cn.com.torvivex.rlinfoplatform.view.BadgeView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserActivity extends AppCompatActivity implements View.OnClickListener,ActionSheetDialog.OnSheetItemClickListener{

    private LinearLayout mUserInfo; // 用户信息
    private LinearLayout mDoworkCount; // 分钟统计
    private FrameLayout mBlurLayout;
    private MaterialDialog mMaterialDialog;
    private ActionSheetDialog mDialog;
    private LinearLayout mAppealCount; // 申诉统计
    private BadgeView mAppealBadgeView; // 申诉统计未读红点
    private BadgeView mDoworkBadgeView; // 分钟统计未读红点


    private int mAppealUnReadcount; // 申诉统计未读数
    private int mDoworkUnReadCount; // 分钟统计未读数
    private String mUnReadAppeal; // 申诉统计未读ID
    private String mUnReadDowork; // 考勤未读ID
    private LinearLayout mLayout;  // 整个页面
    private TextView mUserName; // 用户姓名
    private long mDownLoadStartMillis; // 开始下载时间
    private boolean getGroupList = false; // 是否获取完了用户组
    private RecyclerView mHarvestList; // 收成主列表
    private HarvestListAdapter mHarvestListAdapter; // 收成主列表适配器
    private boolean isFristGetHarvest = true; // 是否第一次点击收成
    private RecyclerView mHarvestTypeList; // 收成类型
    private HarvestTypeAdapter mHarvestTypeAdapter; // 收成类型适配器
    private TextView mYear; // 收成的年份设置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        EventBus.getDefault().register(this);
        initViews();
        getUserData();
    }

    private void initViews() {
        mLayout = (LinearLayout) findViewById(R.id.rl_user_info_layout);
        mUserInfo = (LinearLayout) findViewById(R.id.iv_user_info);
        mUserInfo.setOnClickListener(this);

        LinearLayout harvest = (LinearLayout) findViewById(R.id.iv_user_harvest);  // 收成
        harvest.setOnClickListener(this);
        if (MyConfig.deptType == 1){
            harvest.setVisibility(View.GONE);
            findViewById(R.id.v_user_harvestLine).setVisibility(View.GONE);
        }

        mAppealCount = (LinearLayout) findViewById(R.id.iv_appeal_count);
        mAppealCount.setOnClickListener(this);
        mDoworkCount = (LinearLayout) findViewById(R.id.iv_dowork_count);
        mDoworkCount.setOnClickListener(this);

        findViewById(R.id.ll_user_archive).setOnClickListener(this);
        mBlurLayout = (FrameLayout) findViewById(R.id.fl_user_blurLayout);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.blur_background2);

        // 进行模糊
        Bitmap rsBlur = ImageUtils.rsBlur(this, bitmap, 20);
        Bitmap transparentBitmap = ImageUtils.getTransparentBitmap(rsBlur, 100);

        mBlurLayout.setBackground(new BitmapDrawable(transparentBitmap));

        mUserName = (TextView) findViewById(R.id.tv_user_name);

        LinearLayout back = (LinearLayout) findViewById(R.id.ll_actionbar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.ll_log_off).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog = new ActionSheetDialog(UserActivity.this);
                mDialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
                mDialog.setTitle("您确定要注销吗？");
                mDialog.addSheetItem("确定", ActionSheetDialog.SheetItemColor.Red, UserActivity.this);
                mDialog.show();
            }
        });

        TextView verName = (TextView) findViewById(R.id.tv_version_name);
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            verName.setText("版本号:" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
            initBlurLayout();


    }

    // 初始化模糊的布局
    private void initBlurLayout() {

        Calendar instance = Calendar.getInstance();
        int year = instance.get(Calendar.YEAR);
        mYear = (TextView) findViewById(R.id.tv_harvest_year);
        mYear.setOnClickListener(this);
        mYear.setText(year+"");

        mHarvestList = (RecyclerView) findViewById(R.id.rv_harvest_list);
        mHarvestListAdapter = new HarvestListAdapter(R.layout.item_harvest_list);
        mHarvestListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final HarvestBean bean = (HarvestBean) adapter.getItem(position);
               AlertDialog.Builder builder = new AlertDialog.Builder(UserActivity.this);
                builder.setMessage("是否要删除本条数据？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteHarvestListItem(bean.getID());
                    }
                });
                builder.setNegativeButton("取消",null);
                builder.show();

            }
        });
        mHarvestList.setLayoutManager(new LinearLayoutManager(this));
        mHarvestList.setAdapter(mHarvestListAdapter);


        mHarvestTypeList = (RecyclerView) findViewById(R.id.rv_harvest_typeList);
        mHarvestTypeAdapter = new HarvestTypeAdapter(this,R.layout.item_harvest_type);
        mHarvestTypeList.setAdapter(mHarvestTypeAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHarvestTypeList.setLayoutManager(linearLayoutManager);
        mHarvestTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HarvestTypeBean bean = (HarvestTypeBean) adapter.getItem(position);

                Intent intent = new Intent(UserActivity.this,EditHarvestActivity_.class);
                intent.putExtra("ID",bean.getID()); // 添加和编辑 ID
                intent.putExtra("name",bean.getName());
                intent.putExtra("unit",bean.getUnit());
                startActivity(intent);
            }
        });

        findViewById(R.id.iv_harvest_close).setOnClickListener(this);
    }

    // 删除收成明细的条目
    private void deleteHarvestListItem(String id) {
        String params = "?id=".concat(id);

        String path = RLIapi.HOST_PORT.concat("/Api/Harvest/DeleteHarvestDetail").concat(params);
        LogUtils.logi("path =" + path);

        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logi("onError" + e.toString());

            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.logi("response =" + response);
                JSONObject object = JSON.parseObject(response);
                Boolean isSuccess = object.getBoolean("IsSuccess");
                String message = object.getString("Message");
                Toast.makeText(UserActivity.this,message,Toast.LENGTH_SHORT).show();
                if (isSuccess){
                   getHarvestList(mYear.getText().toString());
                }

            }
        });

    }

    // 获取收成类型
    private void getHarvestType(){

        String params = String.format("?appUserID=%s",MyConfig.appUserID);
        String path = RLIapi.HOST_PORT.concat("/Api/Harvest/GetHarvestType").concat(params);
        LogUtils.logi("path =" + path);

        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logi("更新错误"+e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.logi("response =" + response);
                JSONObject object = JSON.parseObject(response);
                Boolean isSuccess = object.getBoolean("IsSuccess");
                if (isSuccess){
                    String lstHarvestTypeInfo = object.getString("lstHarvestTypeInfo");
                    List<HarvestTypeBean> harvestTypeBeen = JSON.parseArray(lstHarvestTypeInfo,HarvestTypeBean.class);
                    mHarvestTypeAdapter.setNewData(harvestTypeBeen);

                }else{
                    String message = object.getString("Message");
                    Toast.makeText(UserActivity.this,message,Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    // 获取收成明细列表
    private void getHarvestList(String yearTime){

        String params = String.format("?appUserID=%s&yearTime=%s",MyConfig.appUserID,yearTime);
        String path = RLIapi.HOST_PORT.concat("/Api/Harvest/GetHarvestDetailList").concat(params);
        LogUtils.logi("path =" + path);

        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logi("更新错误"+e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.logi("response =" + response);
                JSONObject object = JSON.parseObject(response);
                Boolean isSuccess = object.getBoolean("IsSuccess");
                if (isSuccess){
                    String lstHarvestTypeInfo = object.getString("lstHarvestDetailInfo");
                    List<HarvestBean> harvestTypeBeen = JSON.parseArray(lstHarvestTypeInfo,HarvestBean.class);
                    mHarvestListAdapter.setNewData(harvestTypeBeen);

                }else{
                    String message = object.getString("Message");
                    Toast.makeText(UserActivity.this,message,Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    // 获取社区用户列表
    public void getGroupList(){
        LogUtils.logi("getGroupList =" + getGroupList);
        if (getGroupList == true){
            return;
        }else {
            getGroupList = true;
        }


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
                if (isSuccess){
                    String lstGroupInfo = object.getString("lstGroupInfo");
                    List<AccentGroupInfoBean> accentGroupInfoBeen = JSON.parseArray(lstGroupInfo,AccentGroupInfoBean.class);

                    if (accentGroupInfoBeen.size() == 1){
                        MyConfig.accentGroupData = accentGroupInfoBeen.get(0);
                        Intent intent = new Intent(UserActivity.this,CommunityVoiceActivity.class);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(UserActivity.this,AccentSelectGroupActivity.class);
                        intent.putParcelableArrayListExtra("accentGroupList",(ArrayList<AccentGroupInfoBean>)accentGroupInfoBeen);
                        startActivity(intent);
                    }

                }else{
                    getGroupList = false;
                }
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        getGroupList = false; // 重置，以便下次进入时可以再次查询
    }

    public void getUserData() {
        String path = RLIapi.HOST_PORT.concat("/Api/User/GetUserInfo").concat("?appUserID=")
                .concat(MyConfig.appUserID);
        LogUtils.logi("path =" + path);
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logi("onError");
            }

            @Override
            public void onResponse(String response, int id) {
                UserInfoBean userInfoBean = JSON.parseObject(response, UserInfoBean.class);
                String workName = userInfoBean.getWorkName();
                if (TextUtils.isEmpty(workName)){
                    workName = "";
                }
                String userName = workName.concat("  ").concat(userInfoBean.getUserName());
                mUserName.setText(userName);


            }
        });
    }

    // 初始化地址上选择的PopupWins窗口

    private void initPopupWindows() {
        mMaterialDialog = new MaterialDialog(this);
        LinearLayout inflate = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.select_address, null);
        RadioGroup group = (RadioGroup) inflate.findViewById(R.id.rg_select_address);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                LogUtils.logi("被点击的ID是" + checkedId);
                switch (checkedId) {
                    case R.id.rb_8888:
                        RLIapi.HOST_PORT = "http://192.168.32.230:8888";
                        Toast.makeText(UserActivity.this, "修改成功，请重新登陆账号", Toast.LENGTH_SHORT).show();
                        MyConfig.appUserID = "";
                        mMaterialDialog.dismiss();
                        finish();
                        break;
                    case R.id.rb_8901:
                        RLIapi.HOST_PORT = "http://192.168.32.230:8901";
                        Toast.makeText(UserActivity.this, "修改成功，请重新登陆账号", Toast.LENGTH_SHORT).show();
                        MyConfig.appUserID = "";
                        mMaterialDialog.dismiss();
                        finish();
                        break;
                    case R.id.rb_8912:
                        RLIapi.HOST_PORT = "http://203.0.113.10:8912";
                        Toast.makeText(UserActivity.this, "修改成功，请重新登陆账号", Toast.LENGTH_SHORT).show();
                        MyConfig.appUserID = "";
                        mMaterialDialog.dismiss();
                        finish();
                        break;
                    default:
                        break;
                }

            }
        });
        mMaterialDialog.setView(inflate);
        mMaterialDialog.setCanceledOnTouchOutside(true);
    }

    // 获取未读信息
    public void getUnreadMsg() {
        String appealUnRead = RLIapi.HOST_PORT.concat("/Api/AppealInfo/GetNotReadAppealInfoCount")
                .concat("?appUserID=").concat(MyConfig.appUserID);
        String doworkUnread = RLIapi.HOST_PORT.concat("/Api/DoWork/GetNotReadDoWorkInfoCount")
                .concat("?appUserID=").concat(MyConfig.appUserID);
        String path = RLIapi.HOST_PORT.concat("/Api/User/GetUserInfo").concat("?appUserID=")
                .concat(MyConfig.appUserID);
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logi("onError");

            }

            @Override
            public void onResponse(String response, int id) {
                UserInfoBean userInfoBean = JSON.parseObject(response, UserInfoBean.class);
                LogUtils.logi("userInfoBean =" + userInfoBean);
                if (userInfoBean == null){
                    userInfoBean = new UserInfoBean();
                }
                String userName = userInfoBean.getWorkName()
                        .concat(" ")
                        .concat(userInfoBean.getUserName());
                mUserName.setText(userName);
            }
        });
        OkHttpUtils.get().url(appealUnRead).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                UnReadBean appealUnRead = JSON.parseObject(response, UnReadBean.class);
                mUnReadAppeal = appealUnRead.getID();
                mAppealUnReadcount = appealUnRead.getTotalCount();
                if (mAppealUnReadcount > 0 && mAppealBadgeView == null) {
                    LogUtils.logi("创建一个BadgeView");
                    mAppealBadgeView = new BadgeView(UserActivity.this, mAppealCount);
                    mAppealBadgeView.setText(mAppealUnReadcount+"");
                    mAppealBadgeView.setBadgePosition(2);
                    mAppealBadgeView.show();
                }
            }
        });

        OkHttpUtils.get().url(doworkUnread).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logi("更新错误"+e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                UnReadBean doworkUnRead = JSON.parseObject(response, UnReadBean.class);
                mUnReadDowork = doworkUnRead.getID();
                mDoworkUnReadCount = doworkUnRead.getTotalCount();
                if (mDoworkUnReadCount > 0 && mDoworkBadgeView == null) {
                    mDoworkBadgeView = new BadgeView(UserActivity.this, mDoworkCount);
                    mDoworkBadgeView.setText(mDoworkUnReadCount+"");
                    mDoworkBadgeView.setBadgePosition(2);
                    mDoworkBadgeView.show();
                }

            }
        });
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_harvest_year: // 选择年份

                TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
                        String year = sdf.format(date);
                        getHarvestList(year);//获取收成明细列表
                        mYear.setText(year);
                    }
                }).setType(new boolean[]{true, false, false, false, false, false})
                        .build();

                pvTime.show();
                break;
            case R.id.iv_user_harvest: // 显示收成
                if (isFristGetHarvest){
                    getHarvestType(); //获取收成类型信息
                    getHarvestList(mYear.getText().toString());//获取收成明细列表
                    isFristGetHarvest = false;
                }
                ObjectAnimator alpha = ObjectAnimator.ofFloat(mBlurLayout, "alpha", 0f, 1.0f);
                alpha.setDuration(500);
                alpha.start();
                mBlurLayout.setVisibility(View.VISIBLE);

                break;
            case R.id.iv_user_info: // 进入用户信息
                Intent intent = new Intent(this, UserInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_appeal_count: // 进入修改密码
                Intent intent1 = new Intent(this, ChangePasswordActivity.class);
                startActivity(intent1);
                break;
            case R.id.iv_dowork_count: // 检查新版本
                checkVersion();
                break;
            case R.id.ll_user_archive: // 档案
                Intent archive = new Intent(this, ArchiveImageActivity.class);
                startActivity(archive);
                break;
            case R.id.iv_harvest_close:
                ObjectAnimator dismiss = ObjectAnimator.ofFloat(mBlurLayout, "alpha", 1.0f, 0.0f);
                dismiss.setDuration(500);
                dismiss.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mBlurLayout.setVisibility(View.GONE);
                    }
                });
                dismiss.start();

                break;
        }

    }

    /**
     * 检查是否有新版本
     */
    private void checkVersion() {
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            LogUtils.logi("versionCode =" + versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String params = String.format("?versionCode=%d&applicationCode=Android",versionCode);
        String path = RLIapi.HOST_PORT.concat("/Api/System/CheckVersion").concat(params);
        LogUtils.logi("path =" + path);

        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logi("更新错误"+e.toString());

            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.logi("返回Json:" + response);
                UpDataBean upDataBean = JSON.parseObject(response, UpDataBean.class);
                LogUtils.logi("是否升级:" + upDataBean.toString());
                if (upDataBean.isSuccess()) {
                    LogUtils.logi("upDataBean.getDownLoadUrl()" + upDataBean.getDownLoadUrl());
                    initUpdataPopup(upDataBean.getDownLoadUrl());
                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(UserActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("您使用的已经是最新的版本");
                    builder.setPositiveButton("确定", null);
                    builder.show();
                }


            }
        });

    }

    // 初始化更新的PopUpWindows
    private void initUpdataPopup(String downLoadUrl) {

        View popView = LayoutInflater.from(this).inflate(R.layout.updata_dialog, null);
        // 宽度设置:屏幕的百分比宽       高度包裹内容
        final PopupWindow upDataPopup = new PopupWindow(popView, (int) (RLIApplication.getMetrics().widthPixels * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
        upDataPopup.setBackgroundDrawable(new BitmapDrawable()); //设置无背景色的 背景颜色
        upDataPopup.setOutsideTouchable(true);  // 点击外部消失
        upDataPopup.setFocusable(true); // 让PopUp有焦点，可以取消
        upDataPopup.setAnimationStyle(R.style.popwin_anim_style);

        // 取消按钮
        Button noUpData = (Button) popView.findViewById(R.id.btn_no_updata);
        noUpData.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                upDataPopup.dismiss();
            }
        });

        final Button upData = (Button) popView.findViewById(R.id.btn_updata);
        upData.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                ConnectivityManager manger = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

                NetworkInfo networkInfo = manger.getActiveNetworkInfo();
                if (networkInfo == null) {
                    Toast.makeText(UserActivity.this, R.string.toast_nonetwork, Toast.LENGTH_SHORT).show();
                } else if (networkInfo.isConnected()) {
                    int type = networkInfo.getType(); // 这个是0是流量，1是 WIfi
                    LogUtils.logi("type =" + type);
                    if (type != ConnectivityManager.TYPE_WIFI) {
                        LogUtils.logi("没有wifi");
                        TextView tv = (TextView) popView.findViewById(R.id.tv_updata_dialog);
                        tv.setText("您现在不是使用wifi状态，更新版本需要较多流量，您需要现在更新吗？");

                        upData.setOnClickListener(new NoDoubleClickListener() {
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

        upDataPopup.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * 下载文件
     *
     * @param path
     */
    private void downloadNewVersion(String path) {
        isDownLoading = true;
        final NotificationUtil notificationUtil = new NotificationUtil(this);
        notificationUtil.showNotification("企聆通",1001); // 显示下拉进度条

        mDownLoadStartMillis = System.currentTimeMillis(); //开始下载时间

        OkHttpUtils.get().url(path).build().execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath() + "/renli/download", "从化·仁里集.apk") {
            @Override
            public void onError(Call call, Exception e, int id) {
                String exception = "java.io.FileNotFoundException";

                boolean equals = e.toString().contains(exception);
                LogUtils.logi("onError" + e.toString());
                if (equals) {
                    Toast.makeText(UserActivity.this, "无法将更新包保存到本地文件，请检查是否禁止本应用保存文件的权限", Toast.LENGTH_SHORT).show();
                }
                notificationUtil.cancelNotification(1001);
            }

            @Override
            public void onResponse(File response, int id) {
                if (!isSignedLikeThisApp(response)) {
                    LogUtils.logi("更新包签名不一致");
                    response.delete();
                    notificationUtil.cancelNotification(1001);
                    Toast.makeText(UserActivity.this, "更新包无效，请稍后重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent install = new Intent();
                install.setAction(Intent.ACTION_VIEW);
                install.setDataAndType(Uri.fromFile(response),
                        "application/vnd.android.package-archive");
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(install);

            }

            @Override
            public void inProgress(float progress, long total, int id) {
                super.inProgress(progress, total, id);
                long downLoadCurrMillis = System.currentTimeMillis(); //每次更新进度的时间
                if ((downLoadCurrMillis - mDownLoadStartMillis) > 500) {
                    mDownLoadStartMillis = downLoadCurrMillis;
                    notificationUtil.updateNotification(1001, (int) (progress * 100));
                }


            }
        });
        LogUtils.logi("更新的下载地址是" + path);
    }

    // 下载的安装包须与当前应用包名相同且签名一致
    private boolean isSignedLikeThisApp(File apk) {
        if (apk == null || !apk.isFile()) {
            return false;
        }
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }


    @Override
    public void onClick(int which) {
        toLoginPage();
        MyConfig.appUserName = "";
        MyConfig.appUserID = "";
        MyConfig.isMember = false;
        MyConfig.userDeptID = "";
        MyConfig.currDeptID = "";
        MyConfig.deptName = "";
        MyConfig.currDeptName = "";

        Pref_utils.putString(getApplicationContext(), "userId", "");
        Pref_utils.putString(getApplicationContext(), "password", "");
    }

    private void toLoginPage() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private boolean isDownLoading = false;

    @Subscribe
    public void refreshHarvestList(RefreshListEvent event){
        if (event.typeCode == 5002){
            getHarvestList(mYear.getText().toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
