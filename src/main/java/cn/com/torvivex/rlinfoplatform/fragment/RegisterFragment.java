/*
 * Shows a registration form pre-filled from the server's user record and submits it as a
 * registration request, or offers logout while the account is in the await state. onViewCreated
 * sets the toolbar from MyConfig.isVerifyed, then fetches GetUserInfo; a successful reply fills
 * the fields and seeds selectDepartID and selectCommunityID. Department and community are picked
 * in child activities whose results overwrite those IDs. submit checks the form in a fixed order,
 * stops at the first failure, and posts JSON to the Register endpoint. Logout clears the session
 * held in MyConfig and preferences and posts UserLogoutEvent, which this fragment also receives
 * through EventBus.
 */
package cn.com.torvivex.rlinfoplatform.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.activity.SelectDepartActivity;
import cn.com.torvivex.rlinfoplatform.activity.SelectDepartTreeActivity;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBean;
import cn.com.torvivex.rlinfoplatform.beans.UserInfoBean;
import cn.com.torvivex.rlinfoplatform.beans.UserLoginBean;
import cn.com.torvivex.rlinfoplatform.common.BaseFragment;
import cn.com.torvivex.rlinfoplatform.eventbus.AppEvent;
import cn.com.torvivex.rlinfoplatform.eventbus.UserLogoutEvent;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.Pref_utils;
import cn.com.torvivex.rlinfoplatform.utils.ToastUtils;
import cn.com.torvivex.rlinfoplatform.view.ActionSheetDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own ActionSheetDialog item listener, so both logout confirmations (toolbar button
 * and logout row) end in onClick(int).
 */
public class RegisterFragment extends BaseFragment implements ActionSheetDialog.OnSheetItemClickListener {

    @BindView(R.id.iv_toolbar_naviIcon)
    ImageView mNaviIcon;
    @BindView(R.id.tv_toolbarTitle)
    TextView mTitle;
    @BindView(R.id.tv_toolbar_rightBtn)
    TextView mRightBtn;
    @BindColor(R.color.toolbar_complete_btn1)
    int mToolbarBtnColor1;
    @BindColor(R.color.toolbar_complete_btn2)
    int mToolbarBtnColor2;
    @BindView(R.id.ll_reply_awaitLayout)
    LinearLayout mAwaitLayout;
    @BindView(R.id.et_regis_user_name)
    EditText mUserName;
    @BindView(R.id.et_regis_IDnum)
    EditText mId;
    @BindView(R.id.et_regis_phone_num)
    EditText mPhoneNum;
    @BindView(R.id.et_regis_login_name)
    EditText mLoginName;
    @BindView(R.id.et_regis_password)
    EditText mPassword;
    @BindView(R.id.et_regis_verification)
    EditText mVerification;
    @BindView(R.id.tv_regis_department)
    TextView mDepartment;
    @BindView(R.id.tv_regis_community)
    TextView mCommunity;
    @BindView(R.id.tv_reply_return_data)
    TextView mReturnData;

