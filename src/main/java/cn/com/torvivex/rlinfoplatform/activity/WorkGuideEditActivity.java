/*
 * Shows the images a user has uploaded for one work guide, grouped by data category, and lets the
 * user add new images and submit them. queryWorkGuideInfo fetches the categories and builds rows
 * of two image slots for each one. inflateImg builds rows that show existing images, and
 * inflateDate builds rows that open the image picker; allImgAndLayouts and the per-category
 * counter in layoutsPos track every row. onActivityResult records each picked image and grows the
 * rows, and submitWorkGuide checks the required categories, fetches record IDs and then has addImg
 * upload the pending images one at a time. Deleting an image through the confirm popup rebuilds
 * the whole list from the server.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import cn.com.torvivex.rlinfoplatform.beans.AppointmentDataBean;
import cn.com.torvivex.rlinfoplatform.beans.GuideImgBean;
import cn.com.torvivex.rlinfoplatform.beans.GuideUploadImgBean;
import cn.com.torvivex.rlinfoplatform.common.BaseAppComActivity;
import cn.com.torvivex.rlinfoplatform.common.Constants;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.ImageLoader;
import cn.com.torvivex.rlinfoplatform.utils.ImageUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.view.SquareSimpleDraweeView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.Call;

/**
 * 工作向导编辑界面
 */
public class WorkGuideEditActivity extends BaseAppComActivity {
    private final String ADD_FRIST_IMG = "add_frist_img";
    private final String ADD_SECOND_IMG = "add_second_img";

    /**
     * Request code passed to the image picker; onActivityResult only handles results carrying this
     * code.
     */
    public final int REQUEST_IMAGE = 1803;

    private final String PUT_IMG_KEY = "put_img";
    private final String NEXT_LAYOUT_KEY = "next_layout";

    /**
     * Fraction of the screen width used for the delete popup, so a 1080 px wide screen gives a 918
     * px popup.
     */
    private final double POPUP_WIDTH_SCALE = 0.85;
    private LayoutInflater inflater;
    private LinearLayout mLayout;
    private TextView mTitle;
    private LinearLayout mAppointmentDateLayout;
    /**
     * Guide ID from the "id" extra; the load, delete-reload and submit requests all send it.
     */
    private String mGuideID;
    private String remark;
    /**
     * When true the guide is only being viewed: the submit bar stays hidden, delete buttons are
     * never shown and no trailing picker slot or row is added.
     */
    private boolean isApprove;
    private PopupWindow mPopupWindow;

    /**
     * Category of the slot that last opened the picker or delete popup; onActivityResult and the
     * delete callback read it, so it must be set before either runs.
     */
    private String selectImgCategoryID = "";
    /**
     * Index of the picked slot within its row: 0 for the left slot, 1 for the right slot.
     */
    private int selectImgPos = 0;
    /**
     * Row position within the category of the slot that opened the picker, matched against
     * ImgAndLayoutBean.layoutPos.
     */
    private int selectLayoutPos = 0;
    /**
     * For each category, the position of its last built row; -1 means no row yet, and each inflate
     * call raises it by one.
     */
    private Map<String, Integer> layoutsPos;
    /**
     * Locally picked images waiting to be uploaded, in pick order; addImg sends them in this
     * order.
     */
    private List<ImgPathBean> mUpLoadImgPath;
    /**
     * One entry per category from the load; its ID stays empty until submitWorkGuide fills it from
     * the server.
     */
    private List<GuideUploadImgBean> uploadImgDates;
    /**
     * Every slot row across all categories, each stored as a two-element list (left slot, right
     * slot) and found by category plus layoutPos.
     */
    private List<List<ImgAndLayoutBean>> allImgAndLayouts;
    /**
     * The container view of each category, tagged with its category ID, so new rows can be
     * appended to the right one.
     */
    private List<LinearLayout> allAppointmentLayouts;
    private Dialog progressDialog;
    /**
     * Index in mUpLoadImgPath of the next image to upload; it is not reset after a failed upload,
     * so the next submit resumes from the image that failed.
     */
    private int mNextAddImgPos = 0;
    /**
     * Server ID of the image the user asked to delete, taken from the delete button's tag.
     */
    private String mDeleteImgID = "";
    private EditText mRemark;
    /**
     * Guards against a second submit while requests from the first are still running.
     */
    private boolean isSubmitNow = false;
    /**
     * Image counts for categories flagged IsNeedSubmit == 1 only; a count of 0 blocks submission.
     */
    private Map<String, NeedSubmitBean> isAllNeedSubmit;
    /**
     * Path tag of the slot that opened the picker (null if the slot was never filled); used to
     * replace an earlier pick in that slot.
     */
    private String selectViewOldPath;

