/*
 * Shows the signed-in user's profile so the registration can be resubmitted. onCreate requests the
 * profile from the server, and the response fills the fields. onCreateView inflates the layout and
 * sends clicks from its rows and submit button to one listener. onViewCreated sets up the toolbar
 * with a logout sheet and the awaiting-review banner. The department, community and image pickers
 * return through onActivityResult into the ID and path fields that submit later validates and
 * posts. Confirming logout clears the shared state in MyConfig and in preferences, then broadcasts
 * a logout event.
 */
package cn.com.torvivex.rlinfoplatform.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.activity.LoginActivity;
import cn.com.torvivex.rlinfoplatform.activity.SelectDepartActivity;
import cn.com.torvivex.rlinfoplatform.activity.SelectDepartTreeActivity;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.AppealImagesBean;
import cn.com.torvivex.rlinfoplatform.beans.UserInfoBean;
import cn.com.torvivex.rlinfoplatform.beans.UserLoginBean;
import cn.com.torvivex.rlinfoplatform.common.BaseToolbarFragment;
import cn.com.torvivex.rlinfoplatform.eventbus.UserLogoutEvent;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.ImageLoader;
import cn.com.torvivex.rlinfoplatform.utils.ImageUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.Pref_utils;
import cn.com.torvivex.rlinfoplatform.utils.ToastUtils;
import cn.com.torvivex.rlinfoplatform.view.ActionSheetDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class RegisterReplyFragment extends BaseToolbarFragment implements ActionSheetDialog.OnSheetItemClickListener {
    /**
     * Display name of the last picked department. The value actually submitted is selectDepartID.
     */
    private String selectDepart;
    /**
     * The three request codes pick which branch of onActivityResult handles a result. This one is
     * for the department tree picker.
     */
    private final int REQUEST_CODE = 1001;
    public final int REQUEST_IMAGE = 1002;
    public final int REQUEST_COMMUNITY = 1003;
    /**
     * An empty string means no department. While it is empty, submit stops with a toast and the
     * community row refuses to open.
     */
    private String selectDepartID = "";

    /**
     * One Toast is reused for validation and server messages. Later messages replace its text
     * instead of creating more toasts.
     */
    private Toast toast;
    /**
     * Empty until an image is picked; submit encodes an image only when this path is non-empty.
     */
    private String mSelectImgPath = "";
    /**
     * May stay empty, because submit sends it without checking. It is reset whenever a new
     * department is picked.
     */
    private String selectCommunityID = "";

    /**
     * Passed with the image path to ImageLoader.getScale, and the scale it returns is used to
     * encode the picked image.
     */
    private final int IMG_SIZE = 550000;

    private final double POPUP_WIDTH_SCALE = 0.85;
    private ActionSheetDialog mDialog;
    /**
     * Preferences key of the saved password. submit reads it for appPW, and logout overwrites it
     * with an empty string.
     */
    private final String PREKEY_PASSWORD = "password";

    @BindView(R.id.ll_reply_awaitLayout)
    LinearLayout mAwaitLayout;

    @BindView(R.id.ll_reply_page)
    LinearLayout mLayout;

    @BindView(R.id.et_reply_IDnum)
    EditText mId;

    @BindView(R.id.et_reply_user_name)
    EditText mUserName;

    @BindView(R.id.et_reply_phone_num)
    EditText phoneNum;

    @BindView(R.id.tv_reply_department)
    TextView mDepartment;

    @BindView(R.id.tv_reply_community)
    TextView mCommunity;

    @BindView(R.id.iv_reply_preview)
    ImageView mPreview;

    @BindView(R.id.tv_reply_addimgs)
    TextView mAddimgHint;

    @BindView(R.id.tv_reply_return_data)
    TextView mReturnData;

    /**
     * Null until getUserData parses a response. submit takes the login name from it, so it refuses
     * to post while this is null.
     */
    private UserInfoBean mUserInfoBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The profile is requested before the view exists; the response later writes into the
        // bound fields.
        getUserData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View inflate = inflater.inflate(R.layout.activity_register_reply, container, false);
        // These listeners are attached straight to the inflated view with findViewById, separately
        // from the annotated fields.
        initEvent(inflate);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
    }

    private void initViews() {
        //初始化toolbar
        initToolbar("个人信息");
        // The right image opens a confirm sheet with a single item, whose click calls back this
        // fragment's onClick.
        setRightImgAndText(R.mipmap.mine_black, "注销");
        getRightImgView().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // A fresh dialog is built on every tap, so no sheet state carries over between
                // taps.
                mDialog = new ActionSheetDialog(mActivity);
                mDialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
                mDialog.setTitle("您确定要注销吗？");
                mDialog.addSheetItem("确定", ActionSheetDialog.SheetItemColor.Red, RegisterReplyFragment.this);
                mDialog.show();
            }
        });

        // A value of 0 shows the awaiting-review banner and 1 hides it. Any other value leaves the
        // layout's own visibility unchanged.
        if(MyConfig.isVerifyed == 0){
            mAwaitLayout.setVisibility(View.VISIBLE);
        }else if(1 == MyConfig.isVerifyed){
            mAwaitLayout.setVisibility(View.GONE);
        }
    }

    private void initEvent(View inflate) {
        MyListener listener = new MyListener();
        inflate.findViewById(R.id.ll_reply_department).setOnClickListener(listener);
        inflate.findViewById(R.id.ll_reply_community).setOnClickListener(listener);
        ImageView addimg = (ImageView) inflate.findViewById(R.id.iv_reply_addimgs);
        addimg.setOnClickListener(listener);
        Button register = (Button) inflate.findViewById(R.id.btn_submit_again);
        register.setOnClickListener(listener);
    }

    /**
     * Sends a GET with appUserID in the query string. On success it copies the profile into the
     * fields and also sets both selected IDs, so a submit without new picks reuses the server's
     * department and community.
     */
    public void getUserData() {
        //get方式访问接口
        String path = RLIapi.HOST_PORT.concat("/Api/User/GetUserInfo")
                .concat("?appUserID=").concat(MyConfig.appUserID);
        LogUtils.logi("path =" + path);
        OkHttpUtils.get().url(path)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.logi("onError");
                        ToastUtils.showShortToast("获取用户信息失败，请检查网络后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The bean is stored before IsSuccess is checked, so even an unsuccessful
                        // reply makes it non-null for submit.
                        mUserInfoBean = JSON.parseObject(response, UserInfoBean.class);
                        LogUtils.logi("userInfoBean =" + mUserInfoBean.toString());
                        if (mUserInfoBean.getIsSuccess()) {
                            mUserName.setText(mUserInfoBean.getUserName());
                            mId.setText(mUserInfoBean.getIDNum());
                            phoneNum.setText(mUserInfoBean.getTelPhone());
                            mDepartment.setText(mUserInfoBean.getWorkName());
                            mCommunity.setText(mUserInfoBean.getCommunity());
                            mReturnData.setText(mUserInfoBean.getReturnData());
                            // Taking the IDs from the profile lets the community row open without
                            // a fresh department pick.
                            selectDepartID = mUserInfoBean.getWorkID();
                            selectCommunityID = mUserInfoBean.getCommunityID();
                        }

                    }
                });
    }

    /**
     * Builds the optional images parameter first. It then checks the inputs in a fixed order,
     * stopping at the first failure with a toast, and only posts the form once all checks pass.
     */
    private void submit() {
        String imagesJsonParams = "";
        if (!"".equals(mSelectImgPath)) {
            // The scale comes from the path and IMG_SIZE and decides how the image is encoded into
            // the binary string.
            int scale = ImageLoader.getInstance().getScale(mSelectImgPath, IMG_SIZE);
            String imgBinaryString = ImageUtils.getImgBinaryString(mSelectImgPath, scale);
            AppealImagesBean image = new AppealImagesBean(imgBinaryString);
            List<AppealImagesBean> imgs = new ArrayList<>();
            imgs.add(image);
            String imgJSON = JSON.toJSONString(imgs);
            // The list of one bean is wrapped under the key Images, giving {"Images":[{...}]} with
            // the serialized AppealImagesBean inside.
            String prefer = "{\"Images\":";
            imagesJsonParams = prefer.concat(imgJSON).concat("}");
            LogUtils.logi("计算图片大小完成");
        }

        String userName = mUserName.getText().toString();
        String IDNum = mId.getText().toString();
        String phone = phoneNum.getText().toString();

        // Each required text is tested twice: first for an empty string, then for whitespace only
        // after trim, each with its own message. For example, a name of two spaces passes the
        // first test and fails the second. Community and image are not required.
        if ("".equals(userName)) {
            if (null == toast) {
                toast = Toast.makeText(mActivity, "请输入您的真实姓名", Toast.LENGTH_SHORT);
            } else {
                toast.setText("请输入您的真实姓名");
            }
            toast.show();
            return;
        } else if ("".equals(userName.trim())) {
            if (null == toast) {
                toast = Toast.makeText(mActivity, "您输入的用户名为空，请正确输入您的真实姓名", Toast.LENGTH_SHORT);
            } else {
                toast.setText("您输入的用户名为空，请正确输入您的真实姓名");
            }
            toast.show();
            return;
        } else if ("".equals(IDNum)) {
            if (null == toast) {
                toast = Toast.makeText(mActivity, "请输入您的身份证号", Toast.LENGTH_SHORT);
            } else {
                toast.setText("请输入您的身份证号");
            }
            toast.show();
            return;
        } else if ("".equals(IDNum.trim())) {
            if (null == toast) {
                toast = Toast.makeText(mActivity, "您输入的身份证号为空，请正确输入您的身份证号", Toast.LENGTH_SHORT);
            } else {
                toast.setText("您输入的身份证号为空，请正确输入您的身份证号");
            }
            toast.show();
            return;
        } else if ("".equals(selectDepartID)) {
            if (null == toast) {
                toast = Toast.makeText(mActivity, "请选择您所属的村或部门", Toast.LENGTH_SHORT);
            } else {
                toast.setText("请选择您所属的村或部门");
            }
            toast.show();
            return;
        } else if ("".equals(phone)) {
            if (null == toast) {
                toast = Toast.makeText(mActivity, "请输入您的手机号码", Toast.LENGTH_SHORT);
            } else {
                toast.setText("请输入您的手机号码");
            }
            toast.show();
            return;
        } else if ("".equals(phone.trim())) {
            if (null == toast) {
                toast = Toast.makeText(mActivity, "您输入的手机号码为空，请正确输入您的手机号", Toast.LENGTH_SHORT);
            } else {
                toast.setText("您输入的手机号码为空，请正确输入您的手机号");
            }
            toast.show();
            return;
        } else {

            // Reached only after every input check passes. Without the profile there is no login
            // name to send, so the profile is requested again and the user is asked to retry.
            if (null == mUserInfoBean) {
                ToastUtils.showShortToast("用户信息尚未加载，请稍后重试");
                getUserData();
                return;
            }

            String user_password = Pref_utils.getString(mActivity, PREKEY_PASSWORD, "");

            String.format("?appUserID=%s&IDNum=%s&appUserName=%s&appLoginID=%s&appPW=%s&deptID=%s&telphone=%s&images=%s",
                    MyConfig.appUserID, "IDNum", "appUserName", "appLoginID", "appPW", "deptID", "telphone", "images");

            String path = RLIapi.HOST_PORT.concat("/Api/User/Register");
            LogUtils.logi("path =" + path);
            LogUtils.logi("注册提交的参数是,ID =" + MyConfig.appUserID + " IDNum =" + IDNum + " userName =" + userName
                    + " LogName =" + mUserInfoBean.getLoginName()
                    + " selectDepartID =" + selectDepartID + " phone =" + phone);

            // The form is sent as a POST with named parameters. images carries the JSON built
            // above, or an empty string when no image was picked.
            OkHttpUtils.post().url(path)
                    .addParams("appUserID", MyConfig.appUserID)
                    .addParams("IDNum", IDNum)
                    .addParams("appUserName", userName)
                    .addParams("appLoginID", mUserInfoBean.getLoginName())
                    .addParams("appPW", user_password)
                    .addParams("deptID", selectDepartID)
                    .addParams("communityID", selectCommunityID)
                    .addParams("telphone", phone)
                    .addParams("images", imagesJsonParams)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            LogUtils.logi("onError");
                            if (null == toast) {
                                toast = Toast.makeText(mActivity, "注册失败，请检查网络后重试", Toast.LENGTH_SHORT);
                            } else {
                                toast.setText("注册失败，请检查网络后重试");
                            }
                            toast.show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LogUtils.logi("注册返回的信息是:" + response);
                            JSONObject object = JSON.parseObject(response);
                            Boolean isSuccess = object.getBoolean("IsSuccess");
                            // On success the awaiting-review banner is shown, because the
                            // resubmission is now pending. On failure the server's Message goes
                            // into the shared toast.
                            if (isSuccess) {
                                //注册成功之后，页面还在注册页
                                ToastUtils.showShortToast(object.getString("Message"));
                                mAwaitLayout.setVisibility(View.VISIBLE);
                            } else {
                                if (null == toast) {
                                    toast = Toast.makeText(mActivity, object.getString("Message"), Toast.LENGTH_SHORT);
                                } else {
                                    toast.setText(object.getString("Message"));
                                }
                                toast.show();
                            }
                        }
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.logi("onActivityResult =" + requestCode + " " + resultCode);
        // Each branch also requires RESULT_OK, so a cancelled picker changes nothing.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            selectDepart = data.getStringExtra("DepartName");
            selectDepartID = data.getStringExtra("DepartID");
            mDepartment.setText(selectDepart);

            //重置村
            selectCommunityID = "";
            mCommunity.setText("");
        } else if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
            // Only the first path is used, which matches the count(1) limit set when the selector
            // is started.
            List<String> path = data.getStringArrayListExtra("select_result");
            mSelectImgPath = path.get(0);
            ImageLoader.getInstance().loadImage(mSelectImgPath, mPreview);
            mPreview.setVisibility(View.VISIBLE);
            mAddimgHint.setVisibility(View.GONE);
        } else if (requestCode == REQUEST_COMMUNITY && resultCode == Activity.RESULT_OK) {
            // The community picker returns its choice under the same DepartName and DepartID keys
            // as the department picker.
            String community = data.getStringExtra("DepartName");
            selectCommunityID = data.getStringExtra("DepartID");
            mCommunity.setText(community);
        }
    }

    @Override
    public void onClick(int which) {
        MyConfig.userLogin = new UserLoginBean();
        MyConfig.appUserName = "";
        MyConfig.appUserID = "";
        MyConfig.isMember = false;
        MyConfig.userDeptID = "";
        MyConfig.currDeptID = "";
        MyConfig.deptName = "";
        MyConfig.currDeptName = "选择部门";

        // Clearing the stored user id and password in preferences means they are no longer
        // available for later requests.
        Pref_utils.putString(mActivity, "userId", "");
        Pref_utils.putString(mActivity, PREKEY_PASSWORD, "");
        // Navigation is left to the subscribers of UserLogoutEvent; this fragment only shows a
        // toast.
        EventBus.getDefault().post(new UserLogoutEvent());
        Toast.makeText(mActivity, "账号已经退出", Toast.LENGTH_SHORT).show();
    }

    /**
     * Finishing the host activity after starting the login screen means back does not return here.
     */
    private void toLoginPage() {
        Intent intent = new Intent(mActivity, LoginActivity.class);
        startActivity(intent);
        mActivity.finish();
    }

    /**
     * A single NoDoubleClickListener instance serves the four views wired in initEvent and
     * dispatches on the clicked view's id.
     */
    private class MyListener extends NoDoubleClickListener {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.ll_reply_department:
                    Intent intent = new Intent(mActivity, SelectDepartTreeActivity.class);
                    intent.putExtra("TAG", 1);
                    // The chosen department comes back under REQUEST_CODE.
                    startActivityForResult(intent, REQUEST_CODE);
                    break;
                case R.id.ll_reply_community:
                    // The community picker needs a department ID, which is passed to it as the ID
                    // extra.
                    if (TextUtils.isEmpty(selectDepartID)) {
                        Toast.makeText(mActivity, "请先选择您所属的村/部门", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent2 = new Intent(mActivity, SelectDepartActivity.class);
                    intent2.putExtra("ID", selectDepartID);
                    startActivityForResult(intent2, REQUEST_COMMUNITY);
                    break;
                case R.id.iv_reply_addimgs:
                    // Passing this fragment to start makes the selection come back to its own
                    // onActivityResult under REQUEST_IMAGE.
                    MultiImageSelector.create(mActivity)
                            .count(1)
                            .start(RegisterReplyFragment.this, REQUEST_IMAGE);
                    break;
                case R.id.btn_submit_again:
                    // Validation and the request both run in submit; this listener only forwards
                    // the click.
                    submit();
                    break;
            }
        }
    }
}
