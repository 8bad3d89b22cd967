/*
 * Lets the signed-in user report either a dynamic post or another user, as chosen by the "type"
 * extra, and submit the report to the server. onCreate reads the reported bean and type, builds
 * the header, six image slots and two clickable links, then fetches report categories and lays
 * them out as selectable tags. The toolbar button checks that a category is chosen and consent is
 * ticked, posts the report, and then uploads any chosen images one per request using the key the
 * server returned. A confirmation dialog finishes the screen. mSelectImgList is shared by the
 * picker result, delete events from the image viewer and the upload chain, and setImgToView
 * redraws every slot from it.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.OnClick;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.AppealImagesBean;
import cn.com.torvivex.rlinfoplatform.beans.ComplainTypeBean;
import cn.com.torvivex.rlinfoplatform.beans.DynamicListBean;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBean;
import cn.com.torvivex.rlinfoplatform.common.BaseAppCompatActivity;
import cn.com.torvivex.rlinfoplatform.common.Constants;
import cn.com.torvivex.rlinfoplatform.eventbus.DeleteImgEvent;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.utils.ImageLoader;
import cn.com.torvivex.rlinfoplatform.utils.ImageUtils;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;
import cn.com.torvivex.rlinfoplatform.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

/**
 * 动态的举报 业主 的举报
 */
