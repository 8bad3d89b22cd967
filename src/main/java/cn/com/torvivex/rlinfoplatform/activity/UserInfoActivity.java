/*
 * Shows the logged-in user's profile from the shared MyConfig.userLogin bean, lets the user edit
 * it and sends the changes to the server. initViews copies the bean into the views and wires the
 * toolbar's right image to submit. Tapping the head image checks permissions and opens a one-image
 * picker; onActivityResult stores the chosen path in mSelectHeadImg and shows a preview. submit
 * reads the views, mUserSexCode and mSelectHeadImg, then posts a query string and a JSON body. On
 * success it writes the edited values back into the shared bean and posts an UPDATE_MINE event.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.UserLoginBean;
import cn.com.torvivex.rlinfoplatform.common.BaseAppCompatActivity;
import cn.com.torvivex.rlinfoplatform.common.Constants;
import cn.com.torvivex.rlinfoplatform.eventbus.CommunityVoiceEvent;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.utils.ImageLoader;
import cn.com.torvivex.rlinfoplatform.utils.ImageUtils;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;

import com.alibaba.fastjson.JSONObject;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述：修改资料
 */
public class UserInfoActivity extends BaseAppCompatActivity {

    /**
     * UserInfoActivity_ViewBinding fills these fields and casts each view to the declared type, so
     * a layout view of an incompatible type fails at bind time.
     */
    @BindView(R.id.et_user_name)
    TextView mUserName;
    @BindView(R.id.et_user_autograph)
    EditText mAutograph;
    @BindView(R.id.iv_user_headImg)
    CircleImageView mHeadImg;
    @BindView(R.id.et_login_name)
    EditText mLoginName;
    @BindView(R.id.tv_user_sex)
    TextView mUserSex;
    @BindView(R.id.et_user_nation)
    TextView mNation;
    @BindView(R.id.et_user_native)
    EditText mNative;
    @BindView(R.id.tv_user_age)
    TextView mAge;
    @BindView(R.id.tv_user_mobile_no)
    TextView mTelPhone;
    @BindView(R.id.et_user_address)
    EditText mAddress;

    /**
     * Stays -1 until initViews sets it to 0 or 1 from the bean's Sex. Nothing in this class
     * changes it afterwards, so submit always sends the sex as it was loaded.
     */
    private int mUserSexCode = -1;

