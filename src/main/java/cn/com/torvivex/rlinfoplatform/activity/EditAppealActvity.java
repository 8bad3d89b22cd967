/*
 * Lets the user compose an appeal, pick its main and sub type, attach at most one image, and post
 * it to the server. onCreate takes a preselected type from the intent or opens the sub-type picker
 * at once. Each picker and the image selector reports back through onActivityResult, keyed by
 * request code, which updates mSuperID, mSubID and mSelectImgPath and the matching views. Typed or
 * pasted text is checked as it arrives: beforeTextChanged saves the old text in tmp, onTextChanged
 * tests the inserted chunk against pattern and restores tmp on a mismatch, and resetText keeps
 * that restore from being checked again. submitAppeal validates the type and text, encodes the
 * image as JSON, posts the form, and finishes with RESULT_OK when the server reports success.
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
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.Call;

/**
 * One onClick handles the back button, the type rows, the add-image button, the preview and both
 * popup buttons, and switches on the view id.
 */
public class EditAppealActvity extends Activity implements View.OnClickListener {

    /**
     * Used as the parent view when the delete-image popup is shown centred on screen.
     */
    private LinearLayout mLayout;
    /**
     * Built in initViews. A long press on the preview opens it, and its two buttons either clear
     * the chosen image or just close it.
     */
    private PopupWindow mPopupWindow;
    /**
     * 显示主要分类名称
     */
    private TextView mSuperClass;
    /**
     * 显示子分类名称
     */
    private TextView mSubClass;
    /**
     * 显示选择的图片
     */
    private ImageView mPreview;
    /**
     * 显示添加图片按钮
     */
    private ImageView mAddImgBtn;
    /**
     * 添加图片按钮或删除图片按钮
     */
    private TextView mAddimgs;
    /**
     * 帖子内容编辑框
     */
    private EditText mDetail;
    /**
     * 提交按钮
     */
    private LinearLayout mSubmitLayout;
    /**
     * 当前光标的位置
     */
    private int cursorPos;
    /**
     * 编辑框的内容
     */
    private String tmp;

    /**
     * 禁止重复设置的标志位
     */
    private boolean resetText;
    /**
     * 允许输入字符的正则表达式
     */
    private final String reg = "^([a-z]|[A-Z]|[0-9]|[\\[\\]\"\uff0c\u3002\uff1f\uff1a\uff1b\u3001\u2018\u2019\uff01\u201c\u201d\u2014\u2026\u2026\u3001@?" +
            "+-.,*:=%#\uffe5$&~^<>/_(){} /[/]\u3010\u3011\\\\\u00b7\u00b7!;'`\\|\u2103\u00b7\u3003\u02c7\u00b7\u2022\u2016\u02c9\u00a8\u2236]| |[\r\n]|[\u4e00-\u9fa5]|[\ufe30-\uffa0]" +
            "|[\u2e80-\u9fff]){1,}|@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?|[wap.]{4}|[www" +
            ".]{4}|[blog.]{5}|[bbs.]{4}|[.com]{4}|[.cn]{3}|[.net" +
            "]{4}|[.org]{4}|[http://]{7}|[ftp://]{6}$";
    /**
     * 正则表达式匹配对象
     */
    private Pattern pattern = Pattern.compile(reg);
    /**
     * 服务器返回信息KEY
     */
    private final String MESSAGE_TAG = "message";
    /**
     * 服务器返回判断结果KEY
     */
    private final String ISSUCCESS_TAG = "isSuccess";

    /**
     * 最大输入内容显示框高度比例
     */
    private final double EDITTEXT_HEIGHT_SCALE = 0.3;
    /**
     * 提交结果信息
     */
    private final int SUBMIT_OK = 3001;
    private final int CONNECT_TIMEOUT = 3002;
    /**
     * 图片的最大尺寸
     */
    private final int IMG_SIZE = 550000;

    /**
     * Popup width is the screen width times this ratio, truncated to int. On a 1080px wide screen
     * that is 918px.
     */
    private final double POPUP_WIDTH_SCALE = 0.85;
    /**
     * 主分类ID
     */
    private String mSuperID = "";
    /**
     * 主分类标题
     */
    private String mSuperTitle = "";
    /**
     * 子分类ID
     */
    private String mSubID = "";
    /**
     * 子分类标题
     */
    private String mSubTitle = "";
    /**
     * 选择主分类请求码
     */
    public final int SELECT_SUPERCLASS = 1701;
    /**
     * 选择子分类请求码
     */
    public final int SELECT_SUBCLASS = 1702;
    /**
     * 添加图片请求码,单独一个图片选择器
     */
    public final int REQUEST_IMAGE = 1703;
    /**
     * 选择类别请求码
     */
    public final int INIT_SUBCLASS = 1704;

