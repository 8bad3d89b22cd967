/*
 * Runs the login screen in three modes held in loginType: account and password (0), phone number
 * plus SMS code (1), and a device-verification view (2) shown when the server reports the device
 * as unverified. A button tap queues a message on mHandler, which calls login(). login() checks
 * the phone-state permission, reads the device ID, validates the fields and posts JSON to the
 * server. On success, initUserInfo fills the static MyConfig fields, then verificationCompleted
 * either saves preferences and posts UserLoginEvent, or the screen switches to the verification
 * layout. EventBus subscribers open the main screen or close this one, and a Timer counts down the
 * SMS resend lock.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBean;
import cn.com.torvivex.rlinfoplatform.beans.UserLoginBean;
import cn.com.torvivex.rlinfoplatform.broadcast.NetWorkReceiver;
import cn.com.torvivex.rlinfoplatform.eventbus.AppEvent;
import cn.com.torvivex.rlinfoplatform.eventbus.IdentityLoginEvent;
import cn.com.torvivex.rlinfoplatform.eventbus.UserLoginEvent;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.Pref_utils;
import cn.com.torvivex.rlinfoplatform.utils.StringUtils;
import cn.com.torvivex.rlinfoplatform.utils.RabbitMQManager;
import cn.com.torvivex.rlinfoplatform.utils.ToastUtils;
import cn.jpush.sms.SMSSDK;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

import me.drakeet.materialdialog.MaterialDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.et_user)
    EditText userID;// 用户ID
    @BindView(R.id.et_password)
    EditText password;// 密码
    /**
     * Current mode: 0 is account login, 1 is SMS login and 2 is device verification. smsLogin sets
     * 1, a login response for an unverified device sets 2, and navi resets it to 0.
     */
    private int loginType = 0;
    private MyListener mListener;

    private DisplayMetrics metrics;

    /**
     * Fraction of screen height used for each input row. For example, 1920 px × 0.07 gives rows of
     * 134 px.
     */
    private final double EDITTEXT_HEIGHT_SCALE = 0.07;

    private final double LOGIN_BTN_SCALE = 0.07;

    /**
     * Filled from the account field in login() and saved by verificationCompleted. It is empty
     * when initViews runs, so the clear button starts hidden.
     */
    private String user_ID = "";

    private String user_password = "";

    private TextView environment;

    private Timer timer;

    private TimerTask timerTask;

    /**
     * Seconds left in the SMS resend countdown. startTimer sets it and each timer tick lowers it
     * by one.
     */
    private int timess;

    @BindView(R.id.fl_login_clean_username)
    FrameLayout cleanUserName;

    @BindView(R.id.fl_login_clean_password)
    FrameLayout cleanPassWord;

    /**
     * Static so initUserInfo can read it. initViews loads it from preferences, and login()
     * overwrites it with the device ID read from TelephonyManager.
     */
    public static String IMEI;// 手机IMEI

    private Dialog progressDialog;

    /**
     * Chosen inside login() from the HOST_PORT value current at that moment, so a later
     * environment switch changes it.
     */
    private String login_path;

    /**
     * Every message, whatever its code, runs login() on the main thread. The button sends with a
     * zero delay, so login() runs on a later pass of the message loop rather than inside the click
     * callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            login();
        }
    };
    private NetWorkReceiver networkReceiver;

    @BindView(R.id.tv_login_hint)
    TextView hint;

    private MaterialDialog mMaterialDialog;

    @BindView(R.id.iv_toolbar_naviIcon)
    ImageView naviIcon;

    @BindView(R.id.tv_login_phoneNo)
    TextView phoneNo;

    @BindView(R.id.ll_login_verifyLayout)
    LinearLayout verifyLayout;

    @BindView(R.id.ll_login_inputLayout)
    LinearLayout inputLayout;

    @BindView(R.id.ll_login_smsLayout)
    LinearLayout mSmsLayout;

    @BindView(R.id.et_phoneNum)
    EditText mInputPhoneNum;

    @BindView(R.id.tv_sms_resend)
    TextView mSMSResend;

    @BindView(R.id.et_verificationCode)
    EditText mVerificationCode;

    @BindView(R.id.btn_login)
    Button mLogin_btn;

    /**
     * ID returned by a successful SMS send. It is sent with an SMS login (mode 1) and stays null
     * until a send succeeds.
     */
    private String messageID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // Registers for events before any screen can post a login or register event back here;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        metrics = RLIApplication.getMetrics();

        // Listens for a custom action that onResume broadcasts, so the receiver runs on every
        // resume.
        networkReceiver = new NetWorkReceiver(getApplicationContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.torvivex.broadcast.NETWORKINFO");
        registerReceiver(networkReceiver, filter);

        mListener = new MyListener();
        initViews();

        //服务器问候
        String path = RLIapi.HOST_PORT.concat("/api/V2/user/GetAppGreeting");
        LogUtils.logi("path ="+path);
        // Fetches the greeting asynchronously and shows its ReturnData in the hint text once the
        // response arrives.
        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                JsonCommonBean jsonCommonBean = JSONObject.parseObject(response, JsonCommonBean.class);
                LogUtils.logi("response ="+response);
                hint.setText(jsonCommonBean.ReturnData);
            }
        });

        // Asks for the phone-state permission at start-up so it is usually granted by the time the
        // user taps login.
        getPermission();
    }

    /**
     * Request code that onRequestPermissionsResult matches to recognise this permission request.
     */
    private final int REQUEST_ALL_PERMISSION = 60050;

    /**
     * Returns true only when the permission is already granted. Otherwise it starts the system
     * request and returns false, so a login() call that gets false sends nothing and the user must
     * tap login again.
     */
    private boolean getPermission() {
        boolean granted = false;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            LogUtils.logi("没有权限");
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_ALL_PERMISSION);

        } else {
            granted = true;
        }
        return granted;
    }

    private boolean isReadGranted;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_ALL_PERMISSION:
                isReadGranted = true;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        isReadGranted = false;
                        break;
                    }
                }
                if (!isReadGranted) {
                    openAppDetails();
                }
                break;
        }
    }

    /**
     * Shows a dialog whose positive button opens this app's system settings page. The package URI
     * selects the page for this app, and cancel only closes the dialog.
     */
    private void openAppDetails() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("登录需要绑定手机，请到 “应用信息 -> 权限” 中授予");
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

    /**
     * 初始化界面
     */
    private void initViews() {
        // This local variable shadows the field of the same name, but both come from
        // RLIApplication.getMetrics().
        DisplayMetrics metrics = RLIApplication.getMetrics();
        // Row height is the screen height times the scale, but never less than the field's minimum
        // height. Width 0 with weight 1 lets the field fill the rest of its row.
        int editText_height = (int) (this.metrics.heightPixels * EDITTEXT_HEIGHT_SCALE);
        LinearLayout.LayoutParams EditTextParams = new LinearLayout.LayoutParams(
                0, Math.max(editText_height, userID.getMinimumHeight()));
        EditTextParams.weight = 1;

        IMEI = Pref_utils.getString(getApplicationContext(), "IMEI", "");

        userID.setSingleLine(true);
        userID.setLayoutParams(EditTextParams);
        userID.setText(user_ID);
        userID.addTextChangedListener(userNameWatcher);

        password.setSingleLine(true);
        password.setTransformationMethod(PasswordTransformationMethod
                .getInstance());
        password.setText(user_password);

        // The same params object is reused for the password field, with a 1 px top margin added.
        EditTextParams.setMargins(0, 1, 0, 0);
        password.setLayoutParams(EditTextParams);
        password.addTextChangedListener(passWordWatcher);

        // Button height scales with screen width. For example, 1080 px × 0.11159 gives 120 px.
        FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                (int) (metrics.widthPixels * 0.11159));
        mLogin_btn.setLayoutParams(btnParams);
        mLogin_btn.setOnClickListener(mListener);

        RelativeLayout regisBtnLayout = (RelativeLayout) findViewById(R.id.rl_regis_btn_layout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Top margin of 5% of screen width, for example 54 px at 1080 px. The register row and the
        // identity-login row share this params object.
        layoutParams.setMargins(0, (int) (metrics.widthPixels * 0.05), 0, 0);
        regisBtnLayout.setLayoutParams(layoutParams);
        TextView regisBtn = (TextView) findViewById(R.id.btn_to_regis);

        View identityLoginBtnLayout = findViewById(R.id.rl_identityLogin_btn_layout);
        identityLoginBtnLayout.setLayoutParams(layoutParams);

        regisBtn.setOnClickListener(mListener);
        findViewById(R.id.btn_to_identityLogin).setOnClickListener(mListener);

        FrameLayout.LayoutParams btm_params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                (int) (this.metrics.heightPixels * 0.07));
        btm_params.setMargins(0, (int) (0f * this.metrics.density), 0, 0);

        // Each clear button is shown only when its field starts with text. After that the text
        // watchers control it.
        if ("".equals(user_ID)) {
            cleanUserName.setVisibility(View.INVISIBLE);
        } else {
            cleanUserName.setVisibility(View.VISIBLE);
        }
        cleanUserName.setOnClickListener(mListener);

        if (!"".equals(user_password)) {
            cleanPassWord.setVisibility(View.VISIBLE);
        }
        cleanPassWord.setOnClickListener(mListener);

        // 初始化自定义dialog
        progressDialog = new Dialog(LoginActivity.this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        TextView msg = (TextView) progressDialog
                .findViewById(R.id.id_tv_loadingmsg);
        msg.setText("登录中，请稍候");

        initPopupWindows();
        environment = (TextView) findViewById(R.id.change_environment);
        // Opens the environment dialog, ignores rapid repeat taps and resets the tap counter used
        // by changeEnvironment.
        environment.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mMaterialDialog.show();
                clickDialog = 0;
            }
        });

        // The environment switch is visible only when HOST_PORT equals one specific configured
        // value.
        if("http://192.168.32.237:8901".equals(RLIapi.HOST_PORT)){
            environment.setVisibility(View.VISIBLE);
        }
    }

    private int clickDialog;

    /**
     * Builds the environment dialog. Each radio choice overwrites the static RLIapi.HOST_PORT,
     * which every later path in this class is built from: greeting excluded, it covers login, SMS
     * and identity URLs.
     */
    private void initPopupWindows() {
        mMaterialDialog = new MaterialDialog(this);
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.select_address, null);

        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg_select_address);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                LogUtils.logi("被点击的ID是"+checkedId);
                switch (checkedId){
                    case R.id.rb_8888 :
                        RLIapi.HOST_PORT = "http://192.168.32.230:8888";
                        environment.setText("当前环境:开发");
                        mMaterialDialog.dismiss();
                        break;
                    case R.id.rb_8901 :
                        RLIapi.HOST_PORT = "http://192.168.32.230:8901";
                        Toast.makeText(LoginActivity.this, "修改成功，请重新登陆账号", Toast.LENGTH_SHORT).show();
                        environment.setText("当前环境:测试");
                        mMaterialDialog.dismiss();
                        break;
                    case R.id.rb_8912 :
                        RLIapi.HOST_PORT = "http://203.0.113.1:8912";
                        Toast.makeText(LoginActivity.this, "修改成功，请重新登陆账号", Toast.LENGTH_SHORT).show();
                        environment.setText("当前环境:正式");
                        mMaterialDialog.dismiss();
                        break;
                }
            }
        });
        mMaterialDialog.setView(view);
        mMaterialDialog.setCanceledOnTouchOutside(true);
        final EditText editText = (EditText) view.findViewById(R.id.et_environment);
        View btn_ok = view.findViewById(R.id.btn_environment);
        // Uses the typed text as the host exactly as entered, with no format check.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String hostPort = editText.getText().toString();
                RLIapi.HOST_PORT = hostPort;
                mMaterialDialog.dismiss();
            }
        });
    }

    /**
     * Counts taps on the given view. The fifth tap pushes the count past 4, opens the environment
     * dialog and resets the count to 0.
     */
    private void changeEnvironment(TextView version) {
        version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickDialog++;
                LogUtils.logi("clickDialog ="+clickDialog);
                if (clickDialog > 4) {
                    LogUtils.logi("进来 ="+clickDialog);
                    mMaterialDialog.show();
                    clickDialog = 0;
                }
            }
        });
    }

    /*
     * 添加文本输入栏文本监听器
     */
    private TextWatcher userNameWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        // The clear button is visible when the change starts after position 0, or when it is a
        // single character inserted at position 0. Any other change at position 0 hides it, for
        // example deleting the only character so the field becomes empty.
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (start > 0) {
                cleanUserName.setVisibility(View.VISIBLE);
            } else if (start == 0 && count == 1) {
                cleanUserName.setVisibility(View.VISIBLE);
            } else {
                cleanUserName.setVisibility(View.INVISIBLE);
            }
        }
    };
    private TextWatcher passWordWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        // Same visibility rule as the account field, applied to the password clear button.
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (start > 0) {
                cleanPassWord.setVisibility(View.VISIBLE);
            } else if (start == 0 && count == 1) {
                cleanPassWord.setVisibility(View.VISIBLE);
            } else {
                cleanPassWord.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * 按钮监听器
     */
    private class MyListener extends NoDoubleClickListener {

        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {

                case R.id.fl_login_clean_username:
                    if (null != userID) {
                        userID.setText("");
                    }

                    break;
                case R.id.fl_login_clean_password:
                    if (null != password) {
                        password.setText("");
                    }

                    break;
                // Modes 0 and 1 both queue login() through mHandler. Mode 2 opens the SMS
                // verification screen and passes the device ID under the key "ID".
                case R.id.btn_login:
                    if(loginType == 0){
                        mHandler.sendEmptyMessageDelayed(-1, 0);
                    }else if (loginType == 1){
                        mHandler.sendEmptyMessageDelayed(-1, 0);
                    }else if (loginType == 2) {

                        Intent verificationCodeActivity = new Intent(LoginActivity.this, SMSVerificationActivity.class);
                        verificationCodeActivity.putExtra("ID", IMEI);
                        startActivity(verificationCodeActivity);
                    }
                    break;
                case R.id.btn_to_regis:
                    Intent toRegis = new Intent(LoginActivity.this, RegisterActivity.class);
                    startActivity(toRegis);
                    break;
                // The identity-login URL is built from the HOST_PORT in effect at the time of the
                // click.
                case R.id.btn_to_identityLogin:
                    Intent toIdentity = new Intent(LoginActivity.this, TFPLoginActivity.class);
                    toIdentity.putExtra("title", "身份认证登录");
                    toIdentity.putExtra("url", RLIapi.HOST_PORT.concat("/TFP/Login"));
                    startActivity(toIdentity);
                default:
                    break;
            }
        }
    }

    /**
     * When checked, both credential fields are disabled. When unchecked, both are enabled again.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            userID.setEnabled(false);
            password.setEnabled(false);
        } else {
            userID.setEnabled(true);
            password.setEnabled(true);
        }
    }

    private void login() {

        boolean result = false;
        JSONObject params = new JSONObject();
        // Without the permission, getPermission starts the request and the method sends nothing.
        // The user has to tap login again after granting it.
        result = getPermission();
        if (result) {
            //获取手机IMEI
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // Reading the device ID needs the phone-state permission, which is why the permission
            // check comes first.
            IMEI = telephonyManager.getDeviceId();

            if (loginType == 0){
                user_ID = userID.getText().toString();
                user_password = password.getText().toString();
                // Checks run in order: both fields empty, then account empty, then password empty.
                // Each shows its own toast and returns before any request is sent.
                if ("".equals(user_ID) && "".equals(user_password)) {
                    Toast.makeText(LoginActivity.this,R.string.toast_un_and_pw_null,
                            Toast.LENGTH_SHORT).show();
                    return;
                } else if ("".equals(user_ID)) {
                    Toast.makeText(LoginActivity.this,R.string.toast_username_null,
                            Toast.LENGTH_SHORT).show();
                    return;
                } else if ("".equals(user_password)) {
                    Toast.makeText(LoginActivity.this,R.string.toast_password_null,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                login_path = RLIapi.HOST_PORT.concat("/Api/V2/User/Login");

                params.put("appLoginID",user_ID);
                params.put("password",user_password);
                params.put("deviceIMEI",IMEI);
                params.put("loginType","0");

            } else if (loginType == 1) {
                String imputPhone = mInputPhoneNum.getText().toString();
                String verificationCode = mVerificationCode.getText().toString();

                if ("".equals(imputPhone)){
                    Toast.makeText(LoginActivity.this,"请输入验证手机号",
                            Toast.LENGTH_SHORT).show();
                    return;
                }else if("".equals(verificationCode)){
                    Toast.makeText(LoginActivity.this,"请输入短信验证码",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // Uses the same path as account login. The "loginType" value tells the two apart,
                // the SMS code is sent in the password slot, and messageID comes from the last
                // successful SMS send.
                login_path = RLIapi.HOST_PORT.concat("/Api/V2/User/Login");

                params.put("appLoginID",imputPhone);
                params.put("password",verificationCode);
                params.put("messageID",messageID);
                params.put("deviceIMEI",IMEI);
                params.put("loginType","1");
            }

            // The progress dialog and the FINISH_ACTIVITY event both go out before the request is
            // sent, not after the reply.
            progressDialog.show();
            LogUtils.logi("path =" + login_path);
            EventBus.getDefault().post(new AppEvent<>(AppEvent.FINISH_ACTIVITY));
            HttpRequestUtils.okHttpUtilsRequest(login_path,params.toJSONString(), new RequestCallback() {
                @Override
                public void onResponse(String response) {
                    LogUtils.logi(response.toString());
                    UserLoginBean userLogin = JSON.parseObject(response.toString(),UserLoginBean.class);
                    progressDialog.dismiss();
                    // MyConfig is filled before the branch, so verificationCompleted and the next
                    // screens read the new user data.
                    if (userLogin.IsSuccess){
                        initUserInfo(userLogin);

                        if (userLogin.IsVerifyDevice) {
                            verificationCompleted();
                        } else {
                            //设备未验证，先短信验证
                            loginType = 2;
                            phoneNo.setText(StringUtils.HiddenString(userLogin.Telphone));
                            inputLayout.setVisibility(View.INVISIBLE);
                            mSmsLayout.setVisibility(View.GONE);
                            verifyLayout.setVisibility(View.VISIBLE);
                            naviIcon.setVisibility(View.VISIBLE);
                        }
                    }
                    // The server's message is shown in a toast on both success and failure.
                    Toast.makeText(getApplicationContext(), userLogin.Message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * In SMS mode (1) it saves blank credentials plus the serialized user info. In other modes it
     * saves the credentials and a blank user info. The device ID is always saved, then the
     * UserLoginEvent post reaches userLoginEvent here.
     */
    private void verificationCompleted() {
        LogUtils.logi("写入IEMI"+IMEI);
        Pref_utils.putString(getApplicationContext(), "userId", loginType == 1 ? "" : user_ID);
        Pref_utils.putString(getApplicationContext(), "password", loginType == 1 ? "" : user_password);
        Pref_utils.putString(getApplicationContext(), "UserInfo", loginType == 1 ? JSON.toJSONString(MyConfig.userLogin) : "");
        Pref_utils.putString(getApplicationContext(), "IMEI", IMEI);
        EventBus.getDefault().post(new UserLoginEvent());

    }

    public void sendSmsMessage(){
        String phoneNum = mInputPhoneNum.getText().toString();
        // Sends only when the number is non-empty and exactly 11 characters long. messageID is
        // updated only when the response reports success.
        if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11) {
            String path = RLIapi.HOST_PORT.concat("/api/system/SendSmsMessage");
            JSONObject params = new JSONObject();
            params.put("mobile", phoneNum);
            HttpRequestUtils.okHttpUtilsRequest(path, params.toJSONString(), new RequestCallback() {
                @Override
                public void onResponse(String response) {
                    LogUtils.logi("response"+response);
                    JsonCommonBean commonBean = JSONObject.parseObject(response, JsonCommonBean.class);
                    if(commonBean.IsSuccess){
                        messageID = commonBean.ReturnData;
                    }
                }
            });
        } else {
            ToastUtils.showShortToast("请正确输入要验证的手机号码");
        }
    }

    private boolean sending = false;

    @OnClick(R.id.tv_sms_resend)
    public void resendSms(){
        // The sending flag blocks new sends until stopTimer clears it. The countdown starts before
        // the number is checked, so an invalid number still locks resend until the countdown ends.
        if(!sending){
            sending = true;
            startTimer();
            sendSmsMessage();
        }
    }

    private void startTimer() {
        // 获取短信的不可重发时长
        timess = (int) (SMSSDK.getInstance().getIntervalTime() / 1000);
        mSMSResend.setText("短信验证");
        // 添加计时器
        if (timerTask == null) {
            // Ticks run their UI work through runOnUiThread because TimerTask runs on the timer's
            // own thread.
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    LoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timess--;
                            if (timess <= 0) {
                                stopTimer();
                            } else {
                                mSMSResend.setText("重新发送（" + timess + "）");
                            }
                        }
                    });
                }
            };
        }
        // A cancelled Timer or TimerTask cannot be scheduled again. stopTimer therefore sets both
        // to null, so the next start creates fresh ones.
        if (timer == null) {
            timer = new Timer();
        }
        // The first tick fires after one second, then one fires every second.
        timer.schedule(timerTask, 1000, 1000);
    }

    // 停止计时器
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        mSMSResend.setText("重新发送");
        mSMSResend.setClickable(true);
        sending = false;
    }

    @OnClick(R.id.iv_toolbar_naviIcon)
    public void navi() {
        switch (loginType){
            case 0:
                break;
            case 1:
                inputLayout.setVisibility(View.VISIBLE);
                mSmsLayout.setVisibility(View.GONE);
                naviIcon.setVisibility(View.INVISIBLE);
                break;
            case 2:
                inputLayout.setVisibility(View.VISIBLE);
                verifyLayout.setVisibility(View.GONE);
                naviIcon.setVisibility(View.INVISIBLE);
                break;
        }
        loginType = 0;
    }

    @OnClick(R.id.tv_login_phoneNo)
    public void smsLogin() {
        inputLayout.setVisibility(View.INVISIBLE);
        mSmsLayout.setVisibility(View.VISIBLE);
        naviIcon.setVisibility(View.VISIBLE);
        loginType = 1;
    }

    /**
     * Copies the login reply into static MyConfig fields. When IMEI is still null it falls back to
     * the stored value, because the exchange name joins project ID, mine ID and IMEI with commas.
     */
    public static void initUserInfo(UserLoginBean userLogin){
        MyConfig.userLogin = userLogin;
        MyConfig.appUserName = userLogin.Name;
        MyConfig.appUserID = userLogin.ID;
        if(LoginActivity.IMEI==null) {
            LoginActivity.IMEI = Pref_utils.getString(RLIApplication.getAppContext(), "IMEI", "");
        }
        RabbitMQManager.EXCHANGE_NAME = RLIapi.PROJECT_ID + "," + userLogin.MineID + "," +IMEI;

        MyConfig.isMember = userLogin.IsMember;
        MyConfig.isVerifyed = userLogin.IsVerifyed;
        MyConfig.userDeptID = userLogin.DeptID;
        MyConfig.currDeptID = userLogin.DeptID;
        MyConfig.deptName = userLogin.DeptName;
        MyConfig.currDeptName = userLogin.DeptName;
        MyConfig.mineID = userLogin.MineID;

        MyConfig.deptType = userLogin.DeptType;

        MyConfig.accentGroupData.setGroupID(MyConfig.userLogin.GroupID);
        MyConfig.accentGroupData.setGroupName(MyConfig.userLogin.GroupName);
        MyConfig.accentGroupData.setGroupRelationID(MyConfig.userLogin.GroupRelationID);
    }

    /**
     * Builds the shared user dictionary from MyConfig. Phone and address are added only when a
     * login reply is present.
     */
    public static void setUserDictionary(){
        MyConfig.UserDictionary.put("userID", MyConfig.appUserID);
        MyConfig.UserDictionary.put("userName", MyConfig.appUserName);
        MyConfig.UserDictionary.put("userDeptID", MyConfig.userDeptID);
        MyConfig.UserDictionary.put("userDeptName", MyConfig.deptName);
        MyConfig.UserDictionary.put("currentDeptID", MyConfig.currDeptID);
        MyConfig.UserDictionary.put("currentDeptName", MyConfig.currDeptName);
        MyConfig.UserDictionary.put("isMember",MyConfig.isMember);
        MyConfig.UserDictionary.put("mineID",MyConfig.mineID);
        MyConfig.UserDictionary.put("projectID", RLIapi.PROJECT_ID);
        if (MyConfig.userLogin != null) {
            MyConfig.UserDictionary.put("userPhone",MyConfig.userLogin.Telphone);
            MyConfig.UserDictionary.put("userAddress",MyConfig.userLogin.Address);
        }
    }

    @Subscribe
    public void IdentityLoginEvent(IdentityLoginEvent event) {
        finish();
    }

    private boolean isLogin = false;

    @Subscribe
    public void userLoginEvent(UserLoginEvent event) {
        if(!isLogin) {
            isLogin = true;
            Intent toMainActivity = new Intent(this, NewMainActivity.class);
            startActivity(toMainActivity);
            EventBus.getDefault().post(new UserLoginEvent());
        }
        finish();
    }

    @Subscribe
    public void onUserRegister(AppEvent event) {
        int eventCode = event.getEventCode();
        if (eventCode == AppEvent.USER_REGISTER) {
            userID.setText((String) event.getObj());
            password.setText((String) event.getObj2());
        }else if(eventCode == AppEvent.VERIFICATION_COMPLETED){
            verificationCompleted();
        }
    }

    /**
     * MD5 加密
     */
    public String getMd5FormString(String plaintext)
            throws NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(plaintext.getBytes());
        byte[] digest = md5.digest();
        return toHexString(digest);
    }

    /**
     * Masks each byte to the range 0–255 and pads values below 16 with a zero. For example, byte
     * -1 becomes 255 and gives "ff", and byte 10 gives "0a".
     */
    public static String toHexString(byte[] data) {
        StringBuffer strbuf = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            int value = data[i] & 0x00FF;
            if (value < 0x10) {
                strbuf.append("0");
            }
            strbuf.append(Integer.toHexString(value));
        }
        return strbuf.toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = new Intent();
        intent.setAction("cn.com.torvivex.broadcast.NETWORKINFO");
        sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
        EventBus.getDefault().unregister(this);
        stopTimer();
    }
}
