/*
 * Builds the base-information step of editing a feedback: a visit date, two names of at most six
 * characters, a remark and up to nine images laid out three per row. Submitting checks the input,
 * posts the record, stores the returned interview ID on the hosting activity, then uploads the
 * chosen images one at a time, each request started from the previous one's success callback. With
 * no images, or after the last upload, the activity switches to fragment 1 and refreshes.
 * mSelectImgList is the shared state: tile taps, picker results and DeleteImgEvent messages all
 * change it, and setImgToView redraws the nine tiles from it.
 */
package cn.com.torvivex.rlinfoplatform.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.activity.EditFeedbackActivity;
import cn.com.torvivex.rlinfoplatform.activity.ImgListDetailActivity;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.AppealImagesBean;
import cn.com.torvivex.rlinfoplatform.common.Constants;
import cn.com.torvivex.rlinfoplatform.eventbus.DeleteImgEvent;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.ImageLoader;
import cn.com.torvivex.rlinfoplatform.utils.ImageUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 反馈列表--编辑反馈---基础信息
 */

public class EditBaseFeedbackFm extends Fragment implements View.OnClickListener {
    /**
     * The nine tiles in index order; tile i shows entry i of mSelectImgList, and the tile just
     * after the last image acts as the add button.
     */
    private List<ImageView> mImgViews;
    private EditText complainant, reception, remark;
    private TextView date;
    private LinearLayout mImgLayout, mRemarksLayout;
    private EditFeedbackActivity editFeedbackActivity;
    /**
     * Starting values for the date picker, read again from the current date each time the picker
     * opens.
     */
    private int mYear, mMouth, mDay;
    private TextView submit;
    /**
     * One reused toast for the validation messages, so a new message replaces the one on screen
     * instead of queuing behind it.
     */
    private Toast toast = null;
    /**
     * selectImgPosition is the index of the last tapped tile, -1 before any tap, and tells
     * onActivityResult whether to append or replace; selectImgCount is how many images the picker
     * may return.
     */
    private int selectImgPosition = -1, selectImgCount;
    ArrayList<String> mSelectImgList;
    /**
     * Request code that lets onActivityResult recognise the picker's result.
     */
    public final int REQUEST_IMAGE = 10080;
    /**
     * Set from the ReturnData of a successful submit, the same value stored as the interview ID,
     * and sent with every image upload.
     */
    private String dataKey;//图片表唯一标识
    /**
     * Reset to 0 before each upload chain and raised by one after each successful upload.
     */
    private int nextImgPosition =0;//下一张待上传图片的位置

