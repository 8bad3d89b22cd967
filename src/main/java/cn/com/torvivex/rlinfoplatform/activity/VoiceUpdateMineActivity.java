/*
 * Lets the user edit their nickname, signature and avatar, and sends them to the server in one
 * POST. init fills the fields from MyConfig.accentMineData and makes the toolbar's right button
 * submit the form. Tapping the avatar opens a single-image picker once storage and camera
 * permissions are granted, and onActivityResult keeps the chosen path in mselectHeadImg and shows
 * a preview. updateMineInfo checks the lengths and encodes the chosen image if there is one. On a
 * successful reply it posts an UPDATE_MINE event on the EventBus and closes the screen.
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
import cn.com.torvivex.rlinfoplatform.beans.OldAccentMineBean;
import cn.com.torvivex.rlinfoplatform.common.BaseAppCompatActivity;
import cn.com.torvivex.rlinfoplatform.common.Constants;
import cn.com.torvivex.rlinfoplatform.eventbus.CommunityVoiceEvent;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.ImageLoader;
import cn.com.torvivex.rlinfoplatform.utils.ImageUtils;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * activity: 修改我的资料
 **/
public class VoiceUpdateMineActivity extends BaseAppCompatActivity{

    @BindView(R.id.iv_updateMine_headImg)
    CircleImageView mHeadImg;

    @BindView(R.id.et_updateMine_name)
    EditText mName;
    @BindView(R.id.et_updateMine_autograph)
    EditText mAutograph;

    /**
     * One Toast is reused for validation errors, so repeated taps replace its text instead of
     * queuing new toasts.
     */
    private Toast toast;
    /**
     * Request code that onActivityResult matches to recognise the picker's result.
     */
    public final int REQUEST_IMAGE = 10080;

    /**
     * Local path of the picked avatar; while it stays null, no new image is sent.
     */
    private String mselectHeadImg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_mine);
        init();
    }

    private void init(){
        initToolbar("修改资料");
        setRightImgAndText(R.mipmap.submit_icon,"提交");
        // The toolbar's right button is the submit action for the whole form.
        getRightImgView().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                updateMineInfo();
            }
        });
        OldAccentMineBean accentMineData = MyConfig.accentMineData;
        mName.setText(accentMineData.getName());
        mAutograph.setText(accentMineData.getAutograph());
        String headImage = accentMineData.getHeadImage();
        // The current avatar is loaded only when a URL is set; otherwise the layout's own image
        // stays.
        if(!TextUtils.isEmpty(headImage)){
            ImgLoaderUtils.loadImg(this,headImage,mHeadImg);
        }
    }

    @OnClick(R.id.iv_updateMine_headImg)
    public void selectHeadImg(){
        // The picker opens only when both permissions are already granted. count(1) limits it to
        // one image, and the result comes back under REQUEST_IMAGE.
        boolean permission = getPermission();
        if(permission){
            MultiImageSelector.create()
                    .count(1)   // 设置选择个数
                    .start( this, REQUEST_IMAGE);
        }
    }

    /**
     * 更新资料
     */
    private void updateMineInfo(){
        String name = mName.getText().toString();
        // The nickname must have 1 to 10 chars; for example, an empty field or an 11-char name
        // shows the toast and nothing is sent.
        if(TextUtils.isEmpty(name) || name.length()>10){
            if(toast == null){
                toast = Toast.makeText(this, "请输入您要修改的昵称，不能超过10个字", Toast.LENGTH_SHORT);
            }else {
                toast.setText("请输入您要修改的昵称，不能超过10个字");
            }
            toast.show();
        }else{
            String autograph = mAutograph.getText().toString();
            // The signature may be empty but must not exceed 15 chars.
            if(autograph.length()>15){
                if(toast == null){
                    toast = Toast.makeText(this, "签名不能大于15个字符", Toast.LENGTH_SHORT);
                }else {
                    toast.setText("签名不能大于15个字");
                }
                toast.show();
            }else {
                // 获得图片的的字节数组

                String imagesJsonParams = "";
                // With no new avatar, headImage is sent as an empty string. Otherwise the file is
                // scaled by a factor that ImageLoader computes from Constants.IMG_SIZE, then
                // turned into a string by ImageUtils.
                if(!TextUtils.isEmpty(mselectHeadImg)) {
                    int scale = ImageLoader.getInstance().getScale(mselectHeadImg,Constants.IMG_SIZE);// 压缩550K以内
                    imagesJsonParams = ImageUtils.getImgBinaryString(mselectHeadImg,scale);
                }

                String path = RLIapi.HOST_PORT.concat("/Api/Group/UpdateMine");
                OkHttpUtils.post()
                        .url( path )
                        .addParams("mineID",MyConfig.accentMineData.getID())
                        .addParams("headImage",imagesJsonParams)
                        .addParams("name",name)
                        .addParams("autograph",autograph)
                        .build()
                        .connTimeOut(15000L)// 连接超时
                        .readTimeOut(15000L)// 读取超时
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // On a network or HTTP failure the screen stays open so the user
                                // can try again.
                                LogUtils.logi("onError"+e.toString());
                                Toast.makeText(VoiceUpdateMineActivity.this, "修改失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                LogUtils.logi("response ="+response);
                                JSONObject object = JSON.parseObject(response);
                                Boolean isSuccess = object.getBoolean("IsSuccess");
                                String message = object.getString("Message");
                                if(isSuccess){
                                    Toast.makeText(VoiceUpdateMineActivity.this, message, Toast.LENGTH_SHORT).show();
                                    // On success, listeners are notified with UPDATE_MINE and
                                    // the screen closes. On failure the screen stays open.
                                    EventBus.getDefault().post(new CommunityVoiceEvent<>(CommunityVoiceEvent.UPDATE_MINE));
                                    finish();
                                }else {
                                    Toast.makeText(VoiceUpdateMineActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        }
    }
    /**
     * Returns true only when both READ_EXTERNAL_STORAGE and CAMERA are granted. Otherwise it logs,
     * shows a toast and returns false; it does not request the permissions here.
     */
    private boolean getPermission(){
        boolean flag = false;
        if( (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)){
            flag = true;
        }else {
            LogUtils.logi("没有权限");
            ActivityCompat.shouldShowRequestPermissionRationale( this, Manifest.permission.READ_EXTERNAL_STORAGE);
            Toast.makeText(this, "选择图片请先开启存储和摄像头的权限", Toast.LENGTH_SHORT).show();
        }
        return flag;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request code with RESULT_OK is handled, so a cancelled pick keeps any
        // earlier choice.
        if( requestCode == REQUEST_IMAGE ) {
            if (resultCode == RESULT_OK) {
                // Get the result list of select image paths
                List path = data.getStringArrayListExtra("select_result");


                // The picker was limited to one image, so the first path is the selection; a later
                // pick overwrites it.
                mselectHeadImg = (String) path.get(0);

                ImgLoaderUtils.loadLocalImg(this,mselectHeadImg,mHeadImg);
            }
        }
    }

}