    /**
     * Links the picker launched in selectHeadImg to the check in onActivityResult.
     */
    public final int REQUEST_IMAGE = 10080;
    /**
     * Empty means no new head image was picked, and submit then leaves personalPhoto out of the
     * body.
     */
    private String mSelectHeadImg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // initViews writes into the layout's views, so it has to run after setContentView.
        initViews();
    }

    private void initViews() {
        initToolbar("修改资料");
        setRightImgAndText(R.mipmap.submit_icon, "提交");
        getRightImgView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        // The login bean must be non-null here, because its fields are read directly.
        UserLoginBean userLoginBean = MyConfig.userLogin;
        //用户名
        mUserName.setText(userLoginBean.Name);
        //个性签名
        mAutograph.setText(userLoginBean.MineAutograph);
        //头像
        String mineHeadImage = userLoginBean.HeadImage;
        // The stored head image wins. Without one, Sex 0 gets the male default and any other value
        // gets the female default.
        if (!TextUtils.isEmpty(mineHeadImage)) {
            ImgLoaderUtils.loadImg(this, mineHeadImage, mHeadImg);
        } else {
            if (userLoginBean.Sex == 0) {
                ImgLoaderUtils.loadImg(this, ProjectDifferenceManager.getHeadiconMan(), mHeadImg);
            } else {
                ImgLoaderUtils.loadImg(this, ProjectDifferenceManager.getHeadiconWoman(), mHeadImg);
            }
        }
        //登录名
        mLoginName.setText(userLoginBean.AppLoginID);
        //电话
        mTelPhone.setText(userLoginBean.Telphone);
        //地址
        mAddress.setText(userLoginBean.Address);
        //性别
        if (userLoginBean.Sex == 0) {
            mUserSex.setText("男");
            mUserSexCode = 0;
        } else {
            mUserSex.setText("女");
            mUserSexCode = 1;
        }
        //年龄
        mAge.setText(userLoginBean.Age + "");
        //民族
        mNation.setText(userLoginBean.Nation);
        //籍贯
        mNative.setText(userLoginBean.Hometown);
    }

    private void submit() {
        String address = mAddress.getText().toString();
        // The limit counts characters. A 50-character address passes, while 51 shows the toast and
        // sends nothing.
        if (address.length() > 50) {
            Toast.makeText(this, "地址长度请限制在50字符以内", Toast.LENGTH_SHORT).show();
        } else {
            // Uri.encode keeps spaces, '&' and Chinese text from breaking the query. sex goes in
            // as a plain integer, and appLoginID is sent empty in the query.
            String params = String.format("?appUserID=%s&appLoginID=%s&sex=%d&age=%s&nation=%s&birthplace=%s&address=%s",
                    MyConfig.appUserID, "", mUserSexCode, Uri.encode(mAge.getText().toString()), Uri.encode(mNation.getText().toString()),
                    Uri.encode(mNative.getText().toString()), Uri.encode(address));
            String path = RLIapi.HOST_PORT.concat("/Api/V2/User/AddInfo").concat(params);
            // Name, signature and login name travel only in the body. Age and sex travel only in
            // the query string.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appUserID", MyConfig.userLogin.ID);
            jsonObject.put("appLoginID", mLoginName.getText().toString());
            jsonObject.put("mineName", mUserName.getText().toString());
            jsonObject.put("mineAutograph", mAutograph.getText().toString());
            jsonObject.put("nation", mNation.getText().toString());
            jsonObject.put("birthplace", mNative.getText().toString());
            jsonObject.put("address", mAddress.getText().toString());
            if (!TextUtils.isEmpty(mSelectHeadImg)) {
                // The scale comes from comparing the picked file against Constants.IMG_SIZE, and
                // ImageUtils then encodes the image at that scale into a string.
                int scale = ImageLoader.getInstance().getScale(mSelectHeadImg, Constants.IMG_SIZE);
                String imagesJsonParams = ImageUtils.getImgBinaryString(mSelectHeadImg, scale);
                jsonObject.put("personalPhoto", imagesJsonParams);
            }
            LogUtils.logi("path =" + path);
            HttpRequestUtils.okHttpUtilsRequest(path, jsonObject.toJSONString(), new RequestCallback() {
                @Override
                public void onResponse(String response) {
                    // IsSuccess decides whether the local bean is updated. Message is toasted in
                    // either case.
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    String message = jsonObject.getString("Message");
                    if (jsonObject.getBoolean("IsSuccess")) {
                        // The values are copied from the views as they are when the response
                        // arrives. This lets other screens read the edited profile without
                        // reloading it.
                        MyConfig.userLogin.Name = mUserName.getText().toString();
                        MyConfig.userLogin.AppLoginID = mLoginName.getText().toString();
                        MyConfig.userLogin.MineAutograph = mAutograph.getText().toString();
                        MyConfig.userLogin.Nation = mNation.getText().toString();
                        MyConfig.userLogin.Hometown = mNative.getText().toString();
                        MyConfig.userLogin.Address = mAddress.getText().toString();
                        String returnData = jsonObject.getString("ReturnData");
                        // ReturnData is used as a path relative to HOST_PORT. When it is empty,
                        // the old HeadImage stays.
                        if (!TextUtils.isEmpty(returnData)) {
                            MyConfig.userLogin.HeadImage = RLIapi.HOST_PORT.concat(returnData);
                        }
                        // Subscribers to CommunityVoiceEvent get UPDATE_MINE so they can redraw
                        // the user's data.
                        EventBus.getDefault().post(new CommunityVoiceEvent<>(CommunityVoiceEvent.UPDATE_MINE));
                    }
                    Toast.makeText(UserInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The binding class registers this on the head image with a debounced listener, so fast
     * repeated taps do not open several pickers.
     */
    @OnClick(R.id.iv_user_headImg)
    public void selectHeadImg() {
        boolean permission = getPermission();
        if (permission) {
            // count(1) limits the picker to one image, which is why onActivityResult reads only
            // index 0.
            MultiImageSelector.create()
                    .count(1)
                    .start(this, REQUEST_IMAGE);
        }
    }

    private boolean getPermission() {
        boolean hasPermission = false;
        // Both storage-read and camera permission must be granted. If either is missing, this
        // returns false and shows a toast without opening the picker.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            LogUtils.logi("没有权限");
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            Toast.makeText(this, "选择图片请先开启存储和摄像头的权限", Toast.LENGTH_SHORT).show();
        } else {
            hasPermission = true;
        }
        return hasPermission;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request code leaves the earlier selection and preview in
        // place.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            List<String> stringArrayListExtra = data.getStringArrayListExtra("select_result");
            // Only the local path is kept here. Encoding and upload wait until submit.
            mSelectHeadImg = stringArrayListExtra.get(0);
            ImgLoaderUtils.loadLocalImg(this, mSelectHeadImg, mHeadImg);
        }
    }
}