    /**
     * Rebuilt on every logout request rather than reused.
     */
    private ActionSheetDialog mDialog;  //注销确认Dialog
    /**
     * Last parsed GetUserInfo reply; it is overwritten on every response, including unsuccessful
     * ones.
     */
    private UserInfoBean mUserInfoBean;
    private GradientDrawable mRightBtnDrawable1;
    private GradientDrawable mRightBtnDrawable2;
    /**
     * Single Toast shared by most validation messages, so a new message replaces the visible text
     * instead of queuing another toast; it is created lazily by whichever check fails first.
     */
    Toast toast = null;
    /**
     * Applied to one character at a time in submit: a digit matches the first alternative and an
     * ASCII letter the second, while anything else, such as a Chinese character, a space or '_',
     * fails.
     */
    private final String reg = "[0-9]*|[a-zA-Z]";
    private Pattern pattern = Pattern.compile(reg);
    private final double EDITTEXT_HEIGHT_SCALE = 0.07;
    /**
     * Request code for the department picker; onActivityResult tells it apart from
     * REQUEST_COMMUNITY.
     */
    private final int REQUEST_CODE = 1001;
    public final int REQUEST_COMMUNITY = 1003;
    /**
     * Empty means no department chosen; submit and selectCommunity both refuse to go on while it
     * is empty.
     */
    private String selectDepartID = "";
    private String selectDepart;
    /**
     * May stay empty; submit sends it as it is, since no check requires a community.
     */
    private String selectCommunityID = "";
    /**
     * Same key that onClick clears as "password", so after logout the two password fields are
     * filled with an empty string.
     */
    private final String PREKEY_PASSWORD = "password";
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy lets userLogout receive UserLogoutEvent
        // for the whole fragment lifetime, including the event this fragment posts itself.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.register_reply, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Toolbar state is set before the request, so it is correct even if GetUserInfo fails.
        initViews();
        getUserData();
    }

    private void initViews() {
        //Toolbar设置
        mTitle.setText("注册");
        mNaviIcon.setVisibility(View.GONE);
        //右上角按钮设置
        mRightBtnDrawable1 = new GradientDrawable();
        mRightBtnDrawable1.setCornerRadius(5);
        mRightBtnDrawable1.setColor(mToolbarBtnColor1);
        mRightBtnDrawable2 = new GradientDrawable();
        mRightBtnDrawable2.setCornerRadius(5);
        mRightBtnDrawable2.setColor(mToolbarBtnColor2);
        mRightBtn.setBackground(mRightBtnDrawable2);
        //设置为密码转换文本
        mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mVerification.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // isVerifyed 0 shows the await layout and labels the right button 注销 so it opens the
        // logout sheet; 1 hides the layout and labels it 完成 so it submits; any other value leaves
        // both as inflated.
        if (MyConfig.isVerifyed == 0) {
            mAwaitLayout.setVisibility(View.VISIBLE);
            mRightBtn.setText("注销");
        } else if (1 == MyConfig.isVerifyed) {
            mAwaitLayout.setVisibility(View.GONE);
            mRightBtn.setText("完成");
        }
    }

    public void getUserData() {
        // The user is identified only by MyConfig.appUserID in the query string.
        String path = RLIapi.HOST_PORT + "/Api/User/GetUserInfo" + "?appUserID=" + MyConfig.appUserID;
        LogUtils.logi("path =" + path);
        OkHttpUtils
                .get()
                .url(path)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.logi("onError");
                        // On failure the fields keep their current text and selectDepartID stays
                        // empty, so submit will ask for a department.
                        ToastUtils.showShortToast("获取用户信息失败，请检查网络后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mUserInfoBean = JSON.parseObject(response, UserInfoBean.class);
                        LogUtils.logi("userInfoBean =" + mUserInfoBean.toString());
                        // When IsSuccess is false nothing on screen or in the selection IDs
                        // changes.
                        if (mUserInfoBean.getIsSuccess()) {
                            mLoginName.setText(mUserInfoBean.getLoginName());
                            mUserName.setText(mUserInfoBean.getUserName());
                            mId.setText(mUserInfoBean.getIDNum());
                            mPhoneNum.setText(mUserInfoBean.getTelPhone());
                            mDepartment.setText(mUserInfoBean.getWorkName());
                            mCommunity.setText(mUserInfoBean.getCommunity());
                            mReturnData.setText(mUserInfoBean.getReturnData());
                            // The server IDs seed the selection, so the form can be submitted
                            // without opening either picker.
                            selectDepartID = mUserInfoBean.getWorkID();
                            selectCommunityID = mUserInfoBean.getCommunityID();
                            // The saved password fills both fields, so the match check in submit
                            // passes unless one is edited.
                            String user_password = Pref_utils.getString(mActivity, PREKEY_PASSWORD, "");
                            mPassword.setText(user_password);
                            mVerification.setText(user_password);
                        }
                    }
                });
    }

    @OnClick(R.id.tv_toolbar_rightBtn)
    public void rightBtnClick() {
        // Same isVerifyed switch as initViews, so the button's label and its action stay in step.
        if (MyConfig.isVerifyed == 0) {
            mDialog = new ActionSheetDialog(mActivity);
            mDialog.builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);
            mDialog.setTitle("您确定要注销吗？");
            mDialog.addSheetItem("确定", ActionSheetDialog.SheetItemColor.Red, this);
            mDialog.show();
        } else if (1 == MyConfig.isVerifyed) {
            submit();
        }
    }

    private void submit() {
        // validate
        String userName = mUserName.getText().toString();
        String IDNum = mId.getText().toString();
        String phone = mPhoneNum.getText().toString();
        String loginName = mLoginName.getText().toString();
        String password = mPassword.getText().toString();
        String verification = mVerification.getText().toString();

        // Checks run in this order: login name, password, confirmation, match, login-name
        // characters, real name, ID number, department, phone; the first failure shows its message
        // and returns without a request.
        if ("".equals(loginName)) {
            if (toast == null) {
                toast = Toast.makeText(mActivity.getApplicationContext(), "您还没有输入您的登录名", Toast.LENGTH_SHORT);
            } else {
                toast.setText("您还没有输入您的登录名");
            }
            toast.show();
            return;
        }
        if ("".equals(password)) {
            if (toast == null) {
                toast = Toast.makeText(mActivity.getApplicationContext(), "您还没有输入您的登录密码", Toast.LENGTH_SHORT);
            } else {
                toast.setText("您还没有输入您的登录密码");
            }
            toast.show();
            return;
        }
        if ("".equals(verification)) {
            if (toast == null) {
                toast = Toast.makeText(mActivity.getApplicationContext(), "请再次输入您的登录密码", Toast.LENGTH_SHORT);
            } else {
                toast.setText("请再次输入您的登录密码");
            }
            toast.show();
            return;
        }

        if (!password.equals(verification)) {
            if (toast == null) {
                toast = Toast.makeText(mActivity.getApplicationContext(), "您两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT);
            } else {
                toast.setText("您两次输入的密码不一致，请重新输入");
            }
            toast.show();
            return;
        } else {
            // 获得需要校验的变量
            char[] loginNameChar = loginName.toCharArray();

            // 对每个字符进行校验
            for (int i = 0; i < loginNameChar.length; i++) {
                Matcher matcher = pattern.matcher(String.valueOf(loginNameChar[i]));
                if (!matcher.matches()) {
                    Toast.makeText(mActivity, "登录名只能由字母和数字组成，不能包含汉字", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

        if ("".equals(userName)) {
            if (toast == null) {
                toast = Toast.makeText(mActivity, "请输入您的真实姓名", Toast.LENGTH_SHORT);
            } else {
                toast.setText("请输入您的真实姓名");
            }
            toast.show();
            return;
        }

        // A whitespace-only name such as "   " passes the previous empty check but fails here with
        // a distinct message.
        if ("".equals(userName.trim())) {
            if (toast == null) {
                toast = Toast.makeText(mActivity, "您输入的用户名为空，请正确输入您的真实姓名", Toast.LENGTH_SHORT);
            } else {
                toast.setText("您输入的用户名为空，请正确输入您的真实姓名");
            }
            toast.show();
            return;
        }

        // Only 15 or 18 characters are accepted, so a 17-character entry is rejected here;
        // whitespace-only input is rejected even at those lengths.
        if ("".equals(IDNum.trim()) || (IDNum.length() != 15 && IDNum.length() != 18)) {
            if (toast == null) {
                toast = Toast.makeText(mActivity, "您输入的身份证号格式不正确，请正确输入您的身份证号", Toast.LENGTH_SHORT);
            } else {
                toast.setText("您输入的身份证号格式不正确，请正确输入您的身份证号");
            }
            toast.show();
            return;
        } else {
            // For 18 characters only the last one is checked: "…123X", "…123x" and "…1234" pass,
            // "…123A" fails; 15-character numbers get no character check.
            if (IDNum.length() == 18) {
                char c = IDNum.charAt(IDNum.length() - 1);
                boolean isDigital = Character.isDigit(c);
                if (!(c == 'X') && !(c == 'x') && !isDigital) {
                    if (toast == null) {
                        toast = Toast.makeText(mActivity, "您输入的身份证号格式不正确，请正确输入您的身份证号", Toast.LENGTH_SHORT);
                    } else {
                        toast.setText("您输入的身份证号格式不正确，请正确输入您的身份证号");
                    }
                    toast.show();
                    return;
                }
            }
        }

        // The null test catches a null ID from the server bean or a result intent; the equals call
        // comes first because "".equals(null) is simply false.
        if ("".equals(selectDepartID) || selectDepartID == null) {
            if (toast == null) {
                toast = Toast.makeText(mActivity, "请选择您所属的部门", Toast.LENGTH_SHORT);
            } else {
                toast.setText("请选择您所属的部门");
            }
            toast.show();
            return;
        }

        if ("".equals(phone)) {
            if (toast == null) {
                toast = Toast.makeText(mActivity, "请输入您的手机号码", Toast.LENGTH_SHORT);
            } else {
                toast.setText("请输入您的手机号码");
            }
            toast.show();
            return;
        }

        if ("".equals(phone.trim())) {
            if (toast == null) {
                toast = Toast.makeText(mActivity, "您输入的手机号码为空，请正确输入您的手机号", Toast.LENGTH_SHORT);
            } else {
                toast.setText("您输入的手机号码为空，请正确输入您的手机号");
            }
            toast.show();
            return;
        }


        // The request body is built from the validated strings plus the current department and
        // community IDs.
        String path = RLIapi.HOST_PORT + "/Api/User/Register";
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
                final JsonCommonBean commonBean = JSON.parseObject(response, JsonCommonBean.class);
                // State changes only after the user confirms the success dialog, not when the
                // response arrives.
                if (commonBean.IsSuccess == true) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setMessage(commonBean.Message);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Posts the login name and password captured at submit time under
                            // USER_REGISTER, then switches to the await state and sets isVerifyed
                            // to 0 so the right button now logs out.
                            EventBus.getDefault().post(new AppEvent<String>(AppEvent.USER_REGISTER, loginName, password));
                            ToastUtils.showShortToast(commonBean.Message);
                            mAwaitLayout.setVisibility(View.VISIBLE);
                            mRightBtn.setText("注销");
                            MyConfig.isVerifyed = 0;
                        }
                    });
                    builder.show();
                } else {
                    // On a rejected registration only the server message is shown; the form stays
                    // as entered for another try.
                    ToastUtils.showShortToast(commonBean.Message);
                }

            }
        });

    }

    @OnClick(R.id.ll_regis_logout)
    public void logout() {
        mDialog = new ActionSheetDialog(mActivity);
        mDialog.builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        mDialog.setTitle("您确定要注销吗？");
        mDialog.addSheetItem("确定", ActionSheetDialog.SheetItemColor.Red, this);
        mDialog.show();
    }

    @OnClick(R.id.ll_regis_select_department)
    public void selectDepart() {
        Intent intent = new Intent(mActivity, SelectDepartTreeActivity.class);
        // The result comes back in onActivityResult under REQUEST_CODE.
        intent.putExtra("TAG", 1);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @OnClick(R.id.ll_regis_select_community)
    public void selectCommunity() {
        // The community picker is scoped by the department ID passed as "ID", so a department must
        // be chosen first.
        if (TextUtils.isEmpty(selectDepartID)) {
            Toast.makeText(mActivity, "请先选择您所属的部门", Toast.LENGTH_SHORT).show();
        } else {

            Intent intent = new Intent(mActivity, SelectDepartActivity.class);
            intent.putExtra("ID", selectDepartID);
            startActivityForResult(intent, REQUEST_COMMUNITY);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            // A cancelled picker leaves the current selection unchanged.
            if (resultCode == mActivity.RESULT_OK) {
                // Both pickers return their choice under the same DepartName and DepartID keys.
                selectDepart = data.getStringExtra("DepartName");
                selectDepartID = data.getStringExtra("DepartID");
                mDepartment.setText(selectDepart);
                selectCommunityID = "";//清空小区 ，并且重新选择
                mCommunity.setText("");
            }
        } else if (requestCode == REQUEST_COMMUNITY) {
            if (resultCode == mActivity.RESULT_OK) {
                // Only the community changes here; the department selection is kept.
                String community = data.getStringExtra("DepartName");
                selectCommunityID = data.getStringExtra("DepartID");
                mCommunity.setText(community);
            }
        }
    }

    @Override
    public void onClick(int which) {
        // The sheet has a single item, so which is not examined; every session field in MyConfig
        // is reset, but isVerifyed is left as it was.
        MyConfig.userLogin = new UserLoginBean();
        MyConfig.appUserName = "";
        MyConfig.appUserID = "";
        MyConfig.isMember = false;
        MyConfig.userDeptID = "";
        MyConfig.currDeptID = "";
        MyConfig.deptName = "";
        MyConfig.currDeptName = "选择部门";
        Pref_utils.putString(mActivity, "userId", "");
        Pref_utils.putString(mActivity, "password", "");
        Pref_utils.putString(mActivity, "UserInfo", "");
        // Subscribers, this fragment's userLogout among them, react to the cleared session through
        // this event.
        EventBus.getDefault().post(new UserLogoutEvent());
        Toast.makeText(mActivity, "账号已经退出", Toast.LENGTH_SHORT).show();

    }

    @Subscribe
    public void userLogout(UserLogoutEvent event) {
        // Reapplies the toolbar from isVerifyed; because logout does not change that value, the
        // state shown before logout remains.
        if (MyConfig.isVerifyed == 0) {
            mAwaitLayout.setVisibility(View.VISIBLE);
            mRightBtn.setText("注销");
        } else if (1 == MyConfig.isVerifyed) {
            mAwaitLayout.setVisibility(View.GONE);
            mRightBtn.setText("完成");
        }
    }
}
