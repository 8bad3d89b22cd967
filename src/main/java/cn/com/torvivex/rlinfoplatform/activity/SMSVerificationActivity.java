/*
 * Runs SMS code verification for the logged-in user's phone number. Opening the screen immediately
 * requests a code through the JPush SMS SDK and starts a once-per-second countdown on the resend
 * label. The sending flag blocks further requests until the countdown ends or the request fails.
 * Submitting checks the six-character code with the SDK and, on a match, reports the device model
 * and the ID extra to the server, whose success reply triggers an EventBus event. The timer and
 * its task are shared by startTimer and stopTimer, and onDestroy stops them.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBean;
import cn.com.torvivex.rlinfoplatform.common.BaseAppCompatActivity;
import cn.com.torvivex.rlinfoplatform.eventbus.AppEvent;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.utils.CommonUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.StringUtils;
import cn.com.torvivex.rlinfoplatform.view.PhoneCode;
import cn.jpush.sms.SMSSDK;
import cn.jpush.sms.listener.SmscheckListener;
import cn.jpush.sms.listener.SmscodeListener;

import com.alibaba.fastjson.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 短信验证界面
 */
public class SMSVerificationActivity extends BaseAppCompatActivity {

    /**
     * Seconds left in the current resend countdown, decremented only on the UI thread.
     */
    private int timess;
    /**
     * True from the moment a code request starts until stopTimer runs; while it is true, taps on
     * the resend label do nothing.
     */
    private boolean sending = false;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Value of the launching intent's "ID" extra, sent to the server as deviceIMEI; it is null if
     * the extra is absent.
     */
    private String mIMEI;
    @BindView(R.id.pc_sms_code)
    PhoneCode phoneCode;
    @BindView(R.id.tv_sms_phoneNo)
    TextView mPhoneNo;
    @BindView(R.id.tv_sms_resend)
    TextView mResendBtn;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smsverification);
        mIMEI = getIntent().getStringExtra("ID");

        init();
    }

    private void init() {
        initToolbar("填写验证码");
        // Reads MyConfig.userLogin, so a logged-in user must already be set before this screen
        // opens.
        mPhoneNo.setText("验证码已发送至" + StringUtils.HiddenString(MyConfig.userLogin.Telphone));
        progressDialog = new ProgressDialog(this);
        //输入完成后隐藏软键盘
        phoneCode.setOnInputListener(new PhoneCode.OnInputListener() {
            @Override
            public void onSucess(String code) {
                CommonUtils.hideSoftInput(SMSVerificationActivity.this);
            }

            @Override
            public void onInput(int number) {

            }
        });
        //开始发送短信
        resendSms();
    }

    private boolean getPermission() {
        boolean hasPermission = true;
        //检查读取手机状态权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            //没有权限
            LogUtils.logi("没有权限");
            hasPermission = false;
        }
        return hasPermission;
    }

    /**
     * 添加验证码发送成功信息
     */
    private void addVerificationInfo() {
        String url_addVerificationInfo = RLIapi.HOST_PORT + "/Api/Verify/v1/UserDeviceInfo/AddVerificationInfo";
        LogUtils.logi("" + MyConfig.userLogin.MineID);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("projectID", "xlt");
        jsonObject.put("userID", MyConfig.userLogin.ID);
        jsonObject.put("mineID", MyConfig.userLogin.MineID);
        jsonObject.put("deviceModel", android.os.Build.MODEL);
        jsonObject.put("deviceIMEI", mIMEI);
        // The JSON built above is the request body, and only onResponse is handled here.
        HttpRequestUtils.okHttpUtilsRequest(url_addVerificationInfo, jsonObject.toJSONString(), new RequestCallback() {
            @Override
            public void onResponse(String result) {
                LogUtils.logi("response" + result);
                JsonCommonBean commonBean = JSONObject.parseObject(result, JsonCommonBean.class);
                // VERIFICATION_COMPLETED is posted only when the server reports success; any other reply is
                // just logged.
                if (commonBean.IsSuccess) {
                    //提交成功后发送事件通知
                    EventBus.getDefault().post(new AppEvent<>(AppEvent.VERIFICATION_COMPLETED));
                }
            }
        });
    }

    @OnClick(R.id.tv_sms_resend)
    public void resendSms() {
        // Guards against overlapping requests. The countdown starts before the SDK call, so the
        // flag and the label change together.
        if (!sending) {
            sending = true;
            startTimer();
            SMSSDK.getInstance().getSmsCodeAsyn(MyConfig.userLogin.Telphone, "1", new SmscodeListener() {
                @Override
                public void getCodeSuccess(String uuid) {
                    //验证码发送成功
                }

                @Override
                public void getCodeFail(int i, String s) {
                    // On failure the countdown is cancelled at once, which also clears sending so
                    // the user can tap resend again.
                    stopTimer();
                    Toast.makeText(SMSVerificationActivity.this,"验证出错",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    //提交短信验证码数据
    @OnClick(R.id.btn_submit)
    public void submit() {
        String code = phoneCode.getPhoneCode();
        // Example: an input of "12345" is rejected here without any SDK call, because only exactly
        // six characters reach checkSmsCodeAsyn.
        if (TextUtils.isEmpty(code) || code.length() != 6) {
            //验证码有效性验证
            Toast.makeText(this, "请输入完整的6位验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog.setTitle("正在验证...");
        progressDialog.show();
        SMSSDK.getInstance().checkSmsCodeAsyn(MyConfig.userLogin.Telphone, code, new SmscheckListener() {
            @Override
            public void checkCodeSuccess(String s) {
                // The progress dialog is closed in both outcomes before the toast appears.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(SMSVerificationActivity.this, "验证成功", Toast.LENGTH_SHORT).show();
                // The server call happens only after the SDK confirms the code.
                addVerificationInfo();
            }

            @Override
            public void checkCodeFail(int i, String s) {
                LogUtils.logi("errCode =" + i);
                LogUtils.logi("errmsg =" + s);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(SMSVerificationActivity.this, "验证码不正确", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void startTimer() {
        // Converts the SDK's resend interval from milliseconds to whole seconds. An interval of
        // 60000 gives a 60-second countdown, and 60500 is truncated to 60.
        timess = (int) (SMSSDK.getInstance().getIntervalTime() / 1000);
        mResendBtn.setText("短信验证");

        // The task is reused only while it has not been cancelled. stopTimer nulls it because a
        // cancelled TimerTask cannot be scheduled again.
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's background thread, so the counter change and
                    // the view update are posted to the UI thread.
                    SMSVerificationActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            timess--;
                            // Trace with timess at 60: the first tick, after one second, shows 59.
                            // The sixtieth tick reaches 0 and calls stopTimer, which restores the
                            // label and re-enables resend.
                            if (timess <= 0) {
                                stopTimer();
                            } else {
                                mResendBtn.setText("重新发送（" + timess + "）");
                            }
                        }
                    });
                }
            };
        }

        // A cancelled Timer rejects new tasks, so a fresh instance is made after each stopTimer.
        if (timer == null) {
            timer = new Timer();
        }
        // The first tick comes one second after scheduling, then one every second.
        timer.schedule(timerTask, 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy stops further ticks from updating mResendBtn after the
        // activity is torn down.
        stopTimer();
        super.onDestroy();
    }

    /**
     * Can run more than once: the null checks skip objects already released, while the label,
     * clickability and flag are reset each time.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        mResendBtn.setText("重新发送");
        mResendBtn.setClickable(true);
        sending = false;
    }
}