public class ComplainDynamicActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Both type values are sent as infoType in the category query and in the report, and they pick
     * which header is shown.
     */
    public static int COMPLAIN_TYPE_DYNAMIC = 0;//举报的是动态类型
    public static int COMPLAIN_TYPE_USER = 2;//举报的是用户类型
    @BindView(R.id.cb_complain_consent)
    CheckBox mConsent;
    @BindView(R.id.et_complain_detail)
    EditText mDetail;
    @BindView(R.id.ll_complain_type)
    LinearLayout mTypesLayout;
    @BindColor(R.color.border_color1)
    int borderColor1;
    @BindColor(R.color.border_color2)
    int borderColor2;
    @BindDimen(R.dimen.padding_7)
    int drawablePadding;
    @BindDimen(R.dimen.dimen_14dp)
    int marginRight;
    @BindDimen(R.dimen.padding_14)
    int paddingTop;
    @BindDimen(R.dimen.margin_10)
    int marginTop;
    @BindDimen(R.dimen.text_size_14)
    int textSize;
    @BindColor(R.color.text_color2)
    int textColor;
    @BindColor(R.color.toolbar_complete_btn1)
    int mToolbarBtnColor1;
    @BindColor(R.color.toolbar_complete_btn2)
    int mToolbarBtnColor2;


    /**
     * The category tag that is currently highlighted; onClick restores its idle border and text
     * colour before highlighting a new one, so only one tag looks selected at a time.
     */
    private TextView mLastSelectType;

    /**
     * Width of each category tag in pixels, set in initViews as a third of the screen width minus
     * 200px; for a 1080px screen that is (1080 - 200) / 3 = 293px.
     */
    private int mTypeWidth;
    private DisplayMetrics metrics;
    @BindView(R.id.rl_dynamic_userInfoLayout)
    RelativeLayout mUserInfoLayout;
    @BindView(R.id.iv_dynamic_headImg)
    CircleImageView mHeadImg;
    @BindView(R.id.tv_dynamic_mineName)
    TextView mMineName;
    @BindView(R.id.tv_dynamic_defCreateTime)
    TextView mCreateTime;
    @BindView(R.id.tv_complain_content)
    TextView mContent;
    /**
     * Filled from ReturnData of a successful AddComplain response and sent with every image upload
     * for that report.
     */
    private String dataKey;//图片与相关信息关联的唯一key

    /**
     * Read from the "type" extra with -1 as default; for -1 neither header branch runs and the
     * reported infoID stays empty.
     */
    private int mType;//被举报的类型 0 =动态 2=用户类型；

    private DynamicListBean mComplainDynamic;//传进来的动态数据
    /**
     * ID of the chosen category, read from the tapped tag; it stays null until a tag is tapped,
     * which keeps submission blocked.
     */
    private String mSelectTypeID;
    /**
     * Drawable 1 is the idle look of the toolbar button; drawable 2 is shown once consent is
     * ticked and a category is chosen.
     */
    private GradientDrawable mRightBtnDrawable1;
    private GradientDrawable mRightBtnDrawable2;
    @BindView(R.id.tv_toolbar_rightBtn)
    TextView mRightBtn;
    @BindView(R.id.tv_complain_name)
    TextView mName;
    @BindView(R.id.tv_complain_guide)
    TextView mGuide;
    @BindView(R.id.ll_complain_imgsLayout)
    LinearLayout mImgsLayout;
    /**
     * The six image slots in display order; a slot's index equals its tag_img_pos and the index of
     * its path in mSelectImgList.
     */
    private List<ImageView> mImgViews;
    /**
     * Row that new slots are added to while initViews builds them; a new row replaces it at every
     * third slot.
     */
    private LinearLayout mImgLineLayout;
    /**
     * Slot tapped last, -1 before any tap; onActivityResult compares it with the list size to
     * choose between appending and replacing.
     */
    private int selectImgPosition = -1;
    /**
     * Picker limit, set to 6 minus the images already chosen so the total never goes past the six
     * slots.
     */
    private int selectImgCount;
    ArrayList<String> mSelectImgList;
    /**
     * Request code that lets onActivityResult recognise the picker's result.
     */
    public final int REQUEST_IMAGE = 10080;
    /**
     * Index of the next image to upload; reset to 0 before each upload chain starts.
     */
    private int nextImgPosition = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_complain);
        // Registration lets onDeleteImg receive DeleteImgEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        mComplainDynamic = intent.getParcelableExtra("bean");
        // An empty bean keeps later getter calls from hitting a null reference when the extra is
        // missing.
        if (mComplainDynamic == null) {
            mComplainDynamic = new DynamicListBean();
        }
        mType = intent.getIntExtra("type", -1);//获取被举报信息的类型
        LogUtils.logi("dynamicList =" + mComplainDynamic);
        // initViews has to run first because initTypes, reached through the category request, uses
        // metrics and mTypeWidth that initViews sets.
        initViews();
        getComplainType();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        initToolbar("举报");
        mImgViews = new ArrayList<>();
        mSelectImgList = new ArrayList<>();
        metrics = RLIApplication.getMetrics();
        mTypeWidth = (metrics.widthPixels - 200) / 3;

        mRightBtnDrawable1 = new GradientDrawable();
        mRightBtnDrawable1.setCornerRadius(5f);
        mRightBtnDrawable1.setColor(mToolbarBtnColor1);

        mRightBtnDrawable2 = new GradientDrawable();
        mRightBtnDrawable2.setCornerRadius(5f);
        mRightBtnDrawable2.setColor(mToolbarBtnColor2);

        // The button starts with the idle drawable because no category is chosen and consent is
        // not ticked yet.
        mRightBtn.setBackground(mRightBtnDrawable1);

        // Suffix appended after the reported name; it stays empty when mType matches neither known
        // value.
        String type = "";
        if (mType == COMPLAIN_TYPE_DYNAMIC) {
            mUserInfoLayout.setVisibility(View.GONE);
            mContent.setVisibility(View.VISIBLE);

            mContent.setText(mComplainDynamic.getContent());
            type = "的动态";
        } else if (mType == COMPLAIN_TYPE_USER) {
            mUserInfoLayout.setVisibility(View.VISIBLE);
            mContent.setVisibility(View.GONE);

            String mineHeadImage = mComplainDynamic.getMineHeadImage();
            //头像显示
            if (!TextUtils.isEmpty(mineHeadImage)) {
                ImgLoaderUtils.loadImg(ComplainDynamicActivity.this, mineHeadImage, mHeadImg);
            } else {//如果没有头像取默认头像 男/女
                // With no head image, sex 1 loads the default woman icon and 0 the default man
                // icon; any other value loads nothing.
                int mineSex = mComplainDynamic.getMineSex();
                if (mineSex == 1) {
                    ImgLoaderUtils.loadImg(ComplainDynamicActivity.this, ProjectDifferenceManager.getHeadiconWoman(), mHeadImg);
                } else if (mineSex == 0) {
                    ImgLoaderUtils.loadImg(ComplainDynamicActivity.this, ProjectDifferenceManager.getHeadiconMan(), mHeadImg);
                }
            }
            mMineName.setText(mComplainDynamic.getMineName());
            mCreateTime.setText(mComplainDynamic.getDeptName());

            type = "用户：";
        }

        //设置ClickableSpan 并赋给需要变色的字段
        // A reported user comes with the name under MineName, a reported dynamic with RealName.
        String reportedName = mType == COMPLAIN_TYPE_USER ? mComplainDynamic.getMineName() : mComplainDynamic.getRealName();
        // The span covers the whole "@name" run, so the @ sign and the name are coloured and
        // clickable together.
        SpannableString clickString = new SpannableString(new StringBuilder("@").append(reportedName + "").toString());
        // In both report modes the tap opens UserDynamicActivity for the bean's MineID, flagged as
        // not the current user's own page.
        clickString.setSpan(new ClickableSpan() {//该方法用于设置被点击后的回调事件
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(ComplainDynamicActivity.this, UserDynamicActivity.class);
                intent.putExtra("isMineDynamic", false);
                intent.putExtra("ID", mComplainDynamic.getMineID());
                ComplainDynamicActivity.this.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#5676D9"));
                ds.setUnderlineText(false);////去除超链接的下划线
            }
        }, 0, clickString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        mName.setMovementMethod(LinkMovementMethod.getInstance());//设置该方法就可以实现ClickableSpan了

        // The three appends give text such as "举报@name的动态" for a post or "举报@name用户：" for a user,
        // with only the middle part clickable.
        mName.append("举报");//不可变色的字段
        mName.append(clickString);//可以变色的字段
        mName.append(type);//不可以变色的字段

        // Each slot is a 70dp square with a 10dp left margin; all six slots share this one params
        // object.
        LinearLayout.LayoutParams imgViewParams = new LinearLayout.LayoutParams((int) (70 * metrics.density), (int) (70 * metrics.density));
        imgViewParams.setMargins((int) (10 * metrics.density), 0, 0, 0);
        // Six slots built three per row give exactly two rows.
        for (int i = 0; i < 6; i++) {

            // A new row is created at i = 0 and i = 3, before the slot is added to it.
            if (i % 3 == 0) {
                mImgLineLayout = new LinearLayout(this);
                mImgLineLayout.setPadding(0, (int) (5 * metrics.density), 0, (int) (5 * metrics.density));
                mImgsLayout.addView(mImgLineLayout);

            }

            ImageView img = new ImageView(this);
            img.setLayoutParams(imgViewParams);
            // Only the first slot starts visible as the add button; the others appear one by one
            // as images fill the slots before them.
            if (i == 0) {
                img.setImageResource(R.mipmap.add_img_btn);
            } else {
                img.setImageResource(R.mipmap.add_img_btn);
                img.setVisibility(View.GONE);
            }
            // The slot index travels in the tag, while every slot shares one view ID so onClick
            // routes all of them to the same case.
            img.setTag(R.id.tag_img_pos, i);
            img.setId(R.id.iv_imageView_id);
            img.setOnClickListener(this);
            mImgViews.add(img);
            mImgLineLayout.addView(img);
        }

        String name = "《" + ProjectDifferenceManager.getAppName() + "投诉操作细则》";
        SpannableString clickString2 = new SpannableString(name);
        clickString2.setSpan(new ClickableSpan() {//该方法用于设置被点击后的回调事件
            @Override
            public void onClick(View widget) {
                // The rules page is opened in the in-app web view from the web host, not from the
                // API host.
                String url = RLIapi.WEB_HOST_PORT.concat("/#/ComplaintOperatingRules");

                Intent intent = new Intent(ComplainDynamicActivity.this, HybridWebViewActivity.class);
                intent.putExtra("title", ProjectDifferenceManager.getAppName() + "投诉操作细则");
                intent.putExtra("url", url);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#5676D9"));
                ds.setUnderlineText(false);////去除超链接的下划线
            }
        }, 0, clickString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mGuide.setMovementMethod(LinkMovementMethod.getInstance());//设置该方法就可以实现ClickableSpan了
        mGuide.append(clickString2);
    }

    /**
     * 得到举报的类型
     */
    private void getComplainType() {

        // The category list depends on the report type and the project, both passed in the query
        // string.
        String params = String.format("?infoType=%d&projectID=%s", mType, RLIapi.PROJECT_ID);
        String path = RLIapi.HOST_PORT.concat("/Api/Group/GetComplainType").concat(params);
        LogUtils.logi("path =" + path);
        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {

            @Override
            public void onResponse(String response) {
                LogUtils.logi("response =" + response);
                JsonCommonBean jsonCommonBean = JSONObject.parseObject(response, JsonCommonBean.class);
                // On success ReturnData is parsed as a JSON array of categories and turned into
                // tags; otherwise the server's message is shown as a toast.
                if (jsonCommonBean.IsSuccess) {
                    List<ComplainTypeBean> complainTypeBeen = JSONArray.parseArray(jsonCommonBean.ReturnData, ComplainTypeBean.class);
                    initTypes(complainTypeBeen);
                } else {
                    Toast.makeText(ComplainDynamicActivity.this, jsonCommonBean.Message, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The button turns active only when consent is ticked and a category is chosen; unticking
        // always returns it to the idle look.
        mConsent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtils.logi("isChecked =" + isChecked);
                if (isChecked&&JudgmentStatus()) {
                    mRightBtn.setBackground(mRightBtnDrawable2);
                } else {
                    mRightBtn.setBackground(mRightBtnDrawable1);
                }
            }
        });
    }

    //布尔表达式判断是否传递
    private boolean JudgmentStatus() {
        // Uses the same two conditions that setSelectList checks, but only decides the button's
        // look.
        return mConsent.isChecked() && !TextUtils.isEmpty(mSelectTypeID);
    }

    /**
     * 打开相册或者照相机
     */
    private void selectImg() {
        // The picker opens only when both storage and camera permission are held; otherwise
        // getPermission shows a toast and nothing opens.
        boolean permission = getPermission();
        if (permission) {
            MultiImageSelector.create()
                    .count(selectImgCount) // 最大选择图片数量
                    .start(this, REQUEST_IMAGE);
        }
    }

    private boolean getPermission() {
        boolean b = false;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PERMISSION_GRANTED) {
            b = true;
        } else {
            LogUtils.logi("没有权限");
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            Toast.makeText(this, "选择图片请先开启存储和摄像头的权限", Toast.LENGTH_SHORT).show();
        }
        return b;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the picker's request is handled; a cancelled pick leaves the list
        // unchanged.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {

            int size = mSelectImgList.size();
            // Tapping the slot right after the last image appends every returned path; tapping a
            // lower slot replaces that one path with the first returned one. With two images, slot
            // 2 appends and slot 1 replaces.
            if (selectImgPosition == size) {
                ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("select_result");
                mSelectImgList.addAll(stringArrayListExtra);
            } else if (selectImgPosition < size) {
                String imgPath = data.getStringArrayListExtra("select_result").get(0);
                mSelectImgList.remove(selectImgPosition);
                mSelectImgList.add(selectImgPosition, imgPath);
            }

            setImgToView();
        }
    }

    /**
     * 将照片添加到相应的imageView里
     */
    public void setImgToView() {

        // Every slot is first hidden and reset to the add placeholder so no stale image remains
        // after a removal.
        for (ImageView imgView : mImgViews) {
            imgView.setVisibility(View.GONE);
            Glide.with(this).load(R.mipmap.add_img_btn).into(imgView);
        }
        int size = mSelectImgList.size();
        // Each image fills slot i, and slot i+1 is revealed as the next add button; at i == 5 the
        // method returns because there is no seventh slot. With two images, slots 0 and 1 show
        // photos and slot 2 shows the add button.
        for (int i = 0; i < size; i++) {
            ImageView imageView = mImgViews.get(i);
            Glide.with(this).load(new File(mSelectImgList.get(i))).into(imageView);
            imageView.setVisibility(View.VISIBLE);
            if (i == 5) {
                LogUtils.logi("i =" + i + "mImgViews =" + mImgViews.size());
                return;
            } else {
                mImgViews.get(i + 1).setVisibility(View.VISIBLE);
            }
        }
        // With an empty list the loop does not run, so slot 0 has to be shown again as the add
        // button.
        if (size == 0) {
            ImageView imageView = mImgViews.get(0);
            imageView.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.mipmap.add_img_btn).into(imageView);
        }
    }

    private void initTypes(List<ComplainTypeBean> typeBeans) {
        // A new row starts at i = 0, 3, 6 and so on, giving rows of three tags; an empty list adds
        // nothing.
        LinearLayout mTypeLineLayout = null;
        int size = typeBeans.size();
        for (int i = 0; i < size; i++) {
            if (i % 3 == 0) {
                mTypeLineLayout = new LinearLayout(this);
                mTypesLayout.addView(mTypeLineLayout);
            }
            ComplainTypeBean typeBean = typeBeans.get(i);

            TextView tag = new TextView(this);
            tag.setTextColor(textColor);
            tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tag.setText(typeBean.getName());
            tag.setPadding(0, paddingTop, 0, paddingTop);
            tag.setGravity(Gravity.CENTER);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(4f);
            // Each tag gets its own drawable with a 1dp stroke in borderColor1, so onClick can
            // recolour one tag's border without touching the others.
            background.setStroke((int) (1 * metrics.density), borderColor1);
            tag.setBackground(background);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mTypeWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            // marginRight sets both the top and the right gap of each tag.
            params.setMargins(0, marginRight, marginRight, 0);
            tag.setLayoutParams(params);
            tag.setId(R.id.tagView_id);
            // The category ID is kept in the tag and read back as a String in onClick.
            tag.setTag(R.id.tag_id, typeBean.getID());
            tag.setOnClickListener(this);
            mTypeLineLayout.addView(tag);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_imageView_id:
                int position = (int) v.getTag(R.id.tag_img_pos);
                selectImgPosition = position;
                // A slot that already holds an image opens the viewer at that position with the
                // full list; an empty slot opens the picker. With four images, tapping slot 4
                // opens the picker limited to 6 - 4 = 2.
                if (mSelectImgList.size() >= position + 1) {
                    Intent intent = new Intent(this, ImgListDetailActivity.class);
                    intent.putExtra("imgPaths", mSelectImgList);
                    intent.putExtra("imgType", 1);
                    intent.putExtra("imgPosition", position);
                    startActivity(intent);
                } else {
                    selectImgCount = 6 - mSelectImgList.size();
                    selectImg();
                }

                break;
            case R.id.tagView_id:
                mSelectTypeID = (String) v.getTag(R.id.tag_id);

                // Choosing a category can only turn the button active here; it stays idle if
                // consent is not ticked.
                if (JudgmentStatus()) {
                    mRightBtn.setBackground(mRightBtnDrawable2);
                }

                // The previous tag gets its idle stroke and text colour back before the tapped tag
                // is highlighted in borderColor2.
                if (mLastSelectType != null) {
                    GradientDrawable background = (GradientDrawable) mLastSelectType.getBackground();
                    background.setStroke((int) (1 * metrics.density), borderColor1);
                    mLastSelectType.setTextColor(textColor);
                }

                GradientDrawable background = (GradientDrawable) v.getBackground();
                background.setStroke((int) (1 * metrics.density), borderColor2);
                ((TextView) v).setTextColor(borderColor2);
                mLastSelectType = (TextView) v;
                break;
        }
    }


    /**
     * Submission checks the category before consent and shows a toast for the first one that is
     * missing.
     */
    @OnClick({R.id.tv_toolbar_rightBtn})
    void setSelectList() {

        if (TextUtils.isEmpty(mSelectTypeID)) {
            ToastUtils.showShortToast("请选择一个举报类型");
        } else if (!mConsent.isChecked()) {
            ToastUtils.showShortToast("请先阅读页面下方的操作细则");
        } else {
            addComplain();
        }
    }

    private void addComplain() {
        // A reported post is identified by its ID and a reported user by MineID; for an unknown
        // type infoID stays empty.
        String infoID = "";
        if (mType == COMPLAIN_TYPE_DYNAMIC) {
            infoID = mComplainDynamic.getID();
        } else if (mType == COMPLAIN_TYPE_USER) {
            infoID = mComplainDynamic.getMineID();
        }

        String path = RLIapi.HOST_PORT.concat("/Api/Group/AddComplain");
        LogUtils.logi("mComplainDynamic =" + mComplainDynamic.toString());
        // The report carries the current user's MineID, the free-text detail, the chosen category,
        // the reported item and its type.
        JSONObject data = new JSONObject();
        data.put("mineID", MyConfig.userLogin.MineID);
        data.put("detail", mDetail.getText().toString());
        data.put("typeID", mSelectTypeID);
        data.put("infoID", infoID);
        data.put("infoType", mType);
        LogUtils.logi("data =" + data.toJSONString());
        HttpRequestUtils.okHttpUtilsRequest(path, data.toJSONString(), new RequestCallback() {

            @Override
            public void onResponse(String response) {
                LogUtils.logi("response =" + response);
                JsonCommonBean jsonCommonBean = JSONObject.parseObject(response, JsonCommonBean.class);
                // With images chosen, the returned key is stored and uploads start at position 0;
                // with none, the confirmation dialog opens right away. The server message is shown
                // as a toast in both cases.
                if (jsonCommonBean.IsSuccess) {
                    if (!mSelectImgList.isEmpty()) {
                        dataKey = jsonCommonBean.ReturnData;
                        nextImgPosition = 0;
                        upLoadOtherImg();
                    } else {
                        showMessageDialog();
                    }
                    ToastUtils.showShortToast(jsonCommonBean.Message);

                }
            }
        });
    }

    /**
     * The dialog's only button finishes the activity, returning to the previous screen.
     */
    private void showMessageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您的举报信息已提交，感谢您的监督！");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }

    /**
     * 从nextImgPosition开始逐张上传选中的图片
     */
    private void upLoadOtherImg() {
        // Each request carries only the image at nextImgPosition.
        String imagesJsonParams = getImgString(nextImgPosition);
        LogUtils.logi("imagesJsonParams =" + imagesJsonParams);
        String urlPath = RLIapi.HOST_PORT.concat("/Api/System/UploadImages");
        JSONObject params = new JSONObject();
        params.put("dataKey", dataKey);
        // The attach name and attach type are the same fixed values for every upload.
        params.put("attachName", "工作记录");
        params.put("attachType", "workrecord");
        params.put("images", imagesJsonParams);

        HttpRequestUtils.okHttpUtilsRequest(urlPath, params.toJSONString(), new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("添加图片成功,返回值:" + response);
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response);
                Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                String message = jsonObject.getString("Message");

                // Each success advances the index and sends the next request from inside the
                // callback, so uploads run strictly one after another; with three images,
                // positions 0, 1 and 2 are sent, then the dialog opens. A failure shows the
                // message and stops the chain, so later images are not sent and no dialog appears.
                if (isSuccess) {
                    nextImgPosition++;//成功一次循环加一
                    if (nextImgPosition < mSelectImgList.size()) {
                        LogUtils.logi("nextImgPosition =" + nextImgPosition);
                        LogUtils.logi("mImgPaths.size() =" + mSelectImgList.size());
                        upLoadOtherImg();
                    } else {
                        Toast.makeText(ComplainDynamicActivity.this, message, Toast.LENGTH_SHORT).show();
                        showMessageDialog();
                    }
                } else {
                    Toast.makeText(ComplainDynamicActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Runs when the image viewer posts a DeleteImgEvent; the event's position is an index into
     * mSelectImgList.
     */
    @Subscribe
    public void onDeleteImg(DeleteImgEvent deleteImgEvent) {
        // The viewer deleted the image at this position, so it is neither shown nor uploaded.
        mSelectImgList.remove(deleteImgEvent.getPosition());
        // The redraw moves later images one slot to the left and reveals the add button after the
        // last one.
        setImgToView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate so the bus no longer delivers
        // events to this screen.
        EventBus.getDefault().unregister(this);
    }

    //每次上传一张图片
    private String getImgString(int position) {
        // An empty path gives an empty images value in the upload request.
        String imagesJsonParams = "";
        String imgPath = mSelectImgList.get(position);
        if (!"".equals(imgPath)) {
            // The scale comes from the image file measured against Constants.IMG_SIZE; the image
            // is encoded at that scale, wrapped in AppealImagesBean and serialized to JSON.
            int scale = ImageLoader.getInstance().getScale(imgPath, Constants.IMG_SIZE);
            String imgBinaryString = ImageUtils.getImgBinaryString(imgPath, scale);
            AppealImagesBean image = new AppealImagesBean(imgBinaryString);
            imagesJsonParams = JSON.toJSONString(image);
        }
        return imagesJsonParams;
    }

}
