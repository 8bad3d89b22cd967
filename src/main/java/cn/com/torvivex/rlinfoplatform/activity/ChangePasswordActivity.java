/*
 * Lets the user change their password. The toolbar submit button validates the three fields and,
 * if they pass, sends a GET with the old and new passwords as URL-encoded query parameters. When
 * the "boolean" extra is set, the old-password field and its labels are hidden and the
 * old-password check is skipped. In that mode a successful change also posts
 * VERIFICATION_COMPLETED on EventBus before the screen closes.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.common.BaseAppCompatActivity;
import cn.com.torvivex.rlinfoplatform.eventbus.AppEvent;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class ChangePasswordActivity extends BaseAppCompatActivity {

	private EditText oldPw,newPw,affirmPw;
	/**
	 * From the intent's "boolean" extra, false by default; it selects the mode without the old
	 * password.
	 */
	boolean needHideoldPw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		needHideoldPw = getIntent().getBooleanExtra("boolean",false);
		initViews();
	}

	private void initViews() {
		initToolbar("修改密码");
		setRightImgAndText(R.mipmap.submit_icon, "提交");
		// changePassword is started only from this toolbar button.
		getRightImgView().setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				changePassword();
			}
		});
		oldPw = (EditText) findViewById(R.id.et_changePassword_pw);
		newPw = (EditText) findViewById(R.id.et_changePassword_newPw);
		affirmPw = (EditText) findViewById(R.id.et_changePassword_affirmPw);
		if(needHideoldPw){
			findViewById(R.id.tv_hide1).setVisibility(View.GONE);
			findViewById(R.id.tv_hide2).setVisibility(View.GONE);
			oldPw.setVisibility(View.GONE);
		}
	}

	private void changePassword(){
		final  String password =oldPw.getText().toString();
		final String newPassword1 = newPw.getText().toString();
		final String newPassword2 = affirmPw.getText().toString();
		// Checks run in order and stop at the first failure with a toast: a missing old password
		// (only when that field is shown), an empty new password, an empty confirmation, a space
		// in either new entry, and finally a mismatch between the two new entries.
		if(!needHideoldPw && "".equals(password)){
			Toast.makeText(this,"请输入原密码",Toast.LENGTH_SHORT).show();
		}else if("".equals(newPassword1)){
			Toast.makeText(this,"请输入新的密码",Toast.LENGTH_SHORT).show();
		}else if("".equals(newPassword2)){
			Toast.makeText(this,"请输入新的密码",Toast.LENGTH_SHORT).show();
		}else{
			//密码不能含有空格
			if(newPassword1.contains(" ") || newPassword2.contains(" ")){
				Toast.makeText(this,"新密码不能含有空格",Toast.LENGTH_SHORT).show();
			}else{
				//两次输入的新密码必须一致
				if(!newPassword1.equals(newPassword2)){
					Toast.makeText(this,"两次所输入的新密码不一致，请再次确认新密码",Toast.LENGTH_SHORT).show();
				}else {
					// Uri.encode escapes the passwords so characters such as & or = cannot split
					// the query; appUserID from MyConfig is inserted as is.
					String params = String.format("?appUserID=%s&password=%s&newPassword=%s",MyConfig.appUserID,Uri.encode(password),Uri.encode(newPassword2));
					String path = RLIapi.HOST_PORT + "/Api/User/ChangePassword"+params;
					// the query carries passwords, so only the endpoint is logged
					LogUtils.logi("path ="+RLIapi.HOST_PORT + "/Api/User/ChangePassword");
					OkHttpUtils.get()
							.url(path)
							.build()
							.execute(new StringCallback() {
								@Override
								public void onError(Call call, Exception e, int id) {
									LogUtils.logi("onError"+e.toString());
									// A network error only shows a toast, and the screen stays
									// open.
									Toast.makeText(ChangePasswordActivity.this,"网络异常，修改密码失败，请稍后重试",Toast.LENGTH_SHORT).show();
								}
								@Override
								public void onResponse(String response, int id) {
									// IsSuccess and Message are read straight from the JSON, and
									// the message is shown in both outcomes. Only success closes
									// the screen, so a rejected change leaves the fields filled
									// for another try.
									JSONObject jsonObject = JSON.parseObject(response);
									Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
									String mess = jsonObject.getString("Message");
									if(isSuccess){
										Toast.makeText(ChangePasswordActivity.this,mess,Toast.LENGTH_SHORT).show();
										if(needHideoldPw)
											EventBus.getDefault().post(new AppEvent<>(AppEvent.VERIFICATION_COMPLETED));
										ChangePasswordActivity.this.finish();
									}else{
										Toast.makeText(ChangePasswordActivity.this,mess,Toast.LENGTH_SHORT).show();
									}

								}
							});
				}
			}
		}

	}
}
