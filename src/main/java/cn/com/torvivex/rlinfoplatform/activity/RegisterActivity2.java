/*
 * Runs the second step of user registration. It collects a real name limited to Chinese
 * characters, an ID number, a department and a community picked in two child activities, a phone
 * number and one ID-card photo, then posts them with the login name and password passed in from
 * the previous screen. Every clickable view shares one MyListener, and results from the child
 * activities come back through onActivityResult. A community can only be picked after a
 * department, and picking a new department clears it. submit checks the fields in a fixed order,
 * stops at the first failure using one shared Toast, and on success shows a popup that leads back
 * to login.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.AppealImagesBean;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.ImageLoader;
import cn.com.torvivex.rlinfoplatform.utils.ImageUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.Call;

/**
 * Must be started with the string extras "LoginName" and "PassWord"; they are forwarded unchanged
 * as appLoginID and appPW.
 */
public class RegisterActivity2 extends Activity {

    /**
     * Request code for the department picker; onActivityResult tells the three child results apart
     * only by these three codes.
     */
    private final int REQUEST_CODE = 1001;
    /**
     * Request code for the image selector, used both from getPermission and after a permission
     * grant.
     */
    public final int REQUEST_IMAGE = 1002;
    public final int REQUEST_COMMUNITY = 1003;
    private Intent intent;
    private EditText mUserName;
    private EditText mId;
    private TextView mDepartment;
    private EditText mPhoneNum;
    private TextView mAddimgHint;//添加图片提示文字
    private ImageView mPreview;//预览
    private String selectDepart;//选择的部门名称
    /**
     * Starts as "" so that the community guard and submit both treat "nothing chosen yet" as
     * empty.
     */
    private String selectDepartID = "";//所选部门ID
    /**
     * "" means no photo was picked; submit only encodes an image when this is non-empty.
     */
    private String mSelectImgPath = "";//所选图像的路径
    private TextView mCommunity;
    /**
     * Reset to "" whenever a new department comes back, so a community from an earlier department
     * is never submitted.
     */
    private String selectCommunityID = "";
    private String loginName;
    private String passWord;
    private LinearLayout mLayout;
    /**
     * One Toast reused by every message in this screen, so a new message replaces the text shown
     * instead of queuing another toast.
     */
    private Toast toast;
    /**
     * Passed with the image path to ImageLoader.getScale, which returns the scale used when
     * encoding the photo.
     */
    private final int IMG_SIZE = 550000;//图片大小
    /**
     * Fraction of screen width used for the success popup, e.g. 1080 px wide gives (int) 918.0 =
     * 918 px.
     */
    private final double POPUP_WIDTH_SCALE = 0.85;
    /**
     * Fraction of screen height used for each input row, e.g. 1920 px high gives (int) 134.4 = 134
     * px.
     */
    private final double EDITTEXT_HEIGHT_SCALE = 0.07;

