/*
 * Lets the user rename a group and optionally choose a new avatar, then sends both to the server.
 * onCreate reads the group ID, current name and current image URL from the launching intent, and
 * init pre-fills the form and wires the toolbar's submit button to operateGroup. Tapping the
 * avatar checks permissions and opens a single-image selector. onActivityResult stores the chosen
 * path in mSelectHeadImg, which operateGroup reads to decide whether to attach an image. A
 * successful response posts an event with the new name and closes the screen.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBeanV2;
import cn.com.torvivex.rlinfoplatform.common.BaseAppCompatActivity;
import cn.com.torvivex.rlinfoplatform.common.Constants;
import cn.com.torvivex.rlinfoplatform.eventbus.CommunityVoiceEvent;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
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

public class EditGroupActivity extends BaseAppCompatActivity {

    private String mGroupID;
    private String mName;
    /**
     * Request code passed to the image selector and matched in onActivityResult to recognise its
     * result.
     */
    public final int REQUEST_IMAGE = 10080;
    /**
     * Stays empty until an image is picked, and operateGroup adds groupImage only when it is
     * non-empty, so an unchanged avatar is never uploaded.
     */
    private String mSelectHeadImg = "";
    private String mGroupImg;
    @BindView(R.id.iv_editGroup_headImg)
    CircleImageView mHeadImg;
    @BindView(R.id.et_editGroup_name)
    EditText mGroupName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group);
        Intent intent = getIntent();
        mGroupID = intent.getStringExtra("groupId");
        mName = intent.getStringExtra("name");
        mGroupImg = intent.getStringExtra("data");
        init();
    }


    private void init() {
        initToolbar("设置");
        setRightImgAndText(R.mipmap.submit_icon, "提交");
        getRightImgView().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                operateGroup();
            }
        });
        mGroupName.setText(mName);
        // Puts the cursor after the pre-filled name so the user can keep typing at its end.
        mGroupName.setSelection(mName.length());
        LogUtils.logi("mGroupImg =" + mGroupImg);
        // TextUtils.isEmpty is true for both null and "", so a missing "data" extra also falls
        // back to the project's default group image.
        if (TextUtils.isEmpty(mGroupImg)) {
            ImgLoaderUtils.loadImg(this, ProjectDifferenceManager.getGroupImg(), mHeadImg);
        } else {
             ImgLoaderUtils.loadImg(this, mGroupImg, mHeadImg);
        }

    }


    /**
     * 操作群聊信息
     */
    private void operateGroup() {
        String url = RLIapi.HOST_PORT.concat("/Api/Group/OperateGroup");
        JSONObject params = new JSONObject();
        params.put("groupID", mGroupID);
        params.put("mineID", MyConfig.userLogin.MineID);
        // The name is sent exactly as typed, with no emptiness check.
        params.put("groupName", mGroupName.getText().toString());
        if (!TextUtils.isEmpty(mSelectHeadImg)) {
            // The path is scaled against Constants.IMG_SIZE and then encoded to a string, so the
            // image travels inside the JSON body rather than as a separate upload.
            int scale = ImageLoader.getInstance().getScale(mSelectHeadImg, Constants.IMG_SIZE); //550k以内
            String imagesJsonParams = ImageUtils.getImgBinaryString(mSelectHeadImg, scale);
            params.put("groupImage", imagesJsonParams);
        }
        HttpRequestUtils.okHttpUtilsRequest(url, params.toJSONString(), new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("response =" + response);
                JsonCommonBeanV2 jsonCommonBean = JSONObject.parseObject(response, JsonCommonBeanV2.class);
                // On a response with IsSuccess false, nothing is shown and the screen stays open
                // for another try.
                if (jsonCommonBean.IsSuccess) {
                    Toast.makeText(EditGroupActivity.this, jsonCommonBean.Message, Toast.LENGTH_SHORT).show();
                    // Listeners get code EDIT_GROUP_NAME with the group ID and the name as it was submitted.
                    EventBus.getDefault().post(new CommunityVoiceEvent(CommunityVoiceEvent.EDIT_GROUP_NAME, mGroupID, mGroupName.getText().toString()));
                    finish();
                }
            }
        });
    }


    /**
     * 选择群聊头像
     */
    @OnClick(R.id.iv_editGroup_headImg)
    public void selectHeadImg() {
        // When a permission is missing, getPermission shows a toast and returns false, so the
        // selector does not open.
        boolean permission = getPermission();
        if (permission) {
            // count(1) limits the pick to one image, which is why onActivityResult reads only
            // index 0.
            MultiImageSelector.create()
                    .count(1)
                    .start(this, REQUEST_IMAGE);
        }
    }

    /**
     * 获取权限
     */
    private boolean getPermission() {
        boolean r = true;
        // Both READ_EXTERNAL_STORAGE and CAMERA must be granted; if either is missing, the result
        // is false.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            r = true;
        } else {
            LogUtils.logi("没有权限");
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            Toast.makeText(this, "选择图片请先开启存储和摄像头的权限", Toast.LENGTH_SHORT).show();
            r = false;
        }
        return r;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks leave mSelectHeadImg and the shown avatar
        // unchanged.
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                List<String> selectedPath = data.getStringArrayListExtra("select_result");
                mSelectHeadImg = selectedPath.get(0);
                // Shows the picked local file right away, before anything is uploaded.
                ImgLoaderUtils.loadLocalImg(this, mSelectHeadImg, mHeadImg);
            }
        }
    }


}
