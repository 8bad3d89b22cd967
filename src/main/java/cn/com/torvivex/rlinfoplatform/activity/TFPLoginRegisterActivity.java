/*
 * Collects a department, a community and a political status for a user whose server record has no
 * DeptID, then saves them. onCreate rebuilds the UserLoginBean from the "data" extra. Tapping the
 * department row opens SelectDepartTreeActivity, and tapping the community row opens
 * SelectDepartActivity with the chosen department's ID. Tapping the political label opens a dialog
 * of three radio buttons, built once and then reused. onActivityResult stores the picked names and
 * IDs, and clears the community whenever the department changes. submit checks the three choices
 * in order, posts them to SetVillageAndPolitical and, on success, updates the bean, saves it as
 * "UserInfo" and moves on to NewMainActivity.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.UserLoginBean;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.Pref_utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Call;

/**
 * 登录后补充所属部门、经济社和政治面貌的页面
 */
public class TFPLoginRegisterActivity extends Activity {

    /**
     * Request code for the department picker. onActivityResult uses it to tell that result apart
     * from REQUEST_COMMUNITY (1003).
     */
    private final int REQUEST_CODE = 1001;
    private LinearLayout mLayout;
    private TextView mDepartment;
    public final int REQUEST_IMAGE = 1002;
    public final int REQUEST_COMMUNITY = 1003;
    private ImageView mPreview;
    private TextView mAddimgHint;
    private String selectDepart;
    private Intent intent;
    private UserLoginBean mUserLoginBean;
    /**
     * Both IDs start as "", so the emptiness checks in the listener and in submit work before the
     * user picks anything.
     */
    private String selectDepartID = "";
    private String selectCommunityID = "";
    private EditText mPhoneNum;
    private TextView mCommunity;
    /**
     * A single Toast is shared by validation and server messages. A new message replaces the text
     * of the existing toast rather than queuing another one.
     */
    private Toast toast;
    private final int IMG_SIZE = 550000;
    private final double POPUP_WIDTH_SCALE = 0.85;
    /**
     * Each selection row is 7% of the screen height. For example, 1920 px × 0.07 = 134.4, which is
     * cut to 134 px by the int cast.
     */
    private final double EDITTEXT_HEIGHT_SCALE = 0.07;
    private TextView mPolitical;
    private MaterialDialog mMaterialDialog;
    /**
     * Holds the code picked in the dialog: "1" for 群众, "2" for 团员 or "3" for 党员. The value ""
     * means nothing has been chosen yet.
     */
    private String mSelectPolitical = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tfp_login_register_page);
        //得到意图
        intent = getIntent();
        // This is the raw TFPUserLogin reply that TFPLoginActivity forwarded under the "data"
        // extra.
        String data = intent.getStringExtra("data");
        //拿到返回的数据
        mUserLoginBean = JSON.parseObject(data, UserLoginBean.class);
        //初始化View
        initViews();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        //整个页面布局
        mLayout = (LinearLayout) findViewById(R.id.ll_regis_page);
        //监听器
        MyListener listener = new MyListener();
        //标题
        TextView title = (TextView) findViewById(R.id.tv_action_bar_title);
        title.setText("资料补充");
        //头部左侧图
        findViewById(R.id.ll_actionbar_left).setOnClickListener(listener);
        //设置EditText的高度
        int editText_height = (int) (RLIApplication.getMetrics().heightPixels * EDITTEXT_HEIGHT_SCALE);
        // One LayoutParams object is shared by all three rows, so they always get the same height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, editText_height);
        //所属部门
        LinearLayout department = (LinearLayout) findViewById(R.id.ll_regis_department);
        department.setLayoutParams(layoutParams);
        //所属村
        LinearLayout community = (LinearLayout) findViewById(R.id.ll_regis_community);
        community.setLayoutParams(layoutParams);
        //政治面貌
        LinearLayout political = (LinearLayout) findViewById(R.id.ll_regis_political);
        political.setLayoutParams(layoutParams);
        mDepartment = (TextView) findViewById(R.id.tv_regis_department);
        department.setOnClickListener(listener);
        //村/部门的名字
        mCommunity = (TextView) findViewById(R.id.tv_regis_community);
        community.setOnClickListener(listener);
        //政治面貌的名字
        mPolitical = (TextView) findViewById(R.id.tv_regis_political);
        // The listener is set on the political TextView, not on its row, because the switch in
        // MyListener matches R.id.tv_regis_political.
        mPolitical.setOnClickListener(listener);
        // The submit button's height is 0.11159 of the screen width. For example, 1080 × 0.11159 =
        // 120.5, which becomes 120 px.
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (RLIApplication.getMetrics().widthPixels * 0.11159));
        //按钮
        Button btn = (Button) findViewById(R.id.btn_regis);
        btn.setLayoutParams(layoutParams1);
        btn.setOnClickListener(listener);
    }


    /**
     * 选择所属部门或经济社后的回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are only used when resultCode is RESULT_OK, and data is then read without a null
        // check, so the pickers must return an intent with the extras DepartName and DepartID.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                //获取选择部门传递过来的信息
                selectDepart = data.getStringExtra("DepartName");
                String departID = data.getStringExtra("DepartID");
                // A community belongs to the department it was chosen under. Picking department B
                // after department A and community X clears X, while picking A again keeps X.
                // TextUtils.equals also handles a null ID.
                if (!TextUtils.equals(departID, selectDepartID)) {
                    selectCommunityID = "";
                    mCommunity.setText("");
                }
                selectDepartID = departID;
                mDepartment.setText(selectDepart);
            }
        } else if (requestCode == REQUEST_COMMUNITY) {

            if (resultCode == RESULT_OK) {
                //获取村/部门传递过来的信息
                String community = data.getStringExtra("DepartName");
                // Only the community ID is sent on submit. Its name is just shown in the label.
                selectCommunityID = data.getStringExtra("DepartID");
                //获取到的经济社的名字
                mCommunity.setText(community);
            }
        }
    }


    /**
     * Routes clicks from the back area, the two selection rows, the political label and the submit
     * button, all through onNoDoubleClick.
     */
    private class MyListener extends NoDoubleClickListener {
        @Override
        public void onNoDoubleClick(View v) {
            LogUtils.logi("点击的View是" + v.getId());
            Intent intent_department = null;
            switch (v.getId()) {
                //退出当前Activity
                case R.id.ll_actionbar_left:
                    finish();
                    break;
                //选择部门
                case R.id.ll_regis_department:
                    //跳转到选择部门后的页面
                    intent_department = new Intent(TFPLoginRegisterActivity.this, SelectDepartTreeActivity.class);
                    intent_department.putExtra("TAG", 1);
                    // The department picker replies through onActivityResult with REQUEST_CODE.
                    // The community picker replies with REQUEST_COMMUNITY.
                    startActivityForResult(intent_department, REQUEST_CODE);
                    break;
                //选择村/部门
                case R.id.ll_regis_community:
                    // The community picker is given selectDepartID as its "ID" extra, so it cannot
                    // open until a department is chosen. The return leaves the whole method, not
                    // just the switch.
                    if (TextUtils.isEmpty(selectDepartID)) {
                        Toast.makeText(TFPLoginRegisterActivity.this, "请先选择您所属的村/部门", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //跳转到选择村/部门的页面
                    intent_department = new Intent(TFPLoginRegisterActivity.this, SelectDepartActivity.class);
                    intent_department.putExtra("ID", selectDepartID);
                    startActivityForResult(intent_department, REQUEST_COMMUNITY);
                    break;
                //提交数据
                case R.id.btn_regis:
                    //提交数据
                    submit();
                    break;
                //政治面貌
                case R.id.tv_regis_political:
                    // The dialog and its radio group are created on the first tap only. Later taps
                    // show the same dialog again, keeping the earlier selection.
                    if (mMaterialDialog == null) {
                        mMaterialDialog = new MaterialDialog(TFPLoginRegisterActivity.this);
                        LinearLayout view = (LinearLayout) LayoutInflater.from(TFPLoginRegisterActivity.this)
                                .inflate(R.layout.select_political, null);
                        RadioGroup group = (RadioGroup) view.findViewById(R.id.rg_political);
                        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                // Maps each radio id to a label and a code: rb_political_2 gives
                                // "3", rb_political_1 gives "2" and rb_political_0 gives "1". Each
                                // choice closes the dialog at once.
                                if (checkedId == R.id.rb_political_2) {
                                    mPolitical.setText("党员");
                                    mSelectPolitical = "3";
                                    mMaterialDialog.dismiss();
                                } else if (checkedId == R.id.rb_political_1) {
                                    mPolitical.setText("团员");
                                    mSelectPolitical = "2";
                                    mMaterialDialog.dismiss();
                                } else if (checkedId == R.id.rb_political_0) {
                                    mPolitical.setText("群众");
                                    mSelectPolitical = "1";
                                    mMaterialDialog.dismiss();
                                }
                            }
                        });
                        mMaterialDialog.setView(view);
                        mMaterialDialog.setCanceledOnTouchOutside(true);
                    }
                    mMaterialDialog.show();
                    break;
            }
        }
    }


    /**
     * Checks run in a fixed order: department, then community, then political status. The first
     * one that fails shows its message and stops the submit, so at most one message appears per
     * tap.
     */
    private void submit() {

        // 验证
        // 验证部门
        if ("".equals(selectDepartID) || selectDepartID == null) {
            if (toast == null) {
                toast = Toast.makeText(this, "请选择您所属的村或部门", Toast.LENGTH_SHORT);
            } else {
                toast.setText("请选择您所属的村或部门");
            }

            toast.show();
            return;
        }
        // 验证经济社
        if (TextUtils.isEmpty(selectCommunityID)) {
            if (toast == null) {
                toast = Toast.makeText(this, "请选择您所属的经济社", Toast.LENGTH_SHORT);
            } else {
                toast.setText("请选择您所属的经济社");
            }
            toast.show();
            return;
        }
        //政治面貌
        if (TextUtils.isEmpty(mSelectPolitical)) {
            if (toast == null) {
                toast = Toast.makeText(this, "请选择您的政治面貌", Toast.LENGTH_SHORT);
            } else {
                toast.setText("请选择您的政治面貌");
            }
            toast.show();
            return;
        }

        String path = RLIapi.HOST_PORT.concat("/Api/User/SetVillageAndPolitical");
        LogUtils.logi("path =" + path);
        // The user is identified by the ID field of the bean rebuilt in onCreate.
        OkHttpUtils.post().url(path).addParams("appUserID", mUserLoginBean.ID)
                .addParams("deptID", selectDepartID)
                .addParams("communityID", selectCommunityID)
                .addParams("political", mSelectPolitical)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int
                            id) {
                        LogUtils.logi("onError");
                        if (toast == null) {
                            toast = Toast.makeText(TFPLoginRegisterActivity.this, "提交失败，请检查网络后重试", Toast.LENGTH_SHORT);
                        } else {
                            toast.setText("提交失败，请检查网络后重试");
                        }
                        toast.show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.logi("注册返回的信息是:" + response);
                        JSONObject object = JSON.parseObject(response);
                        // The reply must be a JSON object with IsSuccess and Message. The Boolean
                        // is unboxed for the test.
                        Boolean isSuccess = object.getBoolean("IsSuccess");
                        if (isSuccess) {
                            String message = object.getString("Message");
                            Toast.makeText(TFPLoginRegisterActivity.this, message, Toast.LENGTH_SHORT)
                                    .show();
                            //将所属部门和政治面貌添加到user对象中
                            mUserLoginBean.DeptID = selectDepartID;
                            mUserLoginBean.DeptName = mDepartment.getText().toString();
                            // IsMember is true only for code "3" (党员). The codes "1" and "2" both
                            // set it to false.
                            if ("3".equals(mSelectPolitical))
                                mUserLoginBean.IsMember = true;
                            else
                                mUserLoginBean.IsMember = false;
                            String s = mUserLoginBean.toString();
                            LogUtils.logi("mUserLoginBean =" + s);
                            //初始化用户信息
                            LoginActivity.initUserInfo(mUserLoginBean);
                            //将对象转换为JSON格式进行保存
                            Pref_utils.putString(getApplicationContext(), "UserInfo",
                                    JSON.toJSONString(mUserLoginBean));
                            //跳转到主页面
                            Intent intent = new Intent
                                    (TFPLoginRegisterActivity.this, NewMainActivity.class);
                            startActivity(intent);
                            finish();


                        } else {
                            // On failure, the server's own Message is shown and the page stays
                            // open, so the user can change the choices and submit again.
                            if (toast == null) {
                                toast = Toast.makeText
                                        (TFPLoginRegisterActivity.this, object.getString("Message"), Toast.LENGTH_SHORT);
                            } else {
                                toast.setText(object.getString("Message"));
                            }
                            toast.show();
                        }
                    }
                });

    }
}