    /**
     * Registers with EventBus here and unregisters in onDestroy, so delete events reach the
     * fragment for its whole lifetime; the image list is made once here and so outlives any
     * recreation of the view.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be an EditFeedbackActivity; any other host makes this cast throw
        // ClassCastException.
        editFeedbackActivity = (EditFeedbackActivity) getActivity();
        mImgViews = new ArrayList<>();
        if (mSelectImgList == null) {
            mSelectImgList = new ArrayList<>();
        }
        EventBus.getDefault().register(this);
    }

    /**
     * Inflates the form, fills the date with today, builds the 3 by 3 tile grid and draws the
     * current images into it.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_edit_feedback, container, false);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from zero, hence the +1; for example the fifth month gives 4 + 1 =
        // 5, written year年5月day日, the same format the date picker writes.
        final String currDate = year + "年" + month + "月" + day + "日";
        initViews(view);
        DisplayMetrics metrics = RLIApplication.getMetrics();

        //动态添加ImageView,空或者有图
        LinearLayout.LayoutParams lp_imgView = new LinearLayout.LayoutParams((int) (70 * metrics.density), (int) (70 * metrics.density));
        // Each tile is a 70 dp square with a 10 dp left margin; pixels are dp times density, so at
        // density 3 a tile is 210 px wide.
        lp_imgView.setMargins((int) (10 * metrics.density), 0, 0, 0);
        // onCreateView runs again whenever the view is rebuilt, and the old tiles belong to the
        // discarded view, so the list starts empty here.
        mImgViews.clear();
        for (int i = 0; i < 9; i++) {
            // A new row begins at i = 0, 3 and 6, giving three rows of three tiles, each row
            // appended to mRemarksLayout.
            if (i % 3 == 0) {
                mImgLayout = new LinearLayout(getActivity());
                mImgLayout.setPadding(0, (int) (5 * metrics.density), 0, (int) (5 * metrics.density));
                mRemarksLayout.addView(mImgLayout);
            }
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(lp_imgView);
            // Only the first tile starts visible; setImgToView then decides the final visibility
            // of all nine.
            if (i == 0) {
                imageView.setImageResource(R.mipmap.add_img_btn);
            } else {
                imageView.setImageResource(R.mipmap.add_img_btn);
                imageView.setVisibility(View.GONE);
            }
            // The index goes into the tag so the shared onClick knows which tile was tapped.
            imageView.setTag(R.id.tag_img_pos, i);
            imageView.setOnClickListener(this);
            mImgViews.add(imageView);
            mImgLayout.addView(imageView);
        }
        date.setText(currDate);
        // Redraws from mSelectImgList, so images picked before a view rebuild appear again.
        setImgToView();
        return view;
    }

    /**
     * Looks up the form fields and attaches NoDoubleClickListener to the date and submit buttons.
     */
    private void initViews(View view) {
        date = (TextView) view.findViewById(R.id.tv_basefeedback_date);
        date.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                selectData((TextView) v);
            }
        });
        complainant = (EditText) view.findViewById(R.id.et_basefeedback_complainant);
        reception = (EditText) view.findViewById(R.id.et_basefeedback_reception);
        mRemarksLayout = (LinearLayout) view.findViewById(R.id.ll_basefeedback_remarksLayout);
        remark = (EditText) view.findViewById(R.id.et_basefeedback_remark);
        submit = (TextView) view.findViewById(R.id.tv_submit_base_feedback);
        submit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                submit();
            }
        });
    }


    //提交基础信息
    private void submit() {
        String selectDate = date.getText().toString();
        if ("请选择".equals(selectDate)) {
            if (toast == null) {
                toast = Toast.makeText(getContext(), "请输入走访的日期", Toast.LENGTH_SHORT);
            } else {
                toast.setText("请输入走访的日期");
            }
            toast.show();
        } else {
            String selectComplainant = complainant.getText().toString();
            // Each name must be non-empty and at most 6 UTF-16 units long, so six Chinese
            // characters pass and seven fail; the complainant is checked before the receiver.
            if (!"".equals(selectComplainant) && selectComplainant.length() <= 6) {
                String selectReception = reception.getText().toString();
                if (!"".equals(selectReception) && selectReception.length() <= 6) {
                    String selectRemark = remark.getText().toString();
                    String householderID = ((EditFeedbackActivity) getActivity()).getHouseholderID();
                    // The query string carries the householder, the user and the date, with the
                    // interview ID and the three text fields blank; the names and remark travel
                    // only in the form body below.
                    String params = String.format("?interviewID=%s&householderAppUserID=%s&memberAppUserID=%s&interviewTime=%s&complainantPeople=%s&receptionPeople=%s&remarks=%s", "", householderID, MyConfig.appUserID, selectDate, "", "", "");
                    String path = RLIapi.HOST_PORT.concat("/API/MemberInterview/SetInterviewInfo")
                            .concat(params);
                    LogUtils.logi("path =" + path);
                    OkHttpUtils
                            .post()
                            .url(path)
                            .addParams("interviewID", "")
                            .addParams("householderAppUserID", householderID)
                            .addParams("memberAppUserID", MyConfig.appUserID)
                            .addParams("interviewTime", selectDate)
                            .addParams("complainantPeople", selectComplainant)
                            .addParams("receptionPeople", selectReception)
                            .addParams("remarks", selectRemark)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    LogUtils.logi("onError");
                                    Toast.makeText(editFeedbackActivity, "提交失败，请检查网络", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(String s, int id) {
                                    LogUtils.logi("s =" + s);
                                    JSONObject jsonObject = JSON.parseObject(s);
                                    Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                                    String interviewID = jsonObject.getString("ReturnData");
                                    String message = jsonObject.getString("Message");
                                    if (isSuccess) {
                                        editFeedbackActivity.setinterviewID(interviewID);//存储interviewID
                                        // With no images the step ends here; the getContext check
                                        // stops the activity being driven after the fragment has
                                        // been detached.
                                        if (mSelectImgList.isEmpty()) {
                                            if (getContext() != null) {
                                                editFeedbackActivity.switchFargment(1);
                                                editFeedbackActivity.refreshFeedbackInfo();
                                            }
                                        } else {
                                            // Starts the upload chain at the first image, keyed by
                                            // the returned ID.
                                            dataKey = jsonObject.getString("ReturnData");
                                            nextImgPosition = 0;
                                            upLoadOtherImg();
                                        }
                                    } else {
                                        Toast.makeText(editFeedbackActivity, message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                } else {
                    if (toast == null) {
                        toast = Toast.makeText(getContext(), "请正确输入接待人的姓名，长度不能超过6个字", Toast.LENGTH_SHORT);
                    } else {
                        toast.setText("请正确输入接待人的姓名，长度不能超过6个字");
                    }
                    toast.show();
                }

            } else {
                if (toast == null) {
                    toast = Toast.makeText(getContext(), "请正确输入反映问题人员的姓名，长度不能超过6个字", Toast.LENGTH_SHORT);
                } else {
                    toast.setText("请正确输入反映问题人员的姓名，长度不能超过6个字");
                }
                toast.show();
            }
        }
    }


    //添加其他图片
    private void upLoadOtherImg() {
        // Uploads only the image at nextImgPosition; the success callback advances the position
        // and calls again, so with 3 images requests go out for positions 0, 1 and 2 in turn, then
        // the step ends. An error or IsSuccess false stops the chain at that position with a
        // toast.
        String imgString = getImgString(nextImgPosition);
        LogUtils.logi("imagesJsonParams =" + imgString);
        String path = RLIapi.HOST_PORT.concat("/Api/System/UploadImages");
                OkHttpUtils
                .post()
                .url(path)
                .addParams("dataKey", dataKey)
                .addParams("attachName", "工作记录")
                .addParams("attachType", "workrecord")
                .addParams("images", imgString)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.logi("onError");
                        Toast.makeText(editFeedbackActivity, "图片上传失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s, int id) {
                        LogUtils.logi("添加图片成功,返回值:" + s);
                        JSONObject jObj = JSON.parseObject(s);
                        Boolean isSuccess = jObj.getBoolean("IsSuccess");
                        String message = jObj.getString("Message");
                        if (isSuccess) {
                            nextImgPosition++;
                            // Only the message of the last upload is shown, just before leaving
                            // the step.
                            if (nextImgPosition < mSelectImgList.size()) {
                                LogUtils.logi("nextImgPosition =" + nextImgPosition);
                                LogUtils.logi("mImgPaths.size() =" + mSelectImgList.size());
                                upLoadOtherImg();
                            } else {
                                Toast.makeText(editFeedbackActivity, message, Toast.LENGTH_SHORT).show();
                                if (getContext() != null) {
                                    editFeedbackActivity.switchFargment(1);
                                    editFeedbackActivity.refreshFeedbackInfo();
                                }
                            }
                        } else {
                            Toast.makeText(editFeedbackActivity, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * Reads the image at position, downscales it by the factor ImageLoader.getScale gives for
     * Constants.IMG_SIZE, encodes it with ImageUtils, wraps it in AppealImagesBean and returns
     * that as JSON; an empty path gives an empty string.
     */
    private String getImgString(int position) {
        String imgStrings= "";
        String imgPath = mSelectImgList.get(position);
        if (!"".equals(imgPath)) {
            int scale = ImageLoader.getInstance().getScale(imgPath, Constants.IMG_SIZE);
            String imgBinaryString = ImageUtils.getImgBinaryString(imgPath, scale);
            AppealImagesBean imagesBean = new AppealImagesBean(imgBinaryString);
            String imgString = JSON.toJSONString(imagesBean);
            imgStrings+=imgString;
        }
        return imgStrings;
    }

    //选择日期
    private void selectData(final TextView textView) {
        // The picker always opens on today's date, not on the date shown in the field.
        Calendar calendar = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months also count from zero, so month + 1 keeps the text in the
                // format onCreateView writes.
                Toast.makeText(getContext(), "你选择了" + year + "年" + (month + 1) + "月" + dayOfMonth + "日", Toast.LENGTH_SHORT).show();
                textView.setText(year + "年" + (month + 1) + "月" + dayOfMonth + "日");
            }
        };
        mYear = calendar.get(Calendar.YEAR);
        mMouth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        LogUtils.logi("year = " + mYear + "  mouth =" + mMouth + "  day =" + mDay);
        DatePickerDialog dialog = new DatePickerDialog(getContext(), listener, mYear, mMouth, mDay);
        dialog.show();
    }

    /**
     * Tiles are told apart by their index tag: a tile holding an image opens the detail screen
     * with the whole list, type 1 and the index; the add tile opens the picker allowed 9 minus the
     * current count, so with 4 images up to 5 more.
     */
    @Override
    public void onClick(View v) {
        int tag = (int) v.getTag(R.id.tag_img_pos);
        selectImgPosition = tag;
        // True when tag is below the list size, meaning the tile holds an image.
        if (mSelectImgList.size() >= tag + 1) {
            Intent intent = new Intent(getActivity(), ImgListDetailActivity.class);
            intent.putExtra("imgPaths", mSelectImgList);
            intent.putExtra("imgType", 1);
            intent.putExtra("imgPosition", tag);
            startActivity(intent);
        } else {
            selectImgCount = 9 - mSelectImgList.size();
            selectImg();
        }
    }

    private void selectImg() {
        // getPermission only checks; when a permission is missing it shows a toast and the picker
        // does not open.
        boolean b = getPermission();
        if (b) {
            MultiImageSelector.create()
                    .count(selectImgCount)
                    .start(this, REQUEST_IMAGE);
        }
    }

    /**
     * Both external storage read and camera must be granted for a true result.
     */
    private boolean getPermission() {
        boolean isHavePermission = false;
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            isHavePermission = true;
        } else {
            LogUtils.logi("没有权限");
            ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
            Toast.makeText(getActivity(), "选择图片请先开启存储和摄像头的权限", Toast.LENGTH_SHORT).show();
        }
        return isHavePermission;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.logi("requestCode =" + requestCode +" resultCode ="+resultCode);
        // Needs both the picker's request code and RESULT_OK; a cancelled pick leaves the list
        // unchanged.
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
            int mImgCount = mSelectImgList.size();
            // A position equal to the size means the add tile was tapped, so every returned path
            // is appended; a lower position replaces that one entry with the first returned path.
            if (selectImgPosition == mImgCount) {
                ArrayList<String> resultImgPaths = data.getStringArrayListExtra("select_result");
                mSelectImgList.addAll(resultImgPaths);
            } else if (selectImgPosition < mImgCount) {
                String imgPath = data.getStringArrayListExtra("select_result").get(0);
                LogUtils.logi("imgPath =" + imgPath);
                mSelectImgList.remove(selectImgPosition);
                mSelectImgList.add(selectImgPosition, imgPath);
            }
            setImgToView();//设置图片到框上
        }
    }


    //设置图片到框上
    public void setImgToView() {
        // Every tile is first hidden and reset to the add icon, then tile i gets image i and tile
        // i + 1 is shown as the add button; for 2 images tiles 0 and 1 show images, tile 2 shows
        // the add icon and the rest stay hidden.
        for (ImageView imageView : mImgViews) {
            imageView.setVisibility(View.GONE);
            Glide.with(getActivity()).load(R.mipmap.add_img_btn).into(imageView);
        }
        int imgSize = mSelectImgList.size();
        for (int i = 0; i < imgSize; i++) {
            ImageView imageView = mImgViews.get(i);
            Glide.with(getActivity()).load(new File(mSelectImgList.get(i))).into(imageView);
            imageView.setVisibility(View.VISIBLE);
            // Tile 8 is the last of the nine, so there is no next tile to show as an add button.
            if (i == 8) {
                LogUtils.logi("i =" + i + "mImgViews =" + mImgViews.size());
                break;
            }
            mImgViews.get(i + 1).setVisibility(View.VISIBLE);
        }
        // An empty list still shows tile 0 so the user can add a first image.
        if (imgSize == 0) {
            ImageView imageView = mImgViews.get(0);
            imageView.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(R.mipmap.add_img_btn).into(imageView);
        }
    }



    @Subscribe
    public void onDeleteImg(DeleteImgEvent event) {
        mSelectImgList.remove(event.getPosition());
        LogUtils.logi("mSelectImgList =" + mSelectImgList.toString());
        setImgToView();
    }


    /**
     * Pairs with the register call in onCreate so EventBus stops delivering events to a destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