    /**
     * 用户选择的图片路径
     */
    private String mSelectImgPath = "";
    /**
     * 提醒用户操作无效的Toast
     */
    private Toast toast = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_appeal);
        // A type already picked in AppealTypeActivity comes in the extras.
        if (getIntent().hasExtra("subID")) {
            mSuperID = getIntent().getStringExtra("superID");
            mSuperTitle = getIntent().getStringExtra("superTitle");
            mSubID = getIntent().getStringExtra("subID");
            mSubTitle = getIntent().getStringExtra("subTitle");
        }
        // Must run after the extras are read, because it copies mSuperTitle and mSubTitle into the
        // two type labels.
        initViews();

        // Without a type picked beforehand, the screen opens straight into the sub-class picker
        // with mSuperID still "". If that picker returns anything but RESULT_OK, this activity
        // finishes (see INIT_SUBCLASS in onActivityResult).
        if ("".equals(mSubID)) {
            Intent intent = new Intent(this, SelectTypeActivity.class);
            intent.putExtra("selectTypeTag", "subClass");
            intent.putExtra("selectIDTag", mSuperID);
            startActivityForResult(intent, INIT_SUBCLASS);
        }

    }

    /**
     * 绑定控件
     */
    private void initViews() {
        mLayout = (LinearLayout) findViewById(R.id.ll_edit_submit_layout);
        LinearLayout superClassLayout = (LinearLayout) findViewById(R.id.ll_edit_superclass);
        superClassLayout.setOnClickListener(this);
        mSuperClass = (TextView) findViewById(R.id.tv_edit_superclass);
        mSuperClass.setText(mSuperTitle);
        LinearLayout subClassLayout = (LinearLayout) findViewById(R.id.ll_edit_subclass);
        subClassLayout.setOnClickListener(this);
        mSubClass = (TextView) findViewById(R.id.tv_edit_subclass);
        mSubClass.setText(mSubTitle);
        mPreview = (ImageView) findViewById(R.id.iv_edit_preview);
        mPreview.setOnClickListener(this);
        // The listener reads mPopupWindow when the press happens. The popup is created further
        // down in this method, before any input can arrive.
        mPreview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the view's normal click handling
                // does not run when the finger is released.
                mPopupWindow.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
                return true;
            }
        });
        mAddImgBtn = (ImageView) findViewById(R.id.iv_edit_addimgs);
        mAddImgBtn.setOnClickListener(this);
        mAddimgs = (TextView) findViewById(R.id.tv_edit_addimgs);
        mDetail = (EditText) findViewById(R.id.et_submit_detail);
        // The editor height is a fixed share of the screen height. On a 1920px tall screen, 1920 *
        // 0.3 gives 576px.
        mDetail.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (RLIApplication.getMetrics().heightPixels * EDITTEXT_HEIGHT_SCALE)));
        // Input is capped at 700 characters. The watcher added next filters characters but does
        // not count them.
        mDetail.setFilters(new InputFilter[]{new InputFilter.LengthFilter(700)});
        mDetail.addTextChangedListener(new MyContentTextWatcher());
        mSubmitLayout = (LinearLayout) findViewById(R.id.ll_edit_submit);
        // submitAppeal also turns off clickability on this layout while a request is in flight,
        // and turns it back on when the request ends.
        mSubmitLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                submitAppeal();
            }
        });
        LinearLayout back_ll = (LinearLayout) findViewById(R.id.ll_actionbar_left);
        back_ll.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tv_action_bar_title);
        title.setText(R.string.want_to_speak);

        //一些初始化
        View popView = LayoutInflater.from(this).inflate(R.layout.
                delete_img_affirm, null);
        //宽度使用屏幕宽度的比例调整
        mPopupWindow = new PopupWindow(popView, (int) (RLIApplication.getMetrics().widthPixels *
                POPUP_WIDTH_SCALE),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that the outside-touch dismissal set below takes effect
        // on older Android releases.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置点击外部窗口取消
        mPopupWindow.setOutsideTouchable(true);
        // A focusable popup takes key input, so the back key closes the popup and does not reach
        // the screen behind it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // Both popup buttons are routed into this activity's onClick, next to the other views.
        popView.findViewById(R.id.btn_delete_img_ok).setOnClickListener(this);
        popView.findViewById(R.id.btn_delete_img_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_actionbar_left:
                finish();
                break;
            // Both the add button and a tap on the preview go through the permission check.
            // Tapping an image that is already chosen picks a replacement for it.
            case R.id.iv_edit_addimgs:
                getPermission();
                break;
            case R.id.ll_edit_superclass:
                // The main-type picker gets an empty parent id. Its result arrives under
                // SELECT_SUPERCLASS.
                intent = new Intent(this, SelectTypeActivity.class);
                intent.putExtra("selectTypeTag", "superClass");
                intent.putExtra("selectIDTag", "");
                startActivityForResult(intent, SELECT_SUPERCLASS);
                break;
            case R.id.ll_edit_subclass:
                // The sub-type list is filtered by the current mSuperID, which is "" until a main
                // type is chosen or passed in.
                intent = new Intent(this, SelectTypeActivity.class);
                intent.putExtra("selectTypeTag", "subClass");
                intent.putExtra("selectIDTag", mSuperID);
                startActivityForResult(intent, SELECT_SUBCLASS);

                break;
            case R.id.iv_edit_preview:
                getPermission();
                break;
            case R.id.btn_delete_img_cancel:
                mPopupWindow.dismiss();
                break;
            case R.id.btn_delete_img_ok:
                //点击确定后，取消弹窗，并清除掉图片路径，显示上传图片的图标
                mSelectImgPath = "";
                // This undoes the REQUEST_IMAGE branch of onActivityResult: the add button comes
                // back, the hint text resets and the preview is hidden.
                mAddImgBtn.setVisibility(View.VISIBLE);
                mAddimgs.setText(R.string.add_img_hint);
                mPreview.setVisibility(View.GONE);
                mPopupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 申请许可
     */
    private void getPermission() {
        // The selector opens only when both storage read and camera are already granted. Otherwise
        // both are requested together.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            LogUtils.logi("已有权限");
            MultiImageSelector.create(this)
                    .count(1).start(this, REQUEST_IMAGE);

        } else {
            LogUtils.logi("没有权限");
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
            }
            // The answer arrives in onRequestPermissionsResult under REQUEST_EXTERNAL_STORAGE,
            // declared below.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                    .READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_EXTERNAL_STORAGE);
        }

    }


    /**
     * 申请权限的请求码
     */
    private final int REQUEST_EXTERNAL_STORAGE = 20050;

    /**
     * 是否有读的权限
     */
    private boolean isReadGranted;

    /**
     * 权限申请结果回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this method's own request code is handled. Any other code gets the superclass
        // behaviour only.
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {

            // Every requested permission must come back granted. If grantResults is empty, the
            // request was interrupted and the flag stays false.
            isReadGranted = grantResults.length > 0;
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isReadGranted = false;
                    break;
                }
            }

            // Once granted, the single-image selector opens right away, so the user does not have
            // to tap the add button again.
            if (isReadGranted) {
                MultiImageSelector.create(this)
                        .count(1).start(this, REQUEST_IMAGE);
            } else {
                // The settings dialog is shown whenever any requested permission is refused, even
                // if only the camera was denied.
                openAppDetails();
            }
        }
    }

    /**
     * 引导进入设置界面设置权限,用户拒绝权限后二次申请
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
                // A package: URI for this app makes the settings screen open on this app's own
                // details page.
                intent.setData(Uri.parse("package:" + getPackageName()));
                // The settings screen opens in its own task and is kept out of history and
                // recents. Nothing re-checks permissions on return; the next tap on the add button
                // calls getPermission again.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        });
        // A null listener means the cancel button only closes the dialog.
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * 提交诉求信息
     */
    private void submitAppeal() {
        String detail = mDetail.getText().toString();
        // Checks run in order: a sub type must be chosen, the text must not be empty, and it must
        // not be all whitespace. Only the first failing check shows a toast.
        if ("".equals(mSubID)) {
            // One Toast is created and then reused. Repeated taps change the text of the toast
            // already showing instead of stacking new ones.
            if (toast == null) {
                toast = Toast.makeText(getApplicationContext(), R.string.toast_typenull, Toast.LENGTH_SHORT);
            } else {
                toast.setText(R.string.toast_typenull);
            }
            toast.show();
        } else if ("".equals(detail)) {
            if (toast == null) {
                toast = Toast.makeText(getApplicationContext(), R.string.toast_detailnull, Toast.LENGTH_SHORT);
            } else {
                toast.setText(R.string.toast_detailnull);
            }
            toast.show();
        } else if (detail.trim().isEmpty()) {
            if (toast == null) {
                toast = Toast.makeText(getApplicationContext(), R.string.toast_detail_blank, Toast.LENGTH_SHORT);
            } else {
                toast.setText(R.string.toast_detail_blank);
            }
            toast.show();
        } else if ("".equals(mSubID)) {
            if (toast == null) {
                toast = Toast.makeText(getApplicationContext(), R.string.toast_typenull, Toast.LENGTH_SHORT);
            } else {
                toast.setText(R.string.toast_typenull);
            }
            toast.show();
        } else {
            //防止提交出问题，直接禁止再次点击
            mSubmitLayout.setClickable(false);
            //使用List保存一个参数AppealImagesBean对象
            String imagesJsonParams = "";
            // With no image chosen, the images form field is sent as an empty string.
            if (!"".equals(mSelectImgPath)) {
                // ImageLoader derives a scale from the path and IMG_SIZE, and ImageUtils then uses
                // that scale to produce the image string that goes into the bean.
                int scale = ImageLoader.getInstance().getScale(mSelectImgPath, IMG_SIZE);
                String imgBinaryString = ImageUtils.getImgBinaryString(mSelectImgPath, scale);
                AppealImagesBean image = new AppealImagesBean(imgBinaryString);
                List<AppealImagesBean> imgs = new ArrayList<>();
                imgs.add(image);
                String imgJSON = JSON.toJSONString(imgs);
                //拼接成JSON格式，用于提交使用
                imagesJsonParams = "{\"Images\":".concat(imgJSON).concat("}");
                LogUtils.logi("计算图片大小完成");
            }
            LogUtils.logi("ImagesJsonParams =" + imagesJsonParams);
            // The query string is built from the RLIapi format with fixed values: the literal
            // "content", the sub type id and 0. The real text and image travel as form fields in
            // the POST body below.
            String params = String.format(RLIapi.APPEAL_INFO_SUBMIT_PARAMS, MyConfig.appUserID,
                    "", "content", mSubID, 0, "");
            // The final URL is HOST_PORT, then the fixed API path, then the formatted query
            // string.
            String path = RLIapi.HOST_PORT.concat("/Api/AppealInfo/SubmitAppealInfo").concat(params);
            LogUtils.logi("path =" + path);
            // The form always sends isRealName as "0" and uses mSubID as infoType. Every branch of
            // the callback turns the submit layout clickable again.
            OkHttpUtils
                    .post()
                    .url(path)
                    .addParams("appUserID", MyConfig.appUserID)
                    .addParams("content", detail)
                    .addParams("infoType", mSubID)
                    .addParams("isRealName", "0")
                    .addParams("images", imagesJsonParams)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            LogUtils.logi("onError" + e.toString());
                            Toast.makeText(getApplicationContext(), "提交失败，请检查网络后重试",
                                    Toast.LENGTH_SHORT).show();
                            mSubmitLayout.setClickable(true);
                        }

                        @Override
                        public void onResponse(String s, int i) {
                            // The response is read with the capitalised keys IsSuccess, Message
                            // and ReturnData.
                            JSONObject jsonObject = JSON.parseObject(s);
                            boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                            if (isSuccess) {
                                Toast.makeText(getApplicationContext(),
                                        jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                                mSubmitLayout.setClickable(true);
                                //提交完成后返回结果并关闭页面
                                Intent intent = new Intent();
                                // The caller gets RESULT_OK with an empty intent, then this screen
                                // closes.
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            } else {
                                // On failure the server's ReturnData text is shown, and the user
                                // stays on the screen with the text unchanged so they can retry.
                                String returnData = jsonObject.getString("ReturnData");
                                Toast.makeText(EditAppealActvity.this,
                                        returnData, Toast.LENGTH_SHORT).show();
                                mSubmitLayout.setClickable(true);
                            }
                        }
                    });
        }
    }

    /**
     * 编辑框内容变化响应事件
     */
    private class MyContentTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
            // Saves the text and cursor before the edit is applied, so a rejected insertion can be
            // rolled back.
            beforeChanged(s, mDetail);
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            // Replaces the cursor saved in beforeChanged with the start of the change. That start
            // is where any inserted characters begin, and textChanged cuts the new chunk from
            // there.
            cursorPos = start;
            textChanged(s, count, mDetail);
        }
    }

    private void beforeChanged(CharSequence s, EditText editText) {
        //重置文本时不记录光标位置和内容
        if (!resetText) {
            // During a rollback these stay untouched, so tmp keeps the last accepted text.
            cursorPos = editText.getSelectionEnd();
            tmp = s.toString();
        }
    }

    /**
     * 过滤编辑框中特殊字符
     *
     * @param s
     * @param count
     */
    private void textChanged(CharSequence s, int count, EditText editText) {

        // Only insertions are checked. Deletions have count 0 and pass straight through.
        if (!resetText) {
            LogUtils.logi("s =" + s);
            if (count >= 1) {//表示添加了字符
                //判断当前光标位置加添加字符的数量是否大于了字符总长度(当粘贴字符时会出现此现象)
                if (cursorPos + count > s.length()) {
                    // Pulls the start back so the slice fits inside s. For example, with length
                    // 10, cursorPos 8 and count 4, it subtracts 8 + 4 - 10 = 2, and the chunk
                    // becomes 6..10.
                    cursorPos -= cursorPos + count - s.length();
                }
                //截取新输入的字符串
                CharSequence input = s.subSequence(cursorPos, cursorPos + count);
                // matches() needs the whole chunk to fit the pattern, so one unsupported character
                // rejects an entire paste.
                Matcher matcher = pattern.matcher(input.toString());
                LogUtils.logi("matcher =" + matcher.matches());
                if (!matcher.matches()) {
                    // The flag is set before setText, because setText calls this watcher again
                    // right away. That nested call skips the snapshot and lands in the else branch
                    // below.
                    resetText = true;
                    //恢复为输入前的内容
                    editText.setText(tmp);
                    editText.invalidate();
                    Toast.makeText(getApplicationContext(), R.string.toast_nonsupport, Toast
                            .LENGTH_SHORT).show();
                }
            }
        } else {
            // Reached from the nested call that setText makes. Clearing the flag here means the
            // next real edit is checked again.
            resetText = false;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INIT_SUBCLASS) {
            if (resultCode == RESULT_OK) {
                // Pickers return their choice in the selectIDTag and selectTitleTag extras.
                mSubID = data.getStringExtra("selectIDTag");
                mSubTitle = data.getStringExtra("selectTitleTag");
                LogUtils.logi("selectID =" + mSubID + "   selectTitle =" +
                        mSubTitle);
                mSubClass.setText(mSubTitle);
            } else {
                finish();
            }

        } else if (requestCode == SELECT_SUPERCLASS) {
            if (resultCode == RESULT_OK) {
                mSuperID = data.getStringExtra("selectIDTag");
                mSuperTitle = data.getStringExtra("selectTitleTag");
                LogUtils.logi("selectID =" + mSuperID + "   selectTitle =" +
                        mSuperTitle);
                mSuperClass.setText(mSuperTitle);
                // A new main type clears the sub type. submitAppeal then blocks until a sub type
                // under the new main type is picked.
                mSubClass.setText("");
                mSubID = "";
            }

        } else if (requestCode == SELECT_SUBCLASS) {
            LogUtils.logi("resultCode =" + resultCode);
            // Cancelling the sub-type picker here keeps the earlier choice. Only the initial
            // picker closes the screen on cancel.
            if (resultCode == RESULT_OK) {
                mSubID = data.getStringExtra("selectIDTag");
                mSubTitle = data.getStringExtra("selectTitleTag");
                LogUtils.logi("selectID =" + mSubID + "   selectTitle =" +
                        mSubTitle);
                mSubClass.setText(mSubTitle);
            }

        } else if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                // The selector was started with count(1), so only the first path in select_result
                // is used.
                List<String> path = data.getStringArrayListExtra("select_result");

                mSelectImgPath = path.get(0);
                ImageLoader.getInstance().loadImage(mSelectImgPath, mPreview);
                // This is the reverse of the delete-confirm branch in onClick: the add button
                // hides, the hint switches to the delete text and the preview appears.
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
     * Writes content to a fixed path on shared storage, then logs once it is done.
     */
    public void WriteToFile(String content) throws Exception {
        File file = new File("/storage/emulated/0/Image.txt");
        // The file is created only when it is missing. Either way, opening the stream without
        // append replaces any content already there.
        if (!file.exists()) {
            file.createNewFile();
        }
        FileOutputStream fos = new FileOutputStream(file);
        // getBytes() uses the platform default charset, so the byte count can exceed the character
        // count when the text contains multibyte characters.
        byte[] bytes = content.getBytes();


        int b = bytes.length;          //是字节的长度，不是字符串的长度

        fos.write(bytes, 0, b);
        fos.close();
        LogUtils.logi("文件生成");
    }
}