    /**
     * Request code for the storage-and-camera permission request, matched in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_EXTERNAL_STORAGE = 20050;
    /**
     * Ends up true only when every entry of the last permission result was granted.
     */
    private boolean isReadGranted;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_page2);
        intent = getIntent();
        // getStringExtra returns null when the extra is absent, so both credentials can be null
        // here.
        loginName = intent.getStringExtra("LoginName");
        passWord = intent.getStringExtra("PassWord");
        LogUtils.logi("loginName =" + loginName);
        // Must follow setContentView, because initViews looks up views in the inflated layout.
        initViews();
    }


    private void initViews() {
        mLayout = (LinearLayout) findViewById(R.id.ll_regis_page);
        MyListener listener = new MyListener();
        ((TextView) findViewById(R.id.tv_action_bar_title)).setText("注册");
        findViewById(R.id.ll_actionbar_left).setOnClickListener(listener);

        // Row height comes from the screen metrics, e.g. 1920 * 0.07 = 134.4, truncated to 134 px.
        int et_height = (int) (RLIApplication.getMetrics().heightPixels * EDITTEXT_HEIGHT_SCALE);//EditText的高度
        // This one LayoutParams object is given to all five rows below, so they share the same
        // full width and computed height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, et_height);

        LinearLayout userName = (LinearLayout) findViewById(R.id.ll_regis_user_name);
        userName.setLayoutParams(layoutParams);

        LinearLayout IDnum = (LinearLayout) findViewById(R.id.ll_regis_IDnum);
        IDnum.setLayoutParams(layoutParams);

        LinearLayout department = (LinearLayout) findViewById(R.id.ll_regis_department);
        department.setLayoutParams(layoutParams);

        LinearLayout community = (LinearLayout) findViewById(R.id.ll_regis_community);
        community.setLayoutParams(layoutParams);

        LinearLayout phoneNum = (LinearLayout) findViewById(R.id.ll_regis_phone_num);
        phoneNum.setLayoutParams(layoutParams);

        mUserName = (EditText) findViewById(R.id.et_regis_user_name);
        InputFilter typeFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning "" drops the inserted text and returning null keeps it, so an
                // insertion is refused when any inserted character lies outside U+4E00 to
                // U+9FA5.
                Pattern p = Pattern.compile("[^\\u4E00-\\u9FA5]");//只能输入中文汉字
                Matcher m = p.matcher(source.subSequence(start, end).toString());
                if (m.find()) {
                    return "";
                }

                return null;
            }
        };
        // setFilters replaces any filters declared in the layout, so this Chinese-only filter is
        // the only one on the name field.
        mUserName.setFilters(new InputFilter[]{typeFilter});
        mId = (EditText) findViewById(R.id.et_regis_IDnum);
        mDepartment = (TextView) findViewById(R.id.tv_regis_department);
        // The whole row, not the inner TextView, gets the click, matching the ids MyListener
        // switches on.
        department.setOnClickListener(listener);
        mCommunity = (TextView) findViewById(R.id.tv_regis_community);
        community.setOnClickListener(listener);
        mPhoneNum = (EditText) findViewById(R.id.et_regis_phone_num);
        ImageView addimg = (ImageView) findViewById(R.id.iv_regis_addimgs);
        addimg.setOnClickListener(listener);
        mAddimgHint = (TextView) findViewById(R.id.tv_regis_addimgs);
        mPreview = (ImageView) findViewById(R.id.iv_regis_preview);

        //注册按钮
        FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (RLIApplication.getMetrics().widthPixels * 0.11159));
        // The button height comes from screen width times a fixed factor, e.g. 1080 * 0.11159 =
        // 120.5, truncated to 120 px.
        Button register = (Button) findViewById(R.id.btn_regis);
        register.setLayoutParams(btnParams);
        register.setOnClickListener(listener);
    }

    /**
     * One instance serves the back button, both picker rows, the add-image view and the register
     * button, and picks the action from the clicked view's id.
     */
    private class MyListener extends NoDoubleClickListener {
        @Override
        public void onNoDoubleClick(View v) {
            LogUtils.logi("点击的View是" + v.getId());
            switch (v.getId()) {
                case R.id.ll_actionbar_left:
                    finish();
                    break;

                case R.id.ll_regis_department:
                    Intent intent = new Intent(RegisterActivity2.this, SelectDepartTreeActivity.class);
                    // The extra "TAG" with value 1 is sent to SelectDepartTreeActivity; the reply
                    // is read under REQUEST_CODE.
                    intent.putExtra("TAG", 1);
                    startActivityForResult(intent, REQUEST_CODE);
                    break;
                case R.id.ll_regis_community:
                    // Stops a community pick until a department id has come back, since the
                    // community screen receives that id.
                    if (TextUtils.isEmpty(selectDepartID)) {
                        Toast.makeText(RegisterActivity2.this, "请先选择您所属的村/部门", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intentCmt = new Intent(RegisterActivity2.this, SelectDepartActivity.class);
                    // The chosen department id travels under "ID"; the reply comes back under
                    // REQUEST_COMMUNITY.
                    intentCmt.putExtra("ID", selectDepartID);
                    startActivityForResult(intentCmt, REQUEST_COMMUNITY);
                    break;
                case R.id.iv_regis_addimgs:
                    // Opens the image selector at once when permissions are already held,
                    // otherwise asks for them first.
                    getPermission();
                    break;
                case R.id.btn_regis:
                    submit();
                    break;
            }
        }
    }


    //接收返回的对象
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch acts only on RESULT_OK, so a cancelled child activity leaves the earlier
        // choice and displayed text as they were.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                selectDepart = data.getStringExtra("DepartName");
                // Both the department and the community screens answer with the keys "DepartName"
                // and "DepartID"; only the request code tells them apart.
                selectDepartID = data.getStringExtra("DepartID");
                mDepartment.setText(selectDepart);

                //选择了部门后，清空经济社选择控件的内容，经济社ID置空
                selectCommunityID = "";
                mCommunity.setText("");
            }
        } else if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                // The selector was started with count(1), so the first entry of "select_result" is
                // taken as the single chosen photo.
                List<String> path = data.getStringArrayListExtra("select_result");
                mSelectImgPath = path.get(0);
                ImageLoader.getInstance().loadImage(mSelectImgPath, mPreview);
                mPreview.setVisibility(View.VISIBLE);
                // The hint is hidden so the preview takes its place; a later pick only replaces
                // the path and the preview.
                mAddimgHint.setVisibility(View.GONE);
            }
        } else if (requestCode == REQUEST_COMMUNITY) {
            if (resultCode == RESULT_OK) {
                String community = data.getStringExtra("DepartName");
                // Stored for submit, which sends it as communityID.
                selectCommunityID = data.getStringExtra("DepartID");
                mCommunity.setText(community);
            }
        }
    }

    /**
     * The photo is encoded before any field check runs, so the encoding work is done even when a
     * later check stops the submit.
     */
    private void submit() {
        String imagesJsonParams = "";//图片的JSON格式参数
        if (!"".equals(mSelectImgPath)) {
            // getScale works out a scale from the file and IMG_SIZE, and getImgBinaryString
            // encodes the photo at that scale.
            int scale = ImageLoader.getInstance().getScale(mSelectImgPath, IMG_SIZE);
            String imgBinaryString = ImageUtils.getImgBinaryString(mSelectImgPath, scale);

            AppealImagesBean image = new AppealImagesBean(imgBinaryString);
            List<AppealImagesBean> imgs = new ArrayList<>();
            imgs.add(image);
            String imgJSON = JSON.toJSONString(imgs);
            // Wraps the one-element list, giving text of the form {"Images":[...]}, with one
            // serialized AppealImagesBean inside the brackets.
            imagesJsonParams = "{\"Images\":".concat(imgJSON).concat("}");

            LogUtils.logi("计算图片大小完成");
        }

        String userName = mUserName.getText().toString();
        String IDNum = mId.getText().toString();
        String phone = mPhoneNum.getText().toString();


        // An empty field and a field of only spaces get separate messages; the trimmed check below
        // catches input such as "   ".
        if ("".equals(userName)) {//姓名为空
            if (toast == null) {
                toast = Toast.makeText(this, "请输入您的真实姓名", Toast.LENGTH_SHORT);
            } else {
                toast.setText("请输入您的真实姓名");
            }
            toast.show();
            return;
        }

        if ("".equals(userName.trim())) {//用户名全为空格
            if (toast == null) {
                toast = Toast.makeText(this, "您输入的用户名为空，请正确输入您的真实姓名", Toast.LENGTH_SHORT);
            } else {
                toast.setText("您输入的用户名为空，请正确输入您的真实姓名");
            }
            toast.show();
            return;
        }

        if ("".equals(IDNum)) {//身份证为空
            if (toast == null) {
                toast = Toast.makeText(this, "请输入您的身份证号", Toast.LENGTH_SHORT);
            } else {
                toast.setText("请输入您的身份证号");
            }
            toast.show();
            return;
        }

        // Only lengths 15 and 18 pass, e.g. "12345" (length 5) is rejected here, while an
        // 18-character value goes on to the last-character check.
        if ("".equals(IDNum.trim()) || (IDNum.length() != 15 && IDNum.length() != 18)) {//身份证号
            if (toast == null) {
                toast = Toast.makeText(this, "您输入的身份证号格式不正确，请正确输入您的身份证号", Toast.LENGTH_SHORT);
            } else {
                toast.setText("您输入的身份证号格式不正确，请正确输入您的身份证号");
            }
            toast.show();
            return;
        }

        // For 18 characters the last one must be a digit or 'X' or 'x', e.g. "...123X" passes and
        // "...123A" is rejected.
        if (IDNum.length() == 18) {//身份证由18位数字和字母组成
            char lastAlph = IDNum.charAt(IDNum.length() - 1);//获取最后一位字符
            boolean isNum = Character.isDigit(lastAlph);//获取身份证的最后一位是否是数字或其他
            if (lastAlph != 'X' && lastAlph != 'x' && !isNum) {//身份证的最后一位不是数字也不是X
                if (toast == null) {
                    toast = Toast.makeText(this, "您输入的身份证号格式不正确，请正确输入您的身份证号", Toast.LENGTH_SHORT);
                } else {
                    toast.setText("您输入的身份证号格式不正确，请正确输入您的身份证号");
                }
                toast.show();
                return;
            }
        }

        // Also catches null, which selectDepartID holds if the department screen answered without
        // "DepartID".
        if ("".equals(selectDepartID) || null == selectDepartID) {//选择的部门为空
            if (toast == null) {
                toast = Toast.makeText(this, "请选择您所属的村或部门", Toast.LENGTH_SHORT);
            } else {
                toast.setText("请选择您所属的村或部门");
            }
            toast.show();
            return;
        }

        // TextUtils.isEmpty covers both null and "", since the community reply can also lack its
        // id.
        if (TextUtils.isEmpty(selectCommunityID)) {//选择的经济社为空
            if (toast == null) {
                toast = Toast.makeText(this, "请选择您所属的经济社", Toast.LENGTH_SHORT);
            } else {
                toast.setText("请选择您所属的经济社");
            }
            toast.show();
            return;
        }

        if ("".equals(phone)) {//手机号为空
            if (toast == null) {
                toast = Toast.makeText(this, "请输入您的手机号码", Toast.LENGTH_SHORT);
            } else {
                toast.setText("请输入您的手机号码");
            }
            toast.show();
            return;
        }

        if ("".equals(phone.trim())) {//手机号码全为空格
            if (toast == null) {
                toast = Toast.makeText(this, "您输入的手机号码为空，请正确输入您的手机号", Toast.LENGTH_SHORT);
            } else {
                toast.setText("您输入的手机号码为空，请正确输入您的手机号");
            }
            toast.show();
            return;
        }

        // imagesJsonParams is still "" only when no photo was picked, so this check runs last even
        // though the encoding ran first.
        if ("".equals(imagesJsonParams)) {//没有选择身份证图片
            if (toast == null) {
                toast = Toast.makeText(this, "请正确选择您的身份证正面图片", Toast.LENGTH_SHORT);
            } else {
                toast.setText("请正确选择您的身份证正面图片");
            }
            toast.show();
            return;
        }

        // Only appUserID comes from a variable in this query string; the entered values travel as
        // POST form parameters added below.
        String requestParams = String.format("?appUserID=%s&IDNum=%s&appUserName=%s&appLoginID=%s&appPW=%s&deptID=%s&telphone=%s&images=%s",
                MyConfig.appUserID, "IDNum", "appUserName", "appLoginID", "appPW", "deptID", "telphone", "images");
        String path = RLIapi.HOST_PORT.concat("/Api/User/Register").concat(requestParams);//接口+参数
        LogUtils.logi("path =" + path);
        // The request runs asynchronously; submit returns at once, and the outcome arrives in one
        // of the two callback methods.
        OkHttpUtils
                .post()
                .url(path)
                .addParams("appUserID", MyConfig.appUserID)
                .addParams("IDNum", IDNum)
                .addParams("appUserName", userName)
                .addParams("appLoginID", loginName)
                .addParams("appPW", passWord + "")
                .addParams("deptID", selectDepartID)
                .addParams("communityID", selectCommunityID)
                .addParams("telphone", phone)
                .addParams("images", imagesJsonParams)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        LogUtils.logi("onError");
                        if (toast == null) {
                            toast = Toast.makeText(RegisterActivity2.this, "注册失败，请检查网络后重试", Toast.LENGTH_SHORT);
                        } else {
                            toast.setText("注册失败，请检查网络后重试");
                        }
                        toast.show();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        LogUtils.logi("注册返回的信息是:" + s);
                        // The reply is parsed as JSON; IsSuccess decides between the success popup
                        // and showing the reply's "Message" field.
                        JSONObject object = JSON.parseObject(s);
                        Boolean isSuccess = object.getBoolean("IsSuccess");
                        if (isSuccess) {
                            View popView = LayoutInflater.from(RegisterActivity2.this).inflate(R.layout.retigster_submit, null);
                            PopupWindow mPopupWindow = new PopupWindow(popView, (int) (RLIApplication.getMetrics().widthPixels * POPUP_WIDTH_SCALE), ViewGroup.LayoutParams.WRAP_CONTENT);
                            // A background drawable together with setFocusable lets the popup take
                            // focus and be closed by the back key or a touch outside it.
                            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                            mPopupWindow.setFocusable(true);
                            mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
                            popView.findViewById(R.id.btn_regis_return).setOnClickListener(new NoDoubleClickListener() {
                                @Override
                                public void onNoDoubleClick(View v) {
                                    // Starts login first, then broadcasts the FINISH action so
                                    // other screens registered for it can close, then finishes
                                    // this one.
                                    Intent intent = new Intent(RegisterActivity2.this, LoginActivity.class);
                                    startActivity(intent);
                                    intent = new Intent();
                                    intent.setAction("cn.com.torvivex.broadcast.FINISH");
                                    sendBroadcast(intent);//发送广播关闭之前的页面
                                    finish();
                                }
                            });

                            // Centered over this screen's root layout, with no offset.
                            mPopupWindow.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
                        } else {

                            if (toast == null) {
                                // On failure the server's "Message" text is shown as given.
                                toast = Toast.makeText(RegisterActivity2.this, object.getString("Message"), Toast.LENGTH_SHORT);
                            } else {
                                toast.setText(object.getString("Message"));
                            }
                            toast.show();
                        }
                    }
                });
    }

    /**
     * Both storage read and camera must already be granted; if either is missing, both are
     * requested together.
     */
    private void getPermission() {
        if (ContextCompat.checkSelfPermission(this,
                // 检查读写权限是否有
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED &&
                // 检查相机权限是否有
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED
                ) {
            // 已有权限
            LogUtils.logi("已有权限");
            // count(1) limits the selector to one photo, which comes back to onActivityResult
            // under REQUEST_IMAGE.
            MultiImageSelector.create(this).count(1).start(this, REQUEST_IMAGE);
        } else {
            LogUtils.logi("没有权限");
            // 判断是否需要向用户解释为什么需要申请该权限
            ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);

            // 请求权限
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA}, // 请求的权限
                    REQUEST_EXTERNAL_STORAGE); // 请求码
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            isReadGranted = true;
            // PERMISSION_GRANTED is 0, so any non-zero entry means a denial. With an empty array
            // the loop does nothing and the flag stays true.
            for (int result : grantResults) {
                if (result != 0) {
                    isReadGranted = false;
                    break;
                }
            }

            if (isReadGranted) {
                // Once every requested permission is granted, it goes straight on to the selector
                // without a second tap.
                MultiImageSelector.create(RegisterActivity2.this).count(1).start(RegisterActivity2.this, REQUEST_IMAGE);
            } else {
                // Any denial leads to a dialog that points the user to the app's settings page.
                openAppDetails();
            }
            return;
        }
    }


    /**
     * Shows a dialog whose positive button opens this app's system details screen, where
     * permissions can be granted by hand.
     */
    private void openAppDetails() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("选择本地图片需要使用存储权限，请到 “应用信息 -> 权限” 中授予");
        builder.setPositiveButton("去手动授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The "package:" URI tells the settings screen which app to show, here this app's
                // own package.
                intent.setData(Uri.parse("package:" + getPackageName()));
                // With these three flags the settings screen starts in its own task, is not kept
                // in history and does not appear in recents.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        });
        // A null listener means "取消" only closes the dialog.
        builder.setNegativeButton("取消", null);
        builder.show();
    }

}
