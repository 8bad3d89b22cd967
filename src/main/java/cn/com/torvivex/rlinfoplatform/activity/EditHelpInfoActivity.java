/*
 * Screen for composing a mutual-help post: it collects a title, a category, a start and end date,
 * contact details, a description and up to four images, then sends them to the server. On open it
 * fills the contact, phone and address fields from the user-info endpoint and records today's date
 * for later date checks. A single click listener routes taps to the image picker, a
 * delete-confirmation popup, the category chooser activity and date pickers, whose results are
 * stored in the image path list and the DateBean fields. Submitting checks the fields in a fixed
 * order and posts the text form to CreateHelpInfo. If that succeeds, it uploads the images one at
 * a time to UploadImages under the returned id, and the activity finishes with RESULT_OK only
 * after the last upload succeeds.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.AppealImagesBean;
import cn.com.torvivex.rlinfoplatform.beans.DateBean;
import cn.com.torvivex.rlinfoplatform.beans.UserInfoBean;
import cn.com.torvivex.rlinfoplatform.common.BaseAppComActivity;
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
import java.util.Calendar;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;
import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.Call;

public class EditHelpInfoActivity extends BaseAppComActivity {

    /**
     * Request codes compared in onActivityResult to tell a picker result from a category result.
     */
    public final int REQUEST_IMAGE = 1803;//多图选择的请求码
    public final int REQUEST_TYPE = 1084;//选择分类
    private MaterialDialog mMaterialDialog;
    /**
     * Ordered paths of the chosen images, at most four; index 0 is uploaded as the cover, and
     * preview slot N always shows index N.
     */
    private List<String> mImgPaths;
    /**
     * Set by setImgToView to the last path it binds and read again in getImgString.
     */
    private String mSelectImgPath;
    private LinearLayout mLayout;//activity的根布局
    /**
     * Confirmation popup shared by all four previews; mDeleteImgPosition says which image its OK
     * button removes.
     */
    private PopupWindow mPopupWindow;//删除图片的影藏界面
    private ImageView mAddImgBtn;//添加图片
    private ImageView mPreview1;//预览图片
    private ImageView mPreview2;//预览图片
    private ImageView mPreview3;//预览图片
    private ImageView mPreview4;//预览图片
    private EditText mHelpTitle;//互助标题
    private final double POPUP_WIDTH_SCALE = 0.85;// 用于调整弹出窗口的宽，缩放比例
    /**
     * Written by a preview click just before the popup opens, so it always points at a slot that
     * currently shows an image.
     */
    private int mDeleteImgPosition;//要删除的图片的位置
    private TextView mGoodsType;//互助分类
    /**
     * Empty until a category is chosen, and submitMyGoods treats empty as "no category".
     */
    private String mGoodsTypeCode = "";
    private FrameLayout mSubmitGoods;//提交互助信息
    private Toast toast;//显示提示信息
    private TextView startTime;//选择开始时间
    private TextView endTime;//选择结束时间
    private Dialog progressDialog;// 旋转进度条对话框
    /**
     * 当前日期
     */
    private DateBean mCurrDate;
    /**
     * 开始时间
     */
    private DateBean mStartDate;
    /**
     * 结束时间
     */
    private DateBean mEndDate;
    private EditText contacts;
    private EditText tel;
    private EditText address;
    private EditText describe;
    /**
     * Holds ReturnData from CreateHelpInfo, the id under which upLoadOtherImg attaches every
     * image.
     */
    private String mGoodsCategoryID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The list is created before any click can reach the listener. getUserData runs after
        // initViews because its callback writes into views that initViews looks up. getCurrDate
        // must run before the end-date field is tapped.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_help_info);
        mImgPaths = new ArrayList<>();
        initViews();
        getUserData();
        getCurrDate();
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        mLayout = ((LinearLayout) findViewById(R.id.ll_edit_goods_layout));
        // One listener instance serves every clickable view, including the popup's buttons, and
        // dispatches on view id.
        MyListener myListener = new MyListener();
        //初始化工具栏
        initToolbar((Toolbar) findViewById(R.id.toolbar));
        //设置工具栏内容
        setToolBarTitle("我要互助");
        //设置右侧文字
        setRightText("提交");
        // The toolbar's right-hand view acts as the submit button; submitMyGoods disables it while
        // requests are in flight.
        mSubmitGoods = getRightImgView();
        mSubmitGoods.setOnClickListener(myListener);
        mAddImgBtn = ((ImageView) findViewById(R.id.iv_edit_addimgs));
        mAddImgBtn.setOnClickListener(myListener);
        mPreview1 = ((ImageView) findViewById(R.id.iv_edit_goods_preview1));
        mPreview1.setOnClickListener(myListener);
        mPreview2 = ((ImageView) findViewById(R.id.iv_edit_goods_preview2));
        mPreview2.setOnClickListener(myListener);
        mPreview3 = ((ImageView) findViewById(R.id.iv_edit_goods_preview3));
        mPreview3.setOnClickListener(myListener);
        mPreview4 = ((ImageView) findViewById(R.id.iv_edit_goods_preview4));
        mPreview4.setOnClickListener(myListener);
        mHelpTitle = (EditText) findViewById(R.id.et_edit_help_title);
        mGoodsType = ((TextView) findViewById(R.id.tv_edit_help_type));
        mGoodsType.setOnClickListener(myListener);
        startTime = ((TextView) findViewById(R.id.tv_edit_help_starttime));
        startTime.setOnClickListener(myListener);
        endTime = ((TextView) findViewById(R.id.tv_edit_help_endtime));
        endTime.setOnClickListener(myListener);
        contacts = ((EditText) findViewById(R.id.et_edit_help_contacts));
        tel = ((EditText) findViewById(R.id.et_edit_help_tel));
        address = ((EditText) findViewById(R.id.et_edit_help_address));
        describe = ((EditText) findViewById(R.id.et_edit_help_describe));

        // Limits the contact name to 6 characters by restoring the last accepted text and cursor
        // whenever an edit pushes the length past 6. For example, with 5 characters accepted,
        // pasting 3 more gives 8, so the 5-character text comes back with the toast. The name set
        // by getUserData passes through this watcher too.
        contacts.addTextChangedListener(new TextWatcher() {
            //记录输入字符开始位置
            private int tempStart;
            //记录用户输入联系人的名字
            private String tempUserName;
            // 防止多次回调onTextChanged()，第一次输入超过6个字符以后，对editText操作的监听已经启动，当setText()时，监听还有效，就会触发第二次；
            // 即第一次输入超过6个字符触发了一次，然后setText()时，触发第二次。所以引入一个标识，有第一次其作用
            private boolean resetText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Calling contacts.setText below fires onTextChanged again while this call is
                // still running. Setting the flag first makes that nested call skip this whole
                // block, so it does not treat the restored text as a new edit.
                if (!resetText) {//有之前的回调，开关闭合
                    //当用户输入的字符长度超过六个字符
                    if (s.length() > 6) {
                        resetText = true;
                        contacts.setText(tempUserName);
                        contacts.invalidate();//刷新数据
                        LogUtils.logi(">6 tempStart =" + tempStart);
                        // Puts the cursor back where it was after the last accepted edit;
                        // tempStart never exceeds the restored text's length.
                        contacts.setSelection(tempStart);
                        Toast.makeText(EditHelpInfoActivity.this, "联系人的名字长度不能大于6个字符", Toast.LENGTH_SHORT).show();
                        resetText = false;//走完之后再闭合
                    } else {
                        resetText = false;//闭合，下次有复合条件才能继续触发
                        //记录editText的选中位置
                        tempStart = contacts.getSelectionEnd();
                        //记录没有超过6个字符的名字，超过6个字符时用它恢复输入框的内容
                        tempUserName = s.toString();
                        LogUtils.logi("tempStart =" + tempStart);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 显示的内容；宽；高
        View popView = LayoutInflater.from(this).inflate(R.layout.delete_img_affirm, null);
        // Popup width is 85% of the screen width; for example, 1080 px gives 918 px. Height
        // follows the content.
        mPopupWindow = new PopupWindow(popView, (int) (RLIApplication.getMetrics().widthPixels * POPUP_WIDTH_SCALE), ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that setOutsideTouchable can dismiss the popup on the
        // platform versions that need it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());//设置背景图
        mPopupWindow.setOutsideTouchable(true);//设置点击窗口外边窗口消失
        mPopupWindow.setFocusable(true);//设置获取焦点
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popView.findViewById(R.id.btn_delete_img_ok).setOnClickListener(myListener);
        popView.findViewById(R.id.btn_delete_img_cancel).setOnClickListener(myListener);
        initProgress();
    }

    /**
     * 初始化进度条
     */
    private void initProgress() {
        progressDialog = new Dialog(this, R.style.progress_dialog);// 自定义对话框主题
        progressDialog.setContentView(R.layout.dialog);// 对话框布局
        // Back dismisses only the dialog. It does not stop a running request, and the submit
        // button stays disabled until a failure callback turns it back on.
        progressDialog.setCancelable(true);//点击取消键可以关闭dialog窗口
        // 设置覆盖默认背景色
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // 设置加载信息
        ((TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg)).setText(R.string.pg_dialog_title);
    }


    /**
     * 点击事件监听
     */
    private class MyListener extends NoDoubleClickListener {

        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.iv_edit_addimgs://添加图片
                    // Lets the picker return only as many images as slots are left. For example,
                    // with 1 chosen it allows 3, so the total stays at most four. The add button
                    // is hidden at four, so a count of 0 is never requested from here.
                    MultiImageSelector.create(EditHelpInfoActivity.this)
                            .count(4 - mImgPaths.size())
                            .start(EditHelpInfoActivity.this, REQUEST_IMAGE);
                    break;
                // Each preview only records its index and shows the shared popup; nothing is
                // removed until the OK button is tapped.
                case R.id.iv_edit_goods_preview1://删除图片1
                    mPopupWindow.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
                    mDeleteImgPosition = 0;
                    break;
                case R.id.iv_edit_goods_preview2://删除图片2
                    LogUtils.logi("mPopupWindow =" + mPopupWindow);
                    mPopupWindow.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
                    mDeleteImgPosition = 1;
                    break;
                case R.id.iv_edit_goods_preview3://删除图片3
                    mPopupWindow.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
                    mDeleteImgPosition = 2;
                    break;
                case R.id.iv_edit_goods_preview4://删除图片4
                    mPopupWindow.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
                    mDeleteImgPosition = 3;
                    break;
                case R.id.toolbar_right_layout://提交数据到服务器
                    submitMyGoods();
                    break;
                case R.id.tv_edit_help_type://跳转选择互助分类页面
                    Intent intent = new Intent(EditHelpInfoActivity.this, ChooseHelpTypeActivity.class);
                    startActivityForResult(intent, REQUEST_TYPE);
                    break;
                case R.id.tv_edit_help_starttime://选择开始日期
                    // The placeholder is needed only as a target; onDateSet fills all three of its
                    // fields.
                    if (mStartDate == null) {
                        mStartDate = new DateBean();
                    }
                    selectData(startTime, mStartDate);
                    break;
                case R.id.tv_edit_help_endtime://选择结束日期
                    if (mEndDate == null) {
                        // Starts from today so that an end date which is never picked still passes
                        // thinkTime.
                        mEndDate = new DateBean(mCurrDate.getYear(), mCurrDate.getMouth(), mCurrDate.getDay());
                    }
                    selectData(endTime, mEndDate);
                    break;
                case R.id.btn_delete_img_cancel://取消删除图片
                    mPopupWindow.dismiss();
                    break;
                case R.id.btn_delete_img_ok://确定删除图片
                    // Removing from the list shifts later images down one slot, and setImgToView
                    // re-binds every slot to match.
                    mImgPaths.remove(mDeleteImgPosition);
                    setImgToView();
                    mPopupWindow.dismiss();
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are used only with RESULT_OK, so a cancelled picker or chooser leaves the state
        // unchanged.
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                //获取用户选中的图片
                ArrayList<String> select_result = data.getStringArrayListExtra("select_result");
                mImgPaths.addAll(select_result);
                setImgToView();
            }
        } else if (requestCode == REQUEST_TYPE) {
            if (resultCode == RESULT_OK) {
                //获取用户选择的互助分类
                mGoodsTypeCode = data.getStringExtra("selectIDTag");
                String mGoodsTypeName = data.getStringExtra("selectTitleTag");
                mGoodsType.setText(mGoodsTypeName);
            }
        }
    }

    /**
     * 将图片设置到控件上
     */
    private void setImgToView() {
        // Shows slots 0 to size-1, then hides the slots past the end. For example, going from 3
        // images to 2 re-binds slots 0 and 1 with the shifted paths, and the size < 3 branch hides
        // preview 3.
        int size = mImgPaths.size();
        for (int i = 0; i < size; i++) {
            mSelectImgPath = mImgPaths.get(i);
            if (i == 0) {
                mPreview1.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadImage(mSelectImgPath, mPreview1);
            }
            if (i == 1) {
                mPreview2.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadImage(mSelectImgPath, mPreview2);
            }
            if (i == 2) {
                mPreview3.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadImage(mSelectImgPath, mPreview3);
            }
            if (i == 3) {
                mPreview4.setVisibility(View.VISIBLE);
                // Four images fill every slot, so the add button is hidden.
                mAddImgBtn.setVisibility(View.GONE);
                ImageLoader.getInstance().loadImage(mSelectImgPath, mPreview4);
            }
        }
        // The nested checks hide slots from the fourth downward, each only if it is still visible.
        // The add button comes back only when preview 4 was showing, which is the only state in
        // which it was hidden.
        if (size < 4) {
            if (mPreview4.getVisibility() == View.VISIBLE) {
                mPreview4.setVisibility(View.GONE);
                mAddImgBtn.setVisibility(View.VISIBLE);
                LogUtils.logi("图4被隐藏");
            }
            if (size < 3) {
                if (mPreview3.getVisibility() == View.VISIBLE) {
                    mPreview3.setVisibility(View.GONE);
                    LogUtils.logi("图3被隐藏");
                }
                if (size < 2) {
                    if (mPreview2.getVisibility() == View.VISIBLE) {
                        mPreview2.setVisibility(View.GONE);
                        LogUtils.logi("图2被隐藏");
                    }
                    if (size < 1) {
                        if (mPreview1.getVisibility() == View.VISIBLE) {
                            mPreview1.setVisibility(View.GONE);
                            LogUtils.logi("图1被隐藏");
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取当前系统日期
     */
    public void getCurrDate() {
        mCurrDate = new DateBean();
        Calendar c = Calendar.getInstance();
        mCurrDate.setYear(c.get(Calendar.YEAR));
        // Example: Calendar.MONTH 0 becomes month 1, giving the same 1-based scale as the picked
        // dates.
        mCurrDate.setMouth(c.get(Calendar.MONTH) + 1);//Calendar.MONTH从0开始计数
        mCurrDate.setDay(c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 规范选择的结束日期不能早于当前日期
     */
    private boolean thinkTime() {
        boolean isCan = true;
        // No end date has been created yet, so there is nothing to check; this happens when a
        // start date is picked first.
        if (mEndDate == null) {
            return true;
        }
        if (mEndDate.getYear() < mCurrDate.getYear()) {
            Toast.makeText(this, "结束日期不能早于当前日期", Toast.LENGTH_SHORT).show();
            endTime.setText("");
            isCan = false;
        } else if (mEndDate.getYear() == mCurrDate.getYear() && mEndDate.getMouth() < mCurrDate.getMouth()) {
            Toast.makeText(this, "结束日期不能早于当前日期", Toast.LENGTH_SHORT).show();
            endTime.setText("");
            isCan = false;
        } else if (mEndDate.getYear() == mCurrDate.getYear() && mEndDate.getMouth() == mCurrDate.getMouth() && mEndDate.getDay() < mCurrDate.getDay()) {
            Toast.makeText(this, "结束日期不能早于当前日期", Toast.LENGTH_SHORT).show();
            endTime.setText("");
            isCan = false;
        }
        return isCan;
    }

    /**
     * 提交互助信息到服务器
     */
    private void submitMyGoods() {
        // Trimmed, so a title of only spaces counts as empty.
        String title = mHelpTitle.getText().toString().trim();
        //判断标题是否为空和长度是否符合要求
        if ("".equals(title) || title.length() > 20) {
            if (toast == null) {
                toast = Toast.makeText(getApplicationContext(), "请正确输入互助的标题，长度在20字以内", Toast.LENGTH_SHORT);
            } else {
                toast.setText("请正确输入互助的标题，长度在20字以内");
            }
            toast.show();
            return;
        }
        if ("".equals(mGoodsTypeCode)) {
            if (toast == null) {
                toast = Toast.makeText(getApplicationContext(), "请选择互助的分类", Toast.LENGTH_SHORT);
            } else {
                toast.setText("请选择互助的分类");
            }
            toast.show();
            return;
        }
        // Reading the text instead of mStartDate means the date is required exactly when the field
        // shows one, and thinkTime clears the end field's text when its date is rejected.
        String beginTime = startTime.getText().toString();
        if ("".equals(beginTime)) {
            if (toast == null) {
                toast = Toast.makeText(getApplicationContext(), "请选择互助的开始时间", Toast.LENGTH_SHORT);
            } else {
                toast.setText("请选择互助的开始时间");
            }
            toast.show();
            return;
        }
        String endtime = endTime.getText().toString();
        if ("".equals(endtime)) {
            if (toast == null) {
                toast = Toast.makeText(getApplicationContext(), "请选择互助的结束时间", Toast.LENGTH_SHORT);
            } else {
                toast.setText("请选择互助的结束时间");
            }
            toast.show();
            return;
        }
        // mStartDate and mEndDate are non-null here, since non-empty field text comes only from
        // onDateSet on those objects. Only a start strictly later than the end is rejected, so a
        // one-day range passes.
        if (mStartDate.getYear() > mEndDate.getYear()) {
            if (toast == null) {
                toast = Toast.makeText(getApplicationContext(), "请正确选择互助的时间段，结束时间不能早于开始时间", Toast.LENGTH_SHORT);
            } else {
                toast.setText("请正确选择互助的时间段，结束时间不能早于开始时间");
            }
            toast.show();
            return;
        } else if (mStartDate.getYear() == mEndDate.getYear() && mStartDate.getMouth() > mEndDate.getMouth()) {
            if (toast == null) {
                toast = Toast.makeText(getApplicationContext(), "请正确选择互助的时间段，结束时间不能早于开始时间", Toast.LENGTH_SHORT);
            } else {
                toast.setText("请正确选择互助的时间段，结束时间不能早于开始时间");
            }
            toast.show();
            return;
        } else if (mStartDate.getYear() == mEndDate.getYear() && mStartDate.getMouth() == mEndDate.getMouth() && mStartDate.getDay() > mEndDate.getDay()) {
            if (toast == null) {
                toast = Toast.makeText(getApplicationContext(), "请正确选择互助的时间段，结束时间不能早于开始时间", Toast.LENGTH_SHORT);
            } else {
                toast.setText("请正确选择互助的时间段，结束时间不能早于开始时间");
            }
            toast.show();
            return;
        }
        String nameStr = contacts.getText().toString().trim();
        if ("".equals(nameStr)) {
            if (toast == null) {
                toast = Toast.makeText(getApplicationContext(), "请输入联系人的名字", Toast.LENGTH_SHORT);
            } else {
                toast.setText("请输入联系人的名字");
            }
            toast.show();
            return;
        }
        String telStr = tel.getText().toString().trim();
        // Length only: any 11 characters pass; the characters are not checked to be digits.
        if ("".equals(telStr) || telStr.length() != 11) {
            if (toast == null) {
                toast = Toast.makeText(getApplicationContext(), "请正确输入11位数的电话", Toast.LENGTH_SHORT);
            } else {
                toast.setText("请正确输入11位数的电话");
            }
            toast.show();
            return;
        }
        String addressStr = address.getText().toString().trim();
        if ("".equals(addressStr) || addressStr.length() > 50) {
            if (toast == null) {
                toast = Toast.makeText(getApplicationContext(), "请正确输入联系人的地址，字数在50以内", Toast.LENGTH_SHORT);
            } else {
                toast.setText("请正确输入联系人的地址，字数在50以内");
            }
            toast.show();
            return;
        }
        String describeStr = describe.getText().toString().trim();
        if ("".equals(describeStr)) {
            if (toast == null) {
                toast = Toast.makeText(getApplicationContext(), "请输入互助的描述", Toast.LENGTH_SHORT);
            } else {
                toast.setText("请输入互助的描述");
            }
            toast.show();
            return;
        }
        // Blocks a second submit while requests run. Each failure path below turns it back on; on
        // full success the activity finishes instead.
        mSubmitGoods.setClickable(false);
        // The query string carries only appUserID with empty values; the real field values go in
        // the POST form body built below.
        String params = String.format("?appUserID=%s&helpInfoID=%s&beginDate=%s&endDate=%s&title=%s&describe=%s&contacts=%s&tel=%s&address=%s&helpInfoCategoryID=%s", MyConfig.appUserID, "", "", "", "", "", "", "", "", "", "", "", "", 0, "");
        String path = RLIapi.HOST_PORT.concat("/Api/HelpInfo/CreateHelpInfo").concat(params);
        LogUtils.logi("path =" + path);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // beginDate and endDate are sent as the text shown in the fields, in the form onDateSet
        // writes.
        OkHttpUtils.post().url(path)
                .addParams("appUserID", MyConfig.appUserID)
                .addParams("helpInfoID", "")
                .addParams("beginDate", beginTime)
                .addParams("endDate", endtime)
                .addParams("title", title)
                .addParams("describe", describeStr)
                .addParams("contacts", nameStr)
                .addParams("tel", telStr)
                .addParams("address", addressStr)
                .addParams("helpInfoCategoryID", mGoodsTypeCode)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        mSubmitGoods.setClickable(true);
                        progressDialog.dismiss();
                        Toast.makeText(EditHelpInfoActivity.this, R.string.toast_exception, Toast.LENGTH_SHORT).show();
                        LogUtils.logi("onError");
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        LogUtils.logi("s =" + s);
                        //通过FastJson框架获取json数据
                        JSONObject jsonObject = JSON.parseObject(s);
                        Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                        // ReturnData is kept because upLoadOtherImg attaches each image to this
                        // id.
                        mGoodsCategoryID = jsonObject.getString("ReturnData");
                        LogUtils.logi("返回的产品ID是" + mGoodsCategoryID);
                        String message = jsonObject.getString("Message");
                        if (isSuccess) {
                            // The progress dialog stays open and the button stays disabled through
                            // the image uploads, so the activity finishes only after the last
                            // image is sent.
                            if (mImgPaths.size() > 0) {
                                // Restarts the upload chain from the first image, which is sent as
                                // the cover.
                                nextImgPosition = 0;
                                upLoadOtherImg();
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(EditHelpInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                                setResult(RESULT_OK);
                                finish();
                            }
                        } else {
                            mSubmitGoods.setClickable(true);
                            progressDialog.dismiss();
                            Toast.makeText(EditHelpInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 下一张要上传的图片的位置
     */
    private int nextImgPosition = 0;
    /**
     * 图片最大值
     */
    private final int IMG_SIZE = 550000;

    /**
     * Uploads the image at nextImgPosition, and its success callback calls this method again for
     * the next one. The requests therefore run one after another in list order. For example, with
     * 3 images, indices 0, 1 and 2 are sent; after the third success the index reaches 3, which
     * equals the size, and the activity finishes.
     */
    private void upLoadOtherImg() {
        String isCoverImg;
        // Only the first image in the list is flagged as the cover ("1"); every later one is sent
        // as "0".
        if (nextImgPosition == 0) {
            isCoverImg = "1";
        } else {
            isCoverImg = "0";
        }
        String imagesJsonParams = getImgString(nextImgPosition);
        String params = String.format("?helpInfoID=%s&IsCoverPhoto=%s&images=%s", mGoodsCategoryID, "", "");
        String path = RLIapi.HOST_PORT.concat("/Api/HelpInfo/UploadImages").concat(params);
        LogUtils.logi("path =" + path);
        //进度条
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        OkHttpUtils.post().url(path)
                .addParams("GoodsInfoID", mGoodsCategoryID)
                .addParams("IsCoverPhoto", isCoverImg)
                .addParams("images", imagesJsonParams)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        mSubmitGoods.setClickable(true);
                        progressDialog.dismiss();
                        Toast.makeText(EditHelpInfoActivity.this, R.string.toast_exception, Toast.LENGTH_SHORT).show();
                        LogUtils.logi("onError");
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        LogUtils.logi("添加图片成功,返回值:" + s);
                        //通过FastJson框架获取json数据
                        JSONObject jsonObject = JSON.parseObject(s);
                        Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                        String message = jsonObject.getString("Message");
                        if (isSuccess) {
                            nextImgPosition++;
                            if (nextImgPosition < mImgPaths.size()) {
                                LogUtils.logi("nextImgPosition =" + nextImgPosition);
                                LogUtils.logi("mImgPaths.size() =" + mImgPaths.size());
                                upLoadOtherImg();
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(EditHelpInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                                setResult(RESULT_OK);
                                finish();
                            }
                        } else {
                            // After a failed image upload nextImgPosition stays at the failed
                            // index, and the progress dialog is closed so the user can submit again.
                            mSubmitGoods.setClickable(true);
                            progressDialog.dismiss();
                            Toast.makeText(EditHelpInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @NonNull
    private String getImgString(int position) {
        String imagesJsonParams = "";
        String imgPath = mImgPaths.get(position);
        if (!"".equals(mSelectImgPath)) {
            int scale = ImageLoader.getInstance().getScale(imgPath, IMG_SIZE);
            String imgBinaryString = ImageUtils.getImgBinaryString(imgPath, scale);
            AppealImagesBean appealImageBean = new AppealImagesBean(imgBinaryString);
            List<AppealImagesBean> imgs = new ArrayList<>();
            imgs.add(appealImageBean);
            //将集合对象转化成json字符串
            String imgJSON = JSON.toJSONString(imgs);

            imagesJsonParams = "{\"Images\":".concat(imgJSON).concat("}");//结束
            LogUtils.logi("计算图片大小完成");
        }
        return imagesJsonParams;
    }

    private void showSelectTypeDialog() {
        if (mMaterialDialog == null) {
            mMaterialDialog = new MaterialDialog(this);
            LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(
                    R.layout.select_goods_type, null);
            RadioGroup rg_select_goods = (RadioGroup) root.findViewById(R.id.rg_select_goods_type);
            rg_select_goods.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.rb_type_fruit) {
                        mGoodsType.setText("水果");
                        mGoodsTypeCode = "0cca19c3-e6c7-4b70-8cfb-e573b6ae5e7a";
                        mMaterialDialog.dismiss();
                    } else if (checkedId == R.id.rb_type_greenstuff) {
                        mGoodsType.setText("蔬菜");
                        mGoodsTypeCode = "24f8413a-5c63-476b-a91a-384516bb4d09";
                        mMaterialDialog.dismiss();
                    } else if (checkedId == R.id.rb_type_poultry) {
                        mGoodsType.setText("家禽");
                        mGoodsTypeCode = "1c147525-29ec-41b9-a70d-8d0c0d1a2ed6";
                        mMaterialDialog.dismiss();
                    } else if (checkedId == R.id.rb_type_peasant) {
                        mGoodsType.setText("农家乐");
                        mGoodsTypeCode = "7a716aa6-495d-4419-b6cd-09585913fa8e";
                        mMaterialDialog.dismiss();
                    } else if (checkedId == R.id.rb_type_homestay) {
                        mGoodsType.setText("民宿");
                        mGoodsTypeCode = "e17e7335-9777-4cd7-b52e-c6b4f2c9e821";
                        mMaterialDialog.dismiss();
                    } else if (checkedId == R.id.rb_type_catering) {
                        mGoodsType.setText("餐饮");
                        mGoodsTypeCode = "a4f12820-210a-4ca6-9a2e-1bc26d7bcda2";
                        mMaterialDialog.dismiss();
                    } else if (checkedId == R.id.rb_type_food) {
                        mGoodsType.setText("食品");
                        mGoodsTypeCode = "934bf39e-2636-49ce-b9ac-a0deeafa9167";
                        mMaterialDialog.dismiss();
                    } else if (checkedId == R.id.rb_type_other) {
                        mGoodsType.setText("其他");
                        mGoodsTypeCode = "0123456789";
                        mMaterialDialog.dismiss();
                    }
                }
            });
            mMaterialDialog.setView(root);
            mMaterialDialog.setCanceledOnTouchOutside(true);
        }
        mMaterialDialog.show();
    }

    /**
     * Today's date handed to DatePickerDialog; mMouth stays 0-based because the dialog expects
     * that, unlike the 1-based DateBean months.
     */
    private int mYear;
    private int mMouth;
    private int mDay;

    /**
     * 弹出日期选择框，把选中的日期显示到控件上并记录到selectDate
     */
    private void selectData(final TextView textView, final DateBean selectDate) {
        /** Calendar这个数据处理类 */
        Calendar c = Calendar.getInstance();
        //OnDateSetListener 要实现的一个监听器
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            //view代表的是android.widget目录下DatePicker这样的一个类的对象
            //year给赋的值
            //monthOfYear相对于月份而言，他都是从0开始的 0123
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                //再得到DatePickerDialog建立的日期，我要显示出来, 显示到一个地方
                //将其赋值给我们定义的变量
                // Shown and submitted as "year-month-day", the form EditHelpInfoPartActivity parses.
                textView.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                //赋值
                selectDate.setYear(year);
                // Converted to 1-based before storing, so the result compares directly with
                // mCurrDate in thinkTime and submitMyGoods.
                selectDate.setMouth(monthOfYear + 1);
                selectDate.setDay(dayOfMonth);
                //给控件赋值完成之后，用我们自己定义的方法做事
                if (!thinkTime()) {
                    return;
                }
                Toast.makeText(EditHelpInfoActivity.this, "你选择了" + year
                        + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日", Toast.LENGTH_SHORT).show();
            }
        };
        /**得到年月日*/
        mYear = c.get(Calendar.YEAR);
        mMouth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        //创建DatePickerDialog得到日期选择框并显示
        new DatePickerDialog(EditHelpInfoActivity.this, dateListener, mYear,
                mMouth, mDay).show();
    }

    /**
     * 获取用户信息
     */
    public void getUserData() {
        String params = "?appUserID=";
        // appUserID is appended as given, with no URL encoding.
        String path = RLIapi.HOST_PORT.concat("/Api/User/GetUserInfo").concat(params).concat(MyConfig.appUserID);
        LogUtils.logi("path =" + path);
        OkHttpUtils.get().url(path)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // A failed request leaves the fields as they are, and the user fills them
                        // in by hand.
                        LogUtils.logi("onError");
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        //通过FastJson框架获取json数据
                        UserInfoBean userInfoBean = JSON.parseObject(s, UserInfoBean.class);
                        LogUtils.logi("userInfoBean =" + userInfoBean.toString());
                        contacts.setText(userInfoBean.getUserName());
                        tel.setText(userInfoBean.getTelPhone());
                        address.setText(userInfoBean.getAddress());
                    }
                });
    }
}