    /**
     * Reads the guide ID, approve flag and initial remark from the launching intent, sets up the
     * tracking collections, and then builds the views and starts the load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_guide_edit);
        Intent intent = getIntent();
        mGuideID = intent.getStringExtra("id");
        isApprove = intent.getBooleanExtra("isApprove", false);
        remark = intent.getStringExtra("remark");
        inflater = LayoutInflater.from(this);
        allImgAndLayouts = new ArrayList<>();
        allAppointmentLayouts = new ArrayList<>();
        layoutsPos = new HashMap<>();
        mUpLoadImgPath = new ArrayList<>();
        uploadImgDates = new ArrayList<>();
        isAllNeedSubmit = new HashMap<>();

        // Views must exist before the load, because the response callback writes into mTitle and
        // mAppointmentDateLayout.
        initViews();
        queryWorkGuideInfo();

    }

    /**
     * Binds the static views, shows the submit bar only when editing, and builds the progress
     * dialog and the delete-confirm popup once for reuse.
     */
    private void initViews() {
        initToolbar((Toolbar) findViewById(R.id.toolbar));
        setToolBarTitle("已上传证照");
        mLayout = (LinearLayout) findViewById(R.id.ll_workGuidSubmit_layout);
        mTitle = (TextView) findViewById(R.id.ll_workGuidSubmit_title);
        mAppointmentDateLayout = (LinearLayout) findViewById(R.id.ll_workGuidSubmit_appointmentDate);

        if (!isApprove) {
            LinearLayout submitLayout = (LinearLayout) findViewById(R.id.ll_workGuide_submit);
            submitLayout.setVisibility(View.VISIBLE);
            submitLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    submitWorkGuide();
                }
            });
        }
        initProgress();

        //删除图片弹出框
        View popView = LayoutInflater.from(this).inflate(R.layout.delete_img_affirm, null);
        // The popup's content is the delete-confirm layout; every delete button reuses this one
        // popup.
        mPopupWindow = new PopupWindow(popView, (int) (RLIApplication.getMetrics().widthPixels * POPUP_WIDTH_SCALE), ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable lets outside touches dismiss the popup, together with
        // setOutsideTouchable.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);

        // Confirming closes the popup and deletes the image whose ID the clicked delete button
        // stored in mDeleteImgID.
        popView.findViewById(R.id.btn_delete_img_ok).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mPopupWindow.dismiss();
                deleteImg();
            }
        });
        popView.findViewById(R.id.btn_delete_img_cancel).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Asks the server to delete mDeleteImgID and, on success, throws away all built rows and
     * pending picks and reloads the guide from scratch.
     */
    private void deleteImg() {
        String params = String.format("?id=%s",
                mDeleteImgID);
        String path = RLIapi.HOST_PORT.concat("/Api/System/DeletedImages").concat(params);
        LogUtils.logi("path =" + path);
        OkHttpUtils.get()
                .url(path)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        LogUtils.logi("onError" + e.toString());
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        LogUtils.logi("s =" + s);
                        JSONObject jsonObject = JSON.parseObject(s);
                        Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                        String message = jsonObject.getString("Message");
                        if (isSuccess) {
                            Toast.makeText(WorkGuideEditActivity.this, message, Toast.LENGTH_SHORT).show();
                            // All row tracking and pending picks are cleared because the reload
                            // rebuilds the rows, and positions from the old rows would no longer
                            // match; images picked but not yet uploaded are dropped.
                            allImgAndLayouts.clear();
                            allAppointmentLayouts.clear();
                            layoutsPos.clear();
                            mUpLoadImgPath.clear();
                            uploadImgDates.clear();
                            mAppointmentDateLayout.removeAllViews();

                            // The reload is asynchronous: the decrement below applies to the
                            // current entry first, and when the reload's response arrives, each
                            // required category gets a new entry counted from the server's image
                            // list.
                            queryWorkGuideInfo();
                            NeedSubmitBean needSubmitBean = isAllNeedSubmit.get(selectImgCategoryID);
                            if (needSubmitBean != null) {
                                needSubmitBean.count--;
                                isAllNeedSubmit.put(selectImgCategoryID, needSubmitBean);
                            }
                            LogUtils.logi("isAllNeedSubmit =" + isAllNeedSubmit.toString());

                        } else {
                            Toast.makeText(WorkGuideEditActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Builds the cancellable loading dialog that submitWorkGuide shows while its requests run.
     */
    private void initProgress() {
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText("数据正在加载中，请稍候");
    }

    /**
     * Fetches the guide's categories and images for the current user and builds one block per
     * category, then the remark editor at the end.
     */
    private void queryWorkGuideInfo() {
        String params = String.format("?id=%s&userID=%s",
                mGuideID, MyConfig.appUserID);
        String path = RLIapi.HOST_PORT.concat("/Api/WorkGuide/GetMyWorkGuideImageByID").concat(params);
        LogUtils.logi("path =" + path);
        OkHttpUtils.get()
                .url(path)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        LogUtils.logi("onError" + e.toString());
                    }

                    @Override
                    public void onResponse(String s, int j) {
                        JSONObject jsonObject = JSON.parseObject(s);
                        Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                        if (isSuccess) {
                            JSONArray appointmentDataList = jsonObject.getJSONArray("MyWorkGuideList");
                            // A missing list is treated as empty, which shows the hint view and
                            // builds only the remark editor.
                            if (appointmentDataList == null) {
                                appointmentDataList = new JSONArray();
                            }
                            String title = jsonObject.getString("Title");
                            mTitle.setText(title);
                            List<AppointmentDataBean> appointmentDataBeans = JSON.parseArray(appointmentDataList.toString(), AppointmentDataBean.class);

                            if (appointmentDataBeans.isEmpty()) {
                                findViewById(R.id.ll_workGuidSubmit_hint).setVisibility(View.VISIBLE);
                            }

                            // Upload entries start with an empty ID; submitWorkGuide fills them in
                            // before any image is sent.
                            for (AppointmentDataBean dataBean : appointmentDataBeans) {
                                GuideUploadImgBean uploadImgBean = new GuideUploadImgBean("", dataBean.getDataCategoryID(), dataBean.getName());
                                uploadImgDates.add(uploadImgBean);
                            }
                            for (int i = 0; i < appointmentDataBeans.size(); i++) {
                                AppointmentDataBean appointmentDataBean = appointmentDataBeans.get(i);
                                final String dataCategoryID = appointmentDataBean.getDataCategoryID();
                                // Resetting the counter to -1 makes this category's first inflated
                                // row get position 0.
                                layoutsPos.put(dataCategoryID, -1);
                                View inflate = inflater.inflate(R.layout.item_appointment_date, null);
                                TextView appointmentTitle = (TextView) inflate.findViewById(R.id.tv_appointment_title);
                                appointmentTitle.setText(appointmentDataBean.getName());
                                int isNeedSubmit = appointmentDataBean.getIsNeedSubmit();
                                // Required categories get a red asterisk after their name.
                                if (isNeedSubmit == 1) {
                                    SpannableString isMistSumit = new SpannableString("*");
                                    isMistSumit.setSpan(new ForegroundColorSpan(Color.parseColor("#DA2D1B")), 0, isMistSumit.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    appointmentTitle.append(isMistSumit);
                                }

                                List<GuideImgBean> imageList = appointmentDataBean.getImageList();
                                LinearLayout appointmentLayout = (LinearLayout) inflate.findViewById(R.id.ll_appointment_layout);
                                appointmentLayout.setTag(R.id.tag_category_id, dataCategoryID);
                                allAppointmentLayouts.add(appointmentLayout);
                                View item;
                                // A category with no images starts with a picker row; otherwise it
                                // starts with a display row that the image loop below fills.
                                if (imageList.size() == 0) {
                                    item = inflateDate(dataCategoryID);
                                } else {
                                    item = inflateImg(dataCategoryID);
                                }
                                // The required count starts at the number of images already on the
                                // server, so a required category that already has images passes
                                // the check in submitWorkGuide.
                                if (appointmentDataBean.getIsNeedSubmit() == 1) {
                                    NeedSubmitBean needSubmitBean = new NeedSubmitBean(imageList.size(), appointmentDataBean.getName());
                                    isAllNeedSubmit.put(dataCategoryID, needSubmitBean);
                                }

                                appointmentLayout.addView(item);
                                // When viewing a category with no images, the left picker slot is
                                // hidden and nothing can be added.
                                if (isApprove && imageList.size() == 0) {
                                    item.findViewById(R.id.ll_workGuide_layout1).setVisibility(View.GONE);
                                }
                                // Image k goes into row k / 2, slot k % 2. For example, with 3
                                // images: image 0 goes to row 0 left, image 1 goes to row 0 right
                                // and appends row 1, and image 2 goes to row 1 left.
                                for (int k = 0; k < imageList.size(); k++) {
                                    GuideImgBean guideImgBean = imageList.get(k);

                                    // Rows are found by category and position; a row appended
                                    // during this scan has position k / 2 + 1, so it never matches
                                    // the current image.
                                    for (int r = 0; r < allImgAndLayouts.size(); r++) {
                                        List<ImgAndLayoutBean> bean = allImgAndLayouts.get(r);
                                        ImgAndLayoutBean layoutBean = bean.get(0);
                                        if (dataCategoryID.equals(layoutBean.DataCategoryID) && k / 2 == layoutBean.layoutPos) {

                                            // Even index: fill the left slot of the row.
                                            if (k % 2 == 0) {
                                                ImgAndLayoutBean imgAndLayoutBean = bean.get(0);
                                                imgAndLayoutBean.img.setImageURI(Uri.parse(guideImgBean.getUrl()));
                                                imgAndLayoutBean.img.setTag(R.id.tag_img_url, guideImgBean.getUrl());
                                                //IsFile为0的图片可以删除
                                                if (guideImgBean.getIsFile() == 0 && !isApprove) {
                                                    imgAndLayoutBean.deleteBtn.setVisibility(View.VISIBLE);
                                                    imgAndLayoutBean.deleteBtn.setTag(R.id.tag_img_id, guideImgBean.getImageID());
                                                    imgAndLayoutBean.deleteBtn.setTag(R.id.tag_category_id, dataCategoryID);
                                                }
                                                // The right slot is revealed, except when this is
                                                // the last image and the guide is only being viewed.
                                                if (k != imageList.size() - 1 || !isApprove) {
                                                    bean.get(1).layout.setVisibility(View.VISIBLE);
                                                }
                                                // When the images end in a left slot, the right slot
                                                // of that display row is switched to the picker.
                                                // This replaces the detail-view listener that
                                                // inflateImg set, so new images can be added after
                                                // the existing ones.
                                                if (k + 1 == imageList.size()) {
                                                    bean.get(1).img.setOnClickListener(new NoDoubleClickListener() {
                                                        @Override
                                                        public void onNoDoubleClick(View v) {
                                                            //检查权限
                                                            boolean permission = getPermission();
                                                            if (permission) {
                                                                MultiImageSelector.create(WorkGuideEditActivity.this)
                                                                        .count(1)
                                                                        .start(WorkGuideEditActivity.this, REQUEST_IMAGE);
                                                                selectImgCategoryID = dataCategoryID;
                                                                selectImgPos = 1;
                                                                // The row position tag comes from inflateImg;
                                                                // because this row is the category's last, a pick
                                                                // here makes onActivityResult append a new picker
                                                                // row.
                                                                selectLayoutPos = (int) v.getTag(R.id.tag_layout_pos);

                                                                selectViewOldPath = (String) v.getTag(R.id.tag_img_url);
                                                            }
                                                        }
                                                    });
                                                }

                                            } else {
                                                // Odd index: fill the right slot. The row is then
                                                // full, so the next row is created here.
                                                ImgAndLayoutBean imgAndLayoutBean = bean.get(1);
                                                imgAndLayoutBean.img.setImageURI(Uri.parse(guideImgBean.getUrl()));
                                                imgAndLayoutBean.img.setTag(R.id.tag_img_url, guideImgBean.getUrl());
                                                //IsFile为0的图片可以删除
                                                if (guideImgBean.getIsFile() == 0 && !isApprove) {
                                                    imgAndLayoutBean.deleteBtn.setVisibility(View.VISIBLE);
                                                    imgAndLayoutBean.deleteBtn.setTag(R.id.tag_img_id, guideImgBean.getImageID());
                                                    imgAndLayoutBean.deleteBtn.setTag(R.id.tag_category_id, dataCategoryID);
                                                }
                                                View view = null;
                                                // After the last image, an editable guide gets a
                                                // fresh picker row; otherwise another display row is
                                                // added for the next image.
                                                if (k == imageList.size() - 1) {
                                                    if (!isApprove) {
                                                        view = inflateDate(dataCategoryID);
                                                    }
                                                } else {
                                                    view = inflateImg(dataCategoryID);
                                                }
                                                if (view != null) {
                                                    appointmentLayout.addView(view);
                                                }
                                            }

                                        }
                                    }
                                }
                                mAppointmentDateLayout.addView(inflate);
                            }
                            // The remark editor is added after all categories and is prefilled
                            // from the intent's "remark" extra.
                            View inflate = inflater.inflate(R.layout.item_appointment_remark, null);
                            mRemark = (EditText) inflate.findViewById(R.id.tv_appointment_remark);
                            mRemark.setText(remark);
                            mAppointmentDateLayout.addView(inflate);

                        }
                    }
                });
    }

    /**
     * Inflates a display row for existing images, advances the category's row counter and
     * registers the row's two slots in allImgAndLayouts; the caller fills the images.
     */
    private View inflateImg(String dataCategoryID) {
        View item = inflater.inflate(R.layout.item_work_guide, null);
        // The category must already be in layoutsPos (set to -1 by the load), or unboxing the null
        // lookup fails.
        int position = layoutsPos.get(dataCategoryID);
        position = position + 1;
        layoutsPos.put(dataCategoryID, position);
        final LinearLayout guideLayout1 = (LinearLayout) item.findViewById(R.id.ll_workGuide_layout1);
        guideLayout1.setTag(R.id.tag_category_id, dataCategoryID);

        final SquareSimpleDraweeView guideImg1 = (SquareSimpleDraweeView) item.findViewById(R.id.iv_workGuide_img1);
        guideImg1.setTag(R.id.tag_layout_pos, position);

        ImageView delete1Btn = (ImageView) item.findViewById(R.id.iv_workGuide_delete1);
        // The delete button carries the image ID and category as tags, which are set only when a
        // deletable image is filled into the slot.
        delete1Btn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mDeleteImgID = (String) v.getTag(R.id.tag_img_id);
                selectImgCategoryID = (String) v.getTag(R.id.tag_category_id);
                mPopupWindow.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
            }
        });

        // Opens the full image view using the URL tag set when the slot was filled.
        guideImg1.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String url = (String) v.getTag(R.id.tag_img_url);
                Intent intent = new Intent(WorkGuideEditActivity.this, ImgDetailActivity.class);
                intent.putExtra("ImgPath", url);
                startActivity(intent);
            }
        });

        // Each slot is recorded with its category and row position, so later code can find it
        // without walking the view tree.
        ImgAndLayoutBean imgAndLayoutBean1 = new ImgAndLayoutBean();
        imgAndLayoutBean1.img = guideImg1;
        imgAndLayoutBean1.deleteBtn = delete1Btn;
        imgAndLayoutBean1.layout = guideLayout1;
        imgAndLayoutBean1.DataCategoryID = dataCategoryID;
        imgAndLayoutBean1.layoutPos = position;

        final LinearLayout guideLayout2 = (LinearLayout) item.findViewById(R.id.ll_workGuide_layout2);
        guideLayout2.setTag(R.id.tag_category_id, dataCategoryID);

        final SquareSimpleDraweeView guideImg2 = (SquareSimpleDraweeView) item.findViewById(R.id.iv_workGuide_img2);
        guideImg2.setTag(R.id.tag_layout_pos, position);
        ImageView delete2Btn = (ImageView) item.findViewById(R.id.iv_workGuide_delete2);
        delete2Btn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mDeleteImgID = (String) v.getTag(R.id.tag_img_id);
                selectImgCategoryID = (String) v.getTag(R.id.tag_category_id);
                mPopupWindow.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
            }
        });
        guideImg2.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String url = (String) v.getTag(R.id.tag_img_url);
                Intent intent = new Intent(WorkGuideEditActivity.this, ImgDetailActivity.class);
                intent.putExtra("ImgPath", url);
                startActivity(intent);

            }
        });
        ImgAndLayoutBean imgAndLayoutBean2 = new ImgAndLayoutBean();
        imgAndLayoutBean2.img = guideImg2;
        imgAndLayoutBean2.deleteBtn = delete2Btn;
        imgAndLayoutBean2.layout = guideLayout2;
        imgAndLayoutBean2.DataCategoryID = dataCategoryID;
        imgAndLayoutBean2.layoutPos = position;

        // Index 0 is the left slot and index 1 is the right slot; selectImgPos indexes into this
        // list.
        List<ImgAndLayoutBean> selectImgs = new ArrayList<>();
        selectImgs.add(imgAndLayoutBean1);
        selectImgs.add(imgAndLayoutBean2);
        allImgAndLayouts.add(selectImgs);
        return item;
    }

    /**
     * Inflates a picker row whose two slots open the image selector, advances the category's row
     * counter and registers the slots. No delete buttons are kept for these rows, because the fill
     * code in queryWorkGuideInfo only reaches rows built by inflateImg.
     */
    private View inflateDate(final String dataCategoryID) {
        View item = inflater.inflate(R.layout.item_work_guide, null);
        int position = layoutsPos.get(dataCategoryID);
        position = position + 1;
        layoutsPos.put(dataCategoryID, position);
        final LinearLayout guideLayout1 = (LinearLayout) item.findViewById(R.id.ll_workGuide_layout1);
        guideLayout1.setTag(R.id.tag_category_id, dataCategoryID);

        final SquareSimpleDraweeView guideImg1 = (SquareSimpleDraweeView) item.findViewById(R.id.iv_workGuide_img1);
        guideImg1.setTag(R.id.tag_layout_pos, position);
        // The picker opens only when storage and camera access are both granted. The selection
        // state is stored right away, because onActivityResult reads it when the picker returns.
        guideImg1.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //检查权限
                boolean permission = getPermission();
                if (permission) {
                    MultiImageSelector.create(WorkGuideEditActivity.this)
                            .count(1)
                            .start(WorkGuideEditActivity.this, REQUEST_IMAGE);
                    selectImgCategoryID = dataCategoryID;
                    selectImgPos = 0;
                    // The position comes from the tag set when this row was inflated, so rows stay
                    // distinct within the category.
                    selectLayoutPos = (int) guideImg1.getTag(R.id.tag_layout_pos);

                    // Holds the path of an earlier pick in this slot, or null if the slot is still
                    // empty.
                    selectViewOldPath = (String) v.getTag(R.id.tag_img_url);
                }
            }
        });
        // deleteBtn is left null here.
        ImgAndLayoutBean imgAndLayoutBean1 = new ImgAndLayoutBean();
        imgAndLayoutBean1.img = guideImg1;
        imgAndLayoutBean1.layout = guideLayout1;
        imgAndLayoutBean1.DataCategoryID = dataCategoryID;
        imgAndLayoutBean1.layoutPos = position;

        final LinearLayout guideLayout2 = (LinearLayout) item.findViewById(R.id.ll_workGuide_layout2);
        guideLayout2.setTag(R.id.tag_category_id, dataCategoryID);

        final SquareSimpleDraweeView guideImg2 = (SquareSimpleDraweeView) item.findViewById(R.id.iv_workGuide_img2);
        guideImg2.setTag(R.id.tag_layout_pos, position);
        guideImg2.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //检查权限
                boolean permission = getPermission();
                if (permission) {
                    MultiImageSelector.create(WorkGuideEditActivity.this)
                            .count(1)
                            .start(WorkGuideEditActivity.this, REQUEST_IMAGE);
                    selectImgCategoryID = dataCategoryID;
                    selectImgPos = 1;
                    selectLayoutPos = (int) guideImg2.getTag(R.id.tag_layout_pos);

                    selectViewOldPath = (String) v.getTag(R.id.tag_img_url);
                }
            }
        });
        ImgAndLayoutBean imgAndLayoutBean2 = new ImgAndLayoutBean();
        imgAndLayoutBean2.img = guideImg2;
        imgAndLayoutBean2.layout = guideLayout2;
        imgAndLayoutBean2.DataCategoryID = dataCategoryID;
        imgAndLayoutBean2.layoutPos = position;

        List<ImgAndLayoutBean> selectImgs = new ArrayList<>();
        selectImgs.add(imgAndLayoutBean1);
        selectImgs.add(imgAndLayoutBean2);
        allImgAndLayouts.add(selectImgs);
        return item;
    }


    /**
     * Returns true only when both the storage-read and camera permissions are already granted;
     * otherwise it shows a toast and returns false.
     */
    private boolean getPermission() {
        boolean canUse = true;
        if (ContextCompat.checkSelfPermission(WorkGuideEditActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(WorkGuideEditActivity.this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // The picker stays closed; nothing is requested from the user here.
            canUse = false;
            LogUtils.logi("没有权限");
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            Toast.makeText(WorkGuideEditActivity.this, "选择图片请先开启存储和摄像头的权限", Toast.LENGTH_SHORT).show();
        }
        return canUse;
    }

    /**
     * Validates required categories and remark length, then fetches the per-category record IDs
     * that image uploads need as their dataKey. It then posts the remark and either starts the
     * upload chain or finishes directly.
     */
    private void submitWorkGuide() {
        LogUtils.logi("isAllNeedSubmit =" + isAllNeedSubmit.toString());
        // Any required category with zero images blocks submission.
        for (Map.Entry<String, NeedSubmitBean> entry : isAllNeedSubmit.entrySet()) {
            NeedSubmitBean value = entry.getValue();
            LogUtils.logi("value =" + value.count + " name =" + value.name);
            if (value.count == 0) {
                Toast.makeText(this, value.name + "必须上传", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Remarks over 500 characters are rejected before any request is made.
        final String remark = mRemark.getText().toString();
        if (remark.length() > 500) {
            Toast.makeText(this, "备注最多只能输入500字", Toast.LENGTH_SHORT).show();
            return;
        }

        // This check comes after validation, so a rejected form never sets the flag. Once set, it
        // is cleared when the ID lookup or an image upload fails.
        if (isSubmitNow) {
            return;
        }
        isSubmitNow = true;

        // The dialog is dismissed on every failure path and when the last step succeeds.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        String params = String.format("?id=%s",
                mGuideID);
        String path = RLIapi.HOST_PORT.concat("/Api/WorkGuide/GetPersonAppointmentList").concat(params);

        LogUtils.logi("path =" + path);
        OkHttpUtils.get()
                .url(path)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        LogUtils.logi("onError" + e.toString());
                        progressDialog.dismiss();
                        Toast.makeText(WorkGuideEditActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                        isSubmitNow = false;
                    }

                    @Override
                    public void onResponse(String s, int j) {
                        JSONObject jsonObject = JSON.parseObject(s);
                        Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                        if (isSuccess) {
                            JSONArray personAppointmentList = jsonObject.getJSONArray("PersonAppointmentList");
                            // Each record's ID is copied into the first upload entry with the same
                            // category; categories the server does not return keep an empty ID.
                            for (int i = 0; i < personAppointmentList.size(); i++) {
                                JSONObject obj = (JSONObject) personAppointmentList.get(i);
                                String dataCategoryID = obj.getString("DataCategoryID");
                                for (GuideUploadImgBean imgBean : uploadImgDates) {
                                    if (dataCategoryID.equals(imgBean.getDataCategoryID())) {
                                        imgBean.setID(obj.getString("ID"));
                                        break;
                                    }
                                }
                            }

                            // The remark post runs alongside the uploads, and its result is only
                            // logged, so it never blocks or fails the submit.
                            if (!TextUtils.isEmpty(remark)) {
                                submitRemarks(mGuideID, remark);
                            }

                            // With no pending images the submit is done; the server message is
                            // shown and the caller gets RESULT_OK.
                            if (!mUpLoadImgPath.isEmpty()) {
                                addImg();
                            } else {
                                String message = jsonObject.getString("Message");
                                progressDialog.dismiss();

                                Toast.makeText(WorkGuideEditActivity.this, message, Toast.LENGTH_SHORT).show();
                                setResult(Activity.RESULT_OK);
                                finish();

                            }


                        } else {
                            Toast.makeText(WorkGuideEditActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                            isSubmitNow = false;
                        }
                    }
                });
    }

    /**
     * Posts the guide's remark text; success and failure are only logged.
     */
    private void submitRemarks(final String id, final String remark) {
        String path = RLIapi.HOST_PORT.concat("/Api/WorkGuide/SubmitRemarks");
        LogUtils.logi("path =" + path);

        OkHttpUtils.post().url(path)
                .addParams("id", id)
                .addParams("remarks", remark)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.logi("onError" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.logi(response);
                    }
                });

    }

    /**
     * Uploads the pending image at mNextAddImgPos and, on success, calls itself for the next one,
     * so uploads run strictly one after another. After the last upload it finishes with RESULT_OK.
     */
    private void addImg() {
        String dataKey = "";
        String attachName = "";
        ImgPathBean imgPathBean = mUpLoadImgPath.get(mNextAddImgPos);
        // Finds the record ID and name for the image's category; if several entries match, the
        // last one wins.
        for (GuideUploadImgBean uploadImgBean : uploadImgDates) {
            if (uploadImgBean.getDataCategoryID().equals(imgPathBean.DataCategoryID)) {
                dataKey = uploadImgBean.getID();
                attachName = uploadImgBean.getName();
            }
        }
        // The image is read and encoded as JSON only when its turn comes, so only one encoded
        // image is in memory at a time.
        final String imgString = getImgString(mNextAddImgPos);

        // The same values are also sent as form fields below; the query's images value is empty,
        // and the encoded image travels only in the form body.
        String addImgParams = String.format("?dataKey=%s&attachName=%s&attachType=%s&images=%s",
                dataKey, attachName, "Work", "");
        String addImgPath = RLIapi.HOST_PORT.concat("/Api/System/UploadImages").concat(addImgParams);
        OkHttpUtils.post().url(addImgPath)
                .addParams("dataKey", dataKey)
                .addParams("attachName", attachName)
                .addParams("attachType", "Work")
                .addParams("images", imgString)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        LogUtils.logi("onError");
                        progressDialog.dismiss();
                        Toast.makeText(WorkGuideEditActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                        isSubmitNow = false;
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        LogUtils.logi("添加图片后返回的信息" + s);
                        JSONObject jsonObject = JSON.parseObject(s);
                        Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                        String message = jsonObject.getString("Message");
                        if (isSuccess) {
                            // The index only advances on success, so a failed image is retried
                            // first on the next submit.
                            mNextAddImgPos++;

                            if (mNextAddImgPos < mUpLoadImgPath.size()) {
                                addImg();
                            } else {
                                progressDialog.dismiss();

                                Toast.makeText(WorkGuideEditActivity.this, message, Toast.LENGTH_SHORT).show();
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        } else {
                            // A server-side failure stops the chain and clears the guard so the
                            // user can submit again.
                            progressDialog.dismiss();
                            Toast.makeText(WorkGuideEditActivity.this, message, Toast.LENGTH_SHORT).show();
                            isSubmitNow = false;
                        }
                    }
                });
    }

    /**
     * 获取照片二进制字符串
     */
    private String getImgString(int position) {
        // Encodes the pending image at the given index as a JSON-wrapped binary string; an empty
        // path gives an empty string.
        String imagesJsonParams = "";
        ImgPathBean imgPathBean = mUpLoadImgPath.get(position);
        if (!"".equals(imgPathBean.imgPath)) {
            // The scale factor is computed against Constants.IMG_SIZE before encoding, so large
            // photos are sent downsampled.
            int scale = ImageLoader.getInstance().getScale(imgPathBean.imgPath, Constants.IMG_SIZE);
            String imgBinaryString = ImageUtils.getImgBinaryString(imgPathBean.imgPath, scale);
            AppealImagesBean image = new AppealImagesBean(imgBinaryString);
            imagesJsonParams = JSON.toJSONString(image);
            LogUtils.logi("计算图片大小完成");
        }
        return imagesJsonParams;
    }


    /**
     * Handles the picker result: it records the picked file as pending, keeps the required count
     * in step, and shows the image in the slot that opened the picker. Depending on the slot, it
     * then reveals the next slot or adds a new row.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            //返回图片路径
            ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
            // The picker is started with a count of 1, so only the first path is used.
            String imgUri = pathList.get(0);
            ImgPathBean imgPathBean = new ImgPathBean(imgUri, selectImgCategoryID);
            // A pending pick for the same category whose path equals the slot's old path is
            // replaced. Its count is decremented here and incremented again below, so re-picking a
            // filled slot leaves the count unchanged; a first pick into an empty slot raises it by
            // one.
            for (int i = 0; i < mUpLoadImgPath.size(); i++) {
                ImgPathBean bean = mUpLoadImgPath.get(i);
                if (selectImgCategoryID.equals(bean.DataCategoryID) && bean.imgPath.equals(selectViewOldPath)) {
                    mUpLoadImgPath.remove(i);
                    NeedSubmitBean needSubmitBean = isAllNeedSubmit.get(selectImgCategoryID);
                    if (needSubmitBean != null) {
                        needSubmitBean.count--;
                        isAllNeedSubmit.put(selectImgCategoryID, needSubmitBean);
                    }
                }
            }
            mUpLoadImgPath.add(imgPathBean);
            NeedSubmitBean needSubmitBean = isAllNeedSubmit.get(selectImgCategoryID);
            if (needSubmitBean != null) {
                needSubmitBean.count++;
                isAllNeedSubmit.put(selectImgCategoryID, needSubmitBean);
            }

            // The target row is the one matching the selected category and row position; only its
            // first match is updated.
            for (int i = 0; i < allImgAndLayouts.size(); i++) {
                List<ImgAndLayoutBean> views = allImgAndLayouts.get(i);
                ImgAndLayoutBean view = views.get(0);
                if (selectImgCategoryID.equals(view.DataCategoryID) && selectLayoutPos == view.layoutPos) {
                    ImgAndLayoutBean bean = views.get(selectImgPos);
                    ImageLoader.getInstance().loadImage(imgUri, bean.img);
                    // The slot keeps its path, read back as the old path when the slot is picked again.
                    bean.img.setTag(R.id.tag_img_url, imgUri);
                    // Filling a right slot completes the row; a new picker row is appended only if
                    // this row is the category's last. For example, after picking into the right
                    // slot of row 0 while layoutsPos is 0, row 1 is added.
                    if (selectImgPos == 1) {
                        int pos = layoutsPos.get(selectImgCategoryID);
                        if (pos == view.layoutPos) {
                            addCategoryItem();
                        }
                        return;
                    }
                    // Filling a left slot reveals the right slot of the same row.
                    ImgAndLayoutBean imgAndLayoutBean = views.get(selectImgPos + 1);
                    imgAndLayoutBean.layout.setVisibility(View.VISIBLE);
                    return;
                }

            }

        }
    }


    /**
     * Appends a new picker row to the container of the selected category; inflateDate also
     * advances that category's row counter.
     */
    private void addCategoryItem() {

        View inflateDate = inflateDate(selectImgCategoryID);
        // Containers are matched by their category tag, set when queryWorkGuideInfo built them.
        for (LinearLayout layout : allAppointmentLayouts) {
            if (selectImgCategoryID.equals(layout.getTag(R.id.tag_category_id))) {
                layout.addView(inflateDate);
            }
        }

    }

    /**
     * One image slot in a row: its image view, its delete button (only for display rows), its
     * visibility wrapper, and the category and row position used to find it.
     */
    private class ImgAndLayoutBean {
        public ImageView img;
        public ImageView deleteBtn;
        public LinearLayout layout;
        public String DataCategoryID;
        /**
         * Row number within the category, starting at 0, the same for both slots of a row.
         */
        private int layoutPos;
    }

    /**
     * A locally picked image waiting to be uploaded, along with the category it belongs to.
     */
    private class ImgPathBean {
        public ImgPathBean() {
        }

        public ImgPathBean(String imgPath, String dataCategoryID) {
            this.imgPath = imgPath;
            DataCategoryID = dataCategoryID;
        }

        public String imgPath;
        public String DataCategoryID;
    }

    /**
     * Tracks how many images a required category has, counting both server images and pending
     * picks, plus the name used in the missing-category toast.
     */
    private class NeedSubmitBean {
        public NeedSubmitBean(int count, String name) {
            this.count = count;
            this.name = name;
        }

        /**
         * Starts at the server's image count; it goes up with each new pick and down when a pick
         * is replaced or an image is deleted.
         */
        public int count;

        @Override
        public String toString() {
            return "NeedSubmitBean{" +
                    "count=" + count +
                    ", name='" + name + '\'' +
                    '}';
        }

        public String name;
    }
}
