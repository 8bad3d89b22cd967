/*
 * Screen for writing a text entry under a chosen category, optionally attaching one image, and
 * posting both to the server. Typed text goes through a TextWatcher that checks each inserted run
 * against a character pattern and puts back the previous text if the run does not match. Picking
 * an image first checks storage and camera permissions and then opens a one-image picker. The
 * chosen path is kept in mSelectImgPath and shown in the preview, and a long press on the preview
 * opens a popup that clears it. Submitting rejects empty or blank text, wraps the image as an
 * "Images" JSON array, posts everything with OkHttpUtils and hands the reply to mHandler, which
 * shows the server message, re-enables submit and finishes with RESULT_OK on success.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class EditDoworkActvity extends Activity implements View.OnClickListener {

    //允许输入的字符的正则
    private final String reg = "^([a-z]|[A-Z]|[0-9]|[\\[\\]\"，。？：；、‘’！“”—……、@?+-.,*:=%#￥$&~^<>/_(){} /[/]【】\\\\··!;'`\\|℃·〃ˇ·•‖ˉ¨∶]| |[\r\n]|[\u4e00-\u9fa5]|[\ufe30-\uffa0]|[\u2e80-\u9fff]){1,}|@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?|[wap.]{4}|[www.]{4}|[blog.]{5}|[bbs.]{4}|[.com]{4}|[.cn]{3}|[.net]{4}|[.org]{4}|[http://]{7}|[ftp://]{6}$";
    /**
     * Compiled once and reused by textChanged for every insertion. matches() is used there, so the
     * whole inserted run has to fit the pattern, not just part of it.
     */
    private Pattern pattern = Pattern.compile(reg);
    //handler消息中的数据标签
    private final String MESSAGE_TAG = "message";
    /**
     * Bundle keys written by the network callback and read back in mHandler; both sides must use
     * the same constants.
     */
    private final String ISSUCCESS_TAG = "isSuccess";
    //显示内容的EditText的高度是屏幕高度的多少比例？
    private final double EDITTEXT_HEIGHT_SCALE = 0.3D;
    //handler分发消息种类
    private final int SUBMIT_OK = 3001;
    /**
     * Message codes for mHandler. CONNECT_TIMEOUT is also sent for an empty response body or a
     * reply that cannot be parsed as the expected JSON.
     */
    private final int CONNECT_TIMEOUT = 3002;
    //控制图片的大小
    private final int IMG_SIZE = 550000;
    //光标位置
    private int cursorPos;
    //标记文本变化的缓存值(tmp记录变化前的文本)
    private String tmp;
    /**
     * Set just before the watcher calls setText itself, so the text callbacks fired by that
     * restore skip both recording and checking. textChanged clears it on that pass.
     */
    private boolean resetText; //标示重置文本内容
    //提交按钮所在的layout
    private LinearLayout mSubmitLayout;
    //删除图片的PopupWindow
    private PopupWindow mPopupWindow;
    //主体布局
    private LinearLayout mLayout;
    //加载滚动条
    private Dialog progressDialog;

    private String mTypeTitle;//该参数决定了目前类型的所属的分类(如切实维权)
    /**
     * Read from the "id" extra; submitAppeal sends it as the infoType form field and also formats
     * it into the URL query.
     */
    private String mGuideID; //用户选择的信息类别的ID
    private TextView mDoworkType;//显示该意向所属的分类
    private EditText mDetail;//意向的具体内容
    private ImageView mPreview;// 图片预览
    private ImageView mAddImgBtn; // 添加图片 按钮
    private TextView mAddimgs; // 添加图片提示
    /**
     * The network callback sends SUBMIT_OK or CONNECT_TIMEOUT here, so the toast, re-enabling the
     * submit layout and finishing the screen all happen in handleMessage.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // SUBMIT_OK re-enables submit whatever the result, so a failed submit can be retried.
            // The screen closes with RESULT_OK only when the server reported success.
            if (msg.what == SUBMIT_OK) {
                Bundle data = msg.getData();
                String message = data.getString(MESSAGE_TAG);
                Boolean isSuccess = data.getBoolean(ISSUCCESS_TAG);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                mSubmitLayout.setClickable(true);//可以完成下一次提交事件
                if (isSuccess) {
                    setResult(RESULT_OK);
                    finish();
                }
            } else if (msg.what == CONNECT_TIMEOUT) {
                Toast.makeText(getApplicationContext(), R.string.toast_con_timeout, Toast.LENGTH_SHORT).show();
                mSubmitLayout.setClickable(true);//可以完成下一次提交事件
            }
        }
    };
    /**
     * A single Toast is reused for the empty and blank-text warnings, so repeated taps update one
     * toast instead of queuing several.
     */
    private Toast toast = null;
    //切换分类的请求码
    public final int SELECT_SUPERCLASS = 1701;
    public final int SELECT_SUBCLASS = 1702;
    /**
     * Request code of the picker; it is the only result onActivityResult acts on.
     */
    public final int REQUEST_IMAGE = 1703;
    //选择图片的路径
    private String mSelectImgPath = "";
    /**
     * Request code for the combined storage and camera permission request, matched in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_EXTERNAL_STORAGE = 20050;

    private boolean isReadGranted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_dowork);
        // Both extras come from the caller: "title" is only displayed, while "id" is used when
        // submitting.
        mTypeTitle = getIntent().getStringExtra("title");
        mGuideID = getIntent().getStringExtra("id");
        initViews();
    }

    private void initViews() {

        mLayout = (LinearLayout) findViewById(R.id.ll_edit_dowork_layout);

        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_edit_dowork_type);

        mDoworkType = (TextView) findViewById(R.id.tv_edit_dowor_type);
        mDoworkType.setText(mTypeTitle);

        mPreview = (ImageView) findViewById(R.id.iv_edit_dowork_preview);
        mPreview.setOnClickListener(this);
        // A long press opens the delete popup centred over mLayout. Returning true consumes the
        // event, so the normal click that opens the picker does not also fire.
        mPreview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mPopupWindow.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
                return true;
            }
        });

        mAddImgBtn = (ImageView) findViewById(R.id.iv_edit_dowork_addimgs);

        mAddImgBtn.setOnClickListener(this);

        mAddimgs = (TextView) findViewById(R.id.tv_edit_dowork_addimgs);

        mDetail = (EditText) findViewById(R.id.et_submit_dowork_detail);
        // The box is 30% of the screen height; for example, 1920 px tall gives (int)(1920 * 0.3) =
        // 576 px.
        mDetail.setLayoutParams(new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, (int) (RLIApplication.getMetrics().heightPixels * EDITTEXT_HEIGHT_SCALE)));

        // Caps the text at 700 characters; InputFilters run before the TextWatcher sees the
        // change.
        mDetail.setFilters(new InputFilter[]{new InputFilter.LengthFilter(700)});

        mDetail.addTextChangedListener(new MyContentTextWatcher());//过滤不支持的字符

        mSubmitLayout = (LinearLayout) findViewById(R.id.ll_edit_dowork_submit);
        // Besides the listener's double-click guard, submitAppeal makes this layout unclickable
        // while a request is in flight.
        mSubmitLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                submitAppeal();
            }
        });

        LinearLayout back_ll = (LinearLayout) findViewById(R.id.ll_actionbar_left);
        back_ll.setOnClickListener(this);

        TextView titleTv = (TextView) findViewById(R.id.tv_action_bar_title);
        titleTv.setText(R.string.want_to_work);

        //初始化意向的删除图片的windows
        View popView = LayoutInflater.from(this).inflate(R.layout.delete_img_affirm, null);
        // The popup is 85% of the screen width. A background drawable together with
        // outside-touchable and focusable lets a tap outside or Back close it.
        mPopupWindow = new PopupWindow(popView, (int) (RLIApplication.getMetrics().widthPixels * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);

        // Both popup buttons go to this activity's onClick, handled under their own ids.
        popView.findViewById(R.id.btn_delete_img_ok).setOnClickListener(this);
        popView.findViewById(R.id.btn_delete_img_cancel).setOnClickListener(this);
    }

    /**
     * Only builds a cancelable loading dialog with a transparent window background; it does not
     * show it.
     */
    private void initProgress() {
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText("数据正在加载中，请稍候");
    }

    @Override
    public void onClick(final View v) {
        // Tapping the preview and tapping the add button both go through getPermission, so tapping
        // an attached image picks a replacement.
        switch (v.getId()) {
            case R.id.ll_actionbar_left:
                finish();
                break;
            case R.id.iv_edit_dowork_preview:
                getPermission();

                break;
            case R.id.iv_edit_dowork_addimgs:
                getPermission();
                break;
            case R.id.btn_delete_img_cancel:
                mPopupWindow.dismiss();
                break;
            case R.id.btn_delete_img_ok:
                // Returns to the no-image state: empty path, add button visible again, add hint
                // text, preview hidden.
                mSelectImgPath = "";
                mAddImgBtn.setVisibility(View.VISIBLE);
                mAddimgs.setText(R.string.add_img_hint);
                mPreview.setVisibility(View.GONE);
                mPopupWindow.dismiss();
                break;
        }
    }

    private void getPermission() {
        // The picker opens directly only when both storage and camera are already granted.
        // Otherwise both are requested together, and onRequestPermissionsResult opens the picker
        // if they are granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            LogUtils.logi("已有权限");
            // count(1) limits the picker to one image; its result arrives in onActivityResult
            // under REQUEST_IMAGE.
            MultiImageSelector.create(this)
                            .count(1).start(this, REQUEST_IMAGE);
        } else {
            LogUtils.logi("没有权限");
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_EXTERNAL_STORAGE);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            isReadGranted = true;
            // A single denied entry is enough to mark the request as not granted.
            for (int grant :
                    grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isReadGranted = false;
                    break;
                }
            }
            if (isReadGranted) {
                MultiImageSelector.create(this)
                        .count(1).start(this, REQUEST_IMAGE);
            }else {
                // On denial, a dialog offers to send the user to this app's system settings page
                // to grant the permission by hand.
                openAppDetails();
            }
        }
    }

    /**
     * 打开 APP 的详情设置
     */
    private void openAppDetails() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("选择本地图片需要使用存储权限，请到 “应用信息 -> 权限” 中授予");
        builder.setPositiveButton("去手动授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // Opens the app-details settings screen for this package. NO_HISTORY and
                // EXCLUDE_FROM_RECENTS keep that screen out of the back stack and the recents
                // list.
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }



    private void submitAppeal() {
        String detail = mDetail.getText().toString();
        // Three outcomes: empty text, text that is only whitespace (for example "   " trims to
        // ""), or a real submission.
        if ("".equals(detail)) {
            if (toast == null) {
                toast = Toast.makeText(getApplicationContext(), R.string.toast_detailnull, Toast.LENGTH_SHORT);
            } else {
                toast.setText(R.string.toast_detailnull);
            }
            toast.show();
        } else if (detail.trim().isEmpty()) {//针对空格做了处理
            if (toast == null) {
                toast = Toast.makeText(getApplicationContext(), R.string.toast_detail_blank, Toast.LENGTH_SHORT);
            } else {
                toast.setText(R.string.toast_detail_blank);
            }
            toast.show();
        } else {
            // The layout stays unclickable until a SUBMIT_OK or CONNECT_TIMEOUT message, or an
            // error, re-enables it.
            mSubmitLayout.setClickable(false);//禁止点击，避免双击快速提交问题
            // Stays "" when no image is attached, so the images form field is sent empty.
            String imagesJsonParams = "";
            if (!"".equals(mSelectImgPath)) {
                // getScale picks a downsampling factor against the IMG_SIZE target of 550000. The
                // encoded image goes into a one-element list, so the field becomes
                // {"Images":[...]}.
                int scale = ImageLoader.getInstance().getScale(mSelectImgPath, IMG_SIZE);
                String imgBinaryString = ImageUtils.getImgBinaryString(mSelectImgPath, scale);
                AppealImagesBean image = new AppealImagesBean(imgBinaryString);
                List<AppealImagesBean> imgs = new ArrayList<>();
                imgs.add(image);
                String imgJSON = JSON.toJSONString(imgs);
                imagesJsonParams = "{\"Images\":".concat(imgJSON).concat("}");
                LogUtils.logi("计算图片大小完成");
            }

            LogUtils.logi("ImagesJsonParams =" + imagesJsonParams);
            //组合路径
            String params = String.format(RLIapi.DOWORK_SUBMIT_PARAMS, MyConfig.appUserID, "content", mGuideID, "");
            String path = RLIapi.HOST_PORT.concat("/Api/DoWork/SubmitDoWork").concat(params);
            LogUtils.logi("path =" + path);
            OkHttpUtils.post().url(path)
                    .addParams("appUserID", MyConfig.appUserID)
                    .addParams("content", detail)
                    .addParams("infoType", mGuideID)
                    .addParams("images", imagesJsonParams)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    // A network error only re-enables the submit layout; no toast is shown.
                    LogUtils.logi("onError");
                    mSubmitLayout.setClickable(true);
                }

                @Override
                public void onResponse(String s, int i) {
                    LogUtils.logi("我要说话提交返回的信息是:" + s);
                    // An empty body is reported to the user as a connection timeout.
                    if ("".equals(s)) {
                        mHandler.sendEmptyMessage(CONNECT_TIMEOUT);
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                            // On success a REFRESH broadcast goes out before the handler message,
                            // so listeners can reload while this screen closes.
                            if (isSuccess) {
                                Intent intent = new Intent();
                                intent.setAction("cn.com.torvivex.broadcast.REFRESH");
                                sendBroadcast(intent);
                            }
                            String message = jsonObject.getString("Message");
                            Bundle data = new Bundle();
                            data.putString(MESSAGE_TAG, message);
                            data.putBoolean(ISSUCCESS_TAG, isSuccess);
                            Message msg = Message.obtain();
                            msg.what = SUBMIT_OK;
                            msg.setData(data);
                            mHandler.sendMessage(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(CONNECT_TIMEOUT);
                        }
                    }
                }
            });

        }
    }

    /**
     * 文字改变之前记录光标位置和EditText内容
     *
     * @param s
     * @param editText
     */
    private void beforeChanged(CharSequence s, EditText editText) {
        // Skipped during a restore, so tmp always holds the last accepted text and not the
        // rejected one.
        if (!resetText) {
            cursorPos = editText.getSelectionEnd();
            tmp = s.toString();
        }
    }

    /**
     * 文字改变当中获取新输入的内容，判断是否为支持的字符，不支持就恢复为变化前的内容
     *
     * @param s
     * @param count
     * @param editText
     */
    private void textChanged(CharSequence s, int count, EditText editText) {
        if (!resetText) {
            LogUtils.logi("s =" + s);
            // count is the number of inserted characters. Pure deletions have count 0 and are
            // never checked; a replacement that inserts text is checked.
            if (count >= 1) {
                // cursorPos is the start of the inserted text, taken from onTextChanged, so the
                // new input is s[cursorPos, cursorPos + count). The check below only keeps that
                // range inside s.
                if (cursorPos + count > s.length()) {
                    // For example, length 5, cursorPos 4 and count 2 give 4 - (6 - 5) = 3, so the
                    // checked range becomes [3, 5).
                    cursorPos -= (cursorPos + count - s.length());
                }

                // Only the newly inserted run is tested; pasting "ab" tests "ab" as a whole
                // against the pattern.
                CharSequence input = s.subSequence(cursorPos, cursorPos + count);
                Matcher matcher = pattern.matcher(input.toString());
                LogUtils.logi("matcher =" + matcher.matches());
                if (!matcher.matches()) {
                    // The flag must be set before setText, because setText fires this watcher
                    // again right away. That pass only clears the flag and leaves tmp and the
                    // check alone.
                    resetText = true;
                    editText.setText(tmp);
                    editText.invalidate();// 刷新EditText
                    //提示
                    Toast.makeText(getApplicationContext(), R.string.toast_nonsupport, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // Reached on the pass caused by the restore itself, which clears the flag so the next
            // user edit is checked.
            resetText = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_SUBCLASS) {
        } else if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                // The picker returns its paths under "select_result"; with count(1) only the first
                // is used.
                List<String> path = data.getStringArrayListExtra("select_result");
                mSelectImgPath = path.get(0);
                ImageLoader.getInstance().loadImage(mSelectImgPath, mPreview);
                mAddImgBtn.setVisibility(View.GONE);
                mAddimgs.setText(R.string.delete_img_hint);
                mPreview.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Connects mDetail's edits to beforeChanged and textChanged; afterTextChanged does nothing.
     */
    private class MyContentTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable arg0) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            beforeChanged(s, mDetail);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // start is where the new text begins. It replaces the selection end saved in
            // beforeChanged, so textChanged reads the inserted run from here.
            cursorPos = start;
            textChanged(s, count, mDetail);
        }

    }
}
