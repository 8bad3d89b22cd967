/*
 * Collects registration details, validates them in a fixed order and posts them as JSON to the
 * user register endpoint. Department and community are chosen in separate picker screens started
 * for result, and onActivityResult stores their names and IDs. A community can be picked only
 * after a department, because the department ID is passed to the community picker. Validation
 * messages go through one reused Toast field. On success a dialog shows the server message, and
 * confirming it posts an AppEvent with the login name and password on the default EventBus and
 * closes the screen. A broadcast receiver kept for the whole activity lifetime also closes it on a
 * FINISH action.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindColor;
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
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class RegisterActivity extends BaseAppCompatActivity {
    /**
     * Created by the first validation failure that finds it null and then reused with setText, so
     * repeated failures change the text of one toast instead of queuing several.
     */
    Toast toast = null;

    @BindView(R.id.tv_toolbar_rightBtn)
    TextView mRightBtn;
    @BindColor(R.color.toolbar_complete_btn1)
    int mToolbarBtnColor1;
    @BindColor(R.color.toolbar_complete_btn2)
    int mToolbarBtnColor2;
    /**
     * Two rounded backgrounds for the toolbar's right button, one for each bound color.
     */
    private GradientDrawable mRightBtnDrawable1, mRightBtnDrawable2;

    @BindView(R.id.et_regis_user_name)
    EditText mUserName;
    @BindView(R.id.et_regis_IDnum)
    EditText mId;
    @BindView(R.id.tv_regis_department)
    TextView mDepartment;
    @BindView(R.id.tv_regis_community)
    TextView mCommunity;
    @BindView(R.id.et_regis_phone_num)
    EditText mPhoneNum;
    @BindView(R.id.et_regis_login_name)
    EditText mLoginName;
    @BindView(R.id.et_regis_password)
    EditText mPassword;
    @BindView(R.id.et_regis_verification)
    EditText mVerification;
    private String selectDepart;

    /**
     * Matched against one character at a time in submit, so each character of the login name must
     * be an ASCII digit or an ASCII letter. Example: "abc12" passes, while "ab_1" is rejected at
     * the underscore.
     */
    private final String reg = "[0-9]*|[a-zA-Z]";
    private Pattern pattern = Pattern.compile(reg);
    private final double EDITTEXT_HEIGHT_SCALE = 0.07;  //输入框设定的高度 屏幕高度的0.07
    /**
     * Request code for the department picker; REQUEST_COMMUNITY below is the community picker's
     * code, and onActivityResult tells the two results apart by these values.
     */
    private final int REQUEST_CODE = 1001;  //请求选择部门码
    public final int REQUEST_COMMUNITY = 1003;  //选择社区码

    /**
     * An empty string means nothing has been chosen yet; selectCommunity and submit both test for
     * it. The community ID may still be empty at submit time, since submit never checks it.
     */
    private String selectDepartID = "";   //选择的部门id
    private String selectCommunityID = "";    //选择社区的id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_page1);
        initViews();
        // Registered here and unregistered in onDestroy, so the receiver stays active for as long
        // as the activity exists, including while another screen is on top.
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.torvivex.broadcast.FINISH");
        registerReceiver(mFinishReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mFinishReceiver);
        super.onDestroy();
    }

    private void initViews() {
        initToolbar("注册");

        //显示在toolbar右边的完成按钮样式编辑
        mRightBtnDrawable1 = new GradientDrawable();
        // The corner radius is in pixels. The button starts with the background of the second
        // color.
        mRightBtnDrawable1.setCornerRadius(5);
        mRightBtnDrawable1.setColor(mToolbarBtnColor1);
        mRightBtnDrawable2 = new GradientDrawable();
        mRightBtnDrawable2.setCornerRadius(5);
        mRightBtnDrawable2.setColor(mToolbarBtnColor2);
        mRightBtn.setBackground(mRightBtnDrawable2);

        //密码和确认密码输入框隐藏输入内容
        mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mVerification.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @OnClick(R.id.tv_toolbar_rightBtn)
    public void submit() {
        // The raw, untrimmed text of each field is what gets validated and later sent.
        String userName = mUserName.getText().toString();
        String IDNum = mId.getText().toString();
        String phone = mPhoneNum.getText().toString();
        String loginName = mLoginName.getText().toString();
        String password = mPassword.getText().toString();
        String verification = mVerification.getText().toString();

        // Checks run in this order: login name, password, confirmation, password match, login-name
        // characters, real name, ID number, department, phone. The first failure shows its message
        // and nothing is sent.
        if ("".equals(loginName)) { //为判断用户登陆名信息是否为空
            if (toast == null) {
                toast = Toast.makeText(getApplicationContext(), "您还没有输入您的登录名", Toast.LENGTH_SHORT);
            } else {
                toast.setText("您还没有输入您的登录名");
            }
            toast.show();
        } else {
            if ("".equals(password)) {
                if (toast == null) {
                    toast = Toast.makeText(getApplicationContext(), "您还没有输入您的登录密码", Toast.LENGTH_SHORT);
                } else {
                    toast.setText("您还没有输入您的登录密码");
                }
                toast.show();
            } else {
                if ("".equals(verification)) {
                    if (toast == null) {
                        toast = Toast.makeText(getApplicationContext(), "请再次输入您的登录密码", Toast.LENGTH_SHORT);
                    } else {
                        toast.setText("请再次输入您的登录密码");
                    }
                    toast.show();
                } else {
                    // The match check comes before the character check, so a mismatched
                    // confirmation is reported even when the login name also contains invalid
                    // characters.
                    if (password.equals(verification)) {    //登录的密码与确认的密码相符
                        char[] ch = loginName.toCharArray();
                        for (int c = 0; c < ch.length; c++) {
                            Matcher matcher = pattern.matcher(String.valueOf(ch[c]));
                            if (!matcher.matches()) {   //登录的登录名不符合正则表达式要求的规则
                                Toast.makeText(this, "登录名只能由字母和数字组成，不能包含汉字", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // An empty name and a whitespace-only name get different messages; the
                        // trimmed check runs only when the raw text is not empty.
                        if ("".equals(userName)) {
                            if (toast == null) {
                                toast = Toast.makeText(this, "请输入您的真实姓名", Toast.LENGTH_SHORT);
                            } else {
                                toast.setText("请输入您的真实姓名");
                            }
                            toast.show();
                        } else if ("".equals(userName.trim())) {
                            if (toast == null) {
                                toast = Toast.makeText(this, "您输入的用户名为空，请正确输入您的真实姓名", Toast.LENGTH_SHORT);
                            } else {
                                toast.setText("您输入的用户名为空，请正确输入您的真实姓名");
                            }
                            toast.show();
                        } else if ("".equals(IDNum.trim()) || IDNum.length() != 15 && IDNum.length() != 18) {
                            if (toast == null) {
                                toast = Toast.makeText(this, "您输入的身份证号格式不正确，请正确输入您的身份证号", Toast.LENGTH_SHORT);
                            } else {
                                toast.setText("您输入的身份证号格式不正确，请正确输入您的身份证号");
                            }
                            toast.show();
                        } else {
                            // For 18-character numbers only the last character is inspected, and
                            // it may be a digit or an X in either case. Character.isDigit also
                            // accepts non-ASCII digits.
                            if (IDNum.length() == 18) { //身份证为18位的情况
                                char ch1 = IDNum.charAt(IDNum.length() - 1);
                                boolean digit = Character.isDigit(ch1);
                                if (ch1 == 'X' || ch1 == 'x' || digit) {

                                } else {
                                    if (toast == null) {
                                        toast = Toast.makeText(this, "您输入的身份证号格式不正确，请正确输入您的身份证号", Toast.LENGTH_SHORT);
                                    } else {
                                        toast.setText("您输入的身份证号格式不正确，请正确输入您的身份证号");
                                    }
                                    toast.show();
                                    return;
                                }
                            }

                            if ("".equals(selectDepartID) || selectDepartID == null) {
                                //判断部门id为空的情况
                                if (toast == null) {
                                    toast = Toast.makeText(this, "请选择您所属的部门", Toast.LENGTH_SHORT);
                                } else {
                                    toast.setText("请选择您所属的部门");
                                }
                                toast.show();
                            } else if ("".equals(phone)) {
                                if (toast == null) {
                                    toast = Toast.makeText(this, "请输入您的手机号码", Toast.LENGTH_SHORT);
                                } else {
                                    toast.setText("请输入您的手机号码");
                                }
                                toast.show();
                            } else if ("".equals(phone.trim())) {
                                if (toast == null) {
                                    toast = Toast.makeText(this, "您输入的手机号码为空，请正确输入您的手机号", Toast.LENGTH_SHORT);
                                } else {
                                    toast.setText("您输入的手机号码为空，请正确输入您的手机号");
                                }
                                toast.show();
                            } else {
                                // The body is sent as a JSON string through HttpRequestUtils, and
                                // communityID is "" when no community was picked.
                                String path = RLIapi.HOST_PORT.concat("/Api/User/Register");
                                JSONObject params = new JSONObject();
                                params.put("appUserID", MyConfig.appUserID);
                                params.put("IDNum", IDNum);
                                params.put("appUserName", userName);
                                params.put("appLoginID", loginName);
                                params.put("appPW", password);
                                params.put("deptID", selectDepartID);
                                params.put("communityID", selectCommunityID);
                                params.put("telphone", phone);
                                params.put("appUserID", MyConfig.appUserID);
                                HttpRequestUtils.okHttpUtilsRequest(path, params.toJSONString(), new RequestCallback() {
                                    @Override
                                    public void onResponse(String response) {
                                        LogUtils.logi("注册返回的信息是:" + response);
                                        JsonCommonBean resultBean = JSON.parseObject(response, JsonCommonBean.class);
                                        // On failure the server's Message is shown in a short
                                        // toast and the form keeps its contents, so the user can
                                        // correct it and submit again.
                                        if (resultBean.IsSuccess) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
                                            builder.setMessage(resultBean.Message);
                                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // USER_REGISTER carries the new login name and
                                                    // password. It is posted only after the user
                                                    // confirms the dialog, and the screen closes right
                                                    // after.
                                                    EventBus.getDefault().post(new AppEvent<>(AppEvent.USER_REGISTER, loginName, password));
                                                    finish();
                                                }
                                            });
                                            builder.show();
                                        } else {
                                            ToastUtils.showShortToast(resultBean.Message);
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        if (toast == null) {
                            toast = Toast.makeText(getApplicationContext(), "您两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT);
                        } else {
                            toast.setText("您两次输入的密码不一致，请重新输入");
                        }
                        toast.show();
                    }
                }
            }
        }
    }

    /**
     * Opens the department picker with a TAG extra of 1; its result is handled in onActivityResult
     * under REQUEST_CODE.
     */
    @OnClick(R.id.tv_regis_department)
    public void selectDepart() {
        Intent intent = new Intent(this, SelectDepartTreeActivity.class);
        intent.putExtra("TAG", 1);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @OnClick(R.id.tv_regis_community)
    public void selectCommunity() {
        if (TextUtils.isEmpty(selectDepartID)) {
            Toast.makeText(this, "请先选择您所属的部门", Toast.LENGTH_SHORT).show();
        } else {
            // The chosen department ID is passed as the ID extra so the community picker can work
            // from that department.
            Intent intent = new Intent(this, SelectDepartActivity.class);
            intent.putExtra("ID", selectDepartID);
            startActivityForResult(intent, REQUEST_COMMUNITY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {   //选择部门和社区的返回结果
        super.onActivityResult(requestCode, resultCode, data);
        // Both pickers return their selection under the DepartName and DepartID extras. Any result
        // other than RESULT_OK leaves the earlier choice unchanged.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                selectDepart = data.getStringExtra("DepartName");   //部门名字
                selectDepartID = data.getStringExtra("DepartID");   //部门的id
                mDepartment.setText(selectDepart);

                // A new department replaces the earlier community, so its ID and label are cleared
                // and a community must be picked again.
                selectCommunityID = "";
                mCommunity.setText("");
            }
        } else if (requestCode == REQUEST_COMMUNITY) {
            if (resultCode == RESULT_OK) {
                String communityName = data.getStringExtra("DepartName");
                selectCommunityID = data.getStringExtra("DepartID");
                mCommunity.setText(communityName);
            }
        }
    }

    /**
     * Closes this screen when the FINISH action arrives; the action string matches the filter
     * registered in onCreate.
     */
    private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("cn.com.torvivex.broadcast.FINISH".equals(intent.getAction())) {
                RegisterActivity.this.finish();
            }
        }
    };
}
