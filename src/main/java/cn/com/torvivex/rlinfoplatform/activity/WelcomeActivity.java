/*
 * Shows a full-screen splash image for 3 seconds, then opens the guide pages, the main page or the
 * login page. onCreate reads the saved credentials and may start an asynchronous login. It then
 * posts a delayed message to mHandler. The login callback and the saved-user-info branch both
 * write LoginComplete, and the handler reads that flag only when the message fires. A login
 * response that arrives after the 3 seconds therefore has no effect on where the user is sent.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.UserLoginBean;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.Pref_utils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 启动页
 * 无标签和标题
 * 步骤：
 * 自动登录
 * 1.启动页显示3s画面
 * 2.if isFrist 用户第一次进入软件 跳转到GuidePagesActivity(新功能引导界面) else 跳转到NewMainActivity(主页) 或者 LoginActivity (登录页)
 */
public class WelcomeActivity extends AppCompatActivity {

    /**
     * What identifies the single delayed message; onDestroy removes it by this value so a
     * destroyed splash never starts the next screen.
     */
    private final int MSG_START = 1001;
    /**
     * Stays false unless saved user info exists or the network login succeeds with a verified
     * device before the delayed message is handled.
     */
    private boolean LoginComplete = false;
    private String user_ID;
    private String user_password;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Defaults to true, so an install with no stored flag always goes to the guide pages
            // first.
            boolean isFristLogin = Pref_utils.getBoolean(WelcomeActivity.this, "isFirstLogin", true);
            if (isFristLogin == true) {
                //是第一次使用APP则进入新功能引导界面
                Intent intent = new Intent(WelcomeActivity.this, GuidePagesActivity.class);
                startActivity(intent);
            } else {
                LogUtils.logi("user_ID =" + user_ID);
                // Logs the same credential test that onCreate uses to decide whether to log in.
                LogUtils.logi("" + ((!TextUtils.isEmpty(user_ID) || (!TextUtils.isEmpty(user_password)) ? true : false)));
                if (LoginComplete == true) {
                    //自动登录成功且设备已验证 则跳转到主页面
                    Intent intent = new Intent(WelcomeActivity.this, NewMainActivity.class);
                    startActivity(intent);
                } else {
                    //未登录则进入登录页
                    Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                }


            }
            // Finishing here removes the splash from the back stack, so Back from the next screen
            // does not return to it.
            WelcomeActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the app is relaunched while its task already exists, the splash closes at once and
        // posts no message, leaving the existing screen in front.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            //如果当前Activity已经启动,则直接结束,不再执行后面的代码
            finish();
        } else {
            //不加载布局,直接显示一张图片
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);//设置按照宽高比缩放图片,并且是充满屏幕的
            imageView.setBackgroundResource(ProjectDifferenceManager.getWelcomePageBg());
            setContentView(imageView);

            //用SP获取用户信息(用户名与密码)
            user_ID = Pref_utils.getString(getApplicationContext(), "userId", "");
            user_password = Pref_utils.getString(getApplicationContext(), "password", "");
            // Either stored value being non-empty is enough to try a network login; the saved
            // UserInfo branch is only used when both are empty.
            if (!TextUtils.isEmpty(user_ID) || (!TextUtils.isEmpty(user_password))) {
                Login();
            } else if (!TextUtils.isEmpty(Pref_utils.getString(getApplicationContext(), "UserInfo", ""))) {
                //短信或身份认证登录保存的用户信息
                LoginActivity.initUserInfo(JSON.parseObject(Pref_utils.getString(getApplicationContext(), "UserInfo", ""), UserLoginBean.class));
                // The saved-info path counts as logged in with no server call and no device check.
                LoginComplete = true;
            }
            //延迟3s执行
            mHandler.sendEmptyMessageDelayed(MSG_START, 3000);

        }

    }

    @Override
    protected void onDestroy() {
        // Without this, the pending message could still run after destruction and open another
        // activity.
        mHandler.removeMessages(MSG_START);
        super.onDestroy();
    }

    /**
     * @return void
     * @描述 登陆
     * 若存在用户登陆信息则自动登陆
     */
    private void Login() {
        //设备ID
        String deviceIMEI = Pref_utils.getString(getApplicationContext(), "IMEI", "");

        // Posts a JSON body with the stored ID, password and device IMEI; loginType is sent as the
        // string "0".
        String login_path = RLIapi.HOST_PORT.concat("/Api/V2/User/Login");
        JSONObject params = new JSONObject();
        params.put("appLoginID", user_ID);
        params.put("password", user_password);
        params.put("deviceIMEI", deviceIMEI);
        params.put("loginType", "0");
        HttpRequestUtils.okHttpUtilsRequest(login_path, params.toJSONString(), new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("response =" + response);
                UserLoginBean userLogin = JSON.parseObject(response, UserLoginBean.class);
                // A failed login only shows the server message; LoginComplete stays false, so the
                // handler falls through to the login page.
                if (userLogin.IsSuccess) {
                    //登陆成功
                    Toast.makeText(getApplicationContext(), R.string.toast_loginOK, Toast.LENGTH_SHORT).show();
                    //初始化用户信息
                    LoginActivity.initUserInfo(userLogin);

                    // Success alone is not enough: an unverified device is still sent to the login
                    // page even though user info was initialised.
                    if (userLogin.IsVerifyDevice == true){
                        LoginComplete = true;
                    }

                } else {
                    //登陆失败
                    Toast.makeText(getApplicationContext(), userLogin.Message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
