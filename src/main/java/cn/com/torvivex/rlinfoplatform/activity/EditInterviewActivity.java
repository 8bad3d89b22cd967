/*
 * Lets a member register a new interview record for a householder, or edit an existing one, and
 * sends it to the server. init builds the form: nine image slots in rows of three and the problem
 * rows. It fills the form with either today's date and the passed-in names, or the
 * InterviewInfoBean delivered beforehand by a sticky PartyMemberEvent. The chosen images live in
 * mSelectImgList, which onActivityResult, onDeleteImg and setImgToView keep in step with the nine
 * ImageViews. submit checks the form and posts the interview as JSON; only after that succeeds
 * does upLoadOtherImg upload the locally picked images, one request at a time, before posting
 * REFRESH_INTERVIEW and finishing.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.AppealImagesBean;
import cn.com.torvivex.rlinfoplatform.beans.ComplainantProblemBean;
import cn.com.torvivex.rlinfoplatform.beans.ImageBean;
import cn.com.torvivex.rlinfoplatform.beans.InterviewInfoBean;
import cn.com.torvivex.rlinfoplatform.common.BasePartyMemberActivity;
import cn.com.torvivex.rlinfoplatform.common.Constants;
import cn.com.torvivex.rlinfoplatform.eventbus.DeleteImgEvent;
import cn.com.torvivex.rlinfoplatform.eventbus.PartyMemberEvent;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.ImageLoader;
import cn.com.torvivex.rlinfoplatform.utils.ImageUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.Call;
import okhttp3.MediaType;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 登记/编辑走访信息界面
 */
@EActivity(R.layout.activity_edit_interview)
public class EditInterviewActivity extends BasePartyMemberActivity implements View.OnClickListener {
    /**
     * householderID is sent as householderAppUserID on submit. The complainant and reception
     * extras only prefill the two name fields in add mode; in edit mode the bean's values replace
     * them.
     */
    @Extra("householderID")
    String mHouseHolderID;
    @Extra("complainant")
    String mComplainant;
    @Extra("reception")
    String mReception;
    private LayoutInflater mInflater;
    /**
     * Holds one ProblemBean per inflated problem row, in the order the rows were added to
     * mProblemLayout; submit reads the text back through these EditText references.
     */
    List<ProblemBean> mProblemsList;
    /**
     * Entry i is always drawn into mImgViews slot i by setImgToView. It mixes local picks (type 0)
     * with images already on the server (type 1). New picks are capped at 9 minus the current size
     * when the selector opens.
     */
    ArrayList<InterviewImgBean> mSelectImgList;
    /**
     * The nine ImageViews created once in init; their tag holds the slot index.
     */
    private List<ImageView> mImgViews;
    //待提交问题的集合
    List<ProblemListBean> mSubmitProble;

    @ViewById(R.id.ll_basefeedback_problemLayout)
    LinearLayout mProblemLayout;
    @ViewById(R.id.ll_basefeedback_remarksLayout)
    LinearLayout mRemarksLayout;
    @ViewById(R.id.tv_basefeedback_date)
    TextView mDate;
    @ViewById(R.id.et_basefeedback_complainant)
    EditText complainant;
    @ViewById(R.id.et_basefeedback_reception)
    EditText reception;
    @ViewById(R.id.et_basefeedback_remark)
    EditText remark;

    /**
     * Sent as interviewID in the JSON body. It stays empty in add mode until a successful submit
     * that has local images to upload overwrites it.
     */
    private String mInterViewID="";

    /**
     * Only meaningful while init builds the grid: it points at the row currently being filled, and
     * afterwards it stays on the last row.
     */
    private LinearLayout mImgLayout;
    private InterviewInfoBean mEditInfoBean;
    /**
     * Single Toast reused by showToast so consecutive validation messages replace the text of one
     * toast.
     */
    private Toast toast = null;

    //提交走访信息后，后台返回的key
    private String dataKey;
    /**
     * Index of the slot last tapped, -1 before any tap. onActivityResult compares it with the list
     * size to decide between appending and replacing.
     */
    private int selectImgPosition = -1;
    /**
     * Request code passed to MultiImageSelector and matched again in onActivityResult.
     */
    public final int REQUEST_IMAGE = 10080;
    /**
     * Maximum number of images the selector may return, set just before it is opened.
     */
    private int selectImgCount;
    /**
     * Shown when the submit request starts. Dismissed on any network or server failure; on full
     * success the activity finishes instead.
     */
    private Dialog progressDialog;
    //提交的图片集合
    ArrayList<String> mUploadImgList;

    /**
     * Runs after the views are bound. By then onCreate has registered with EventBus, so
     * mEditInfoBean is already set if an edit was requested.
     */
    @AfterViews
    void init() {
        initToolbar("登记走访");
        setRightImgAndText(R.mipmap.toolbar_submit_icon,"提交");
        // NoDoubleClickListener filters repeated taps so one tap starts at most one submit.
        getRightImgView().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
              submit();
            }
        });
        mProblemsList = new ArrayList<>();
        mSelectImgList = new ArrayList<>();
        mUploadImgList = new ArrayList<>();
        mSubmitProble = new ArrayList<>();
        //保存图片的View
        mImgViews = new ArrayList<>();
        mInflater = LayoutInflater.from(this);

        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText("走访信息提交中");

        DisplayMetrics metrics = RLIApplication.getMetrics();
        // Each slot is a 70dp square with a 10dp left margin. At density 2.0 that is 140x140 px
        // with a 20 px margin.
        LinearLayout.LayoutParams imgViewParams = new LinearLayout.LayoutParams((int) (70 * metrics.density),
                (int) (70 * metrics.density));
        imgViewParams.setMargins((int) (10 * metrics.density), 0, 0, 0);

        //添加图片的九个View
        for (int i = 0; i < 9; i++) {
            // A new horizontal row starts at i = 0, 3 and 6, giving three rows of three slots
            // inside mRemarksLayout.
            if(i%3 == 0){
                mImgLayout = new LinearLayout(this);
                mImgLayout.setPadding(0,(int) (5 * metrics.density),0, (int) (5 * metrics.density));
                mRemarksLayout.addView(mImgLayout);
            }
            ImageView img = new ImageView(this);
            img.setLayoutParams(imgViewParams);

            // Only slot 0 starts visible, as the add button; the rest stay GONE until setImgToView
            // reveals them.
            if (i == 0) {
                img.setImageResource(R.mipmap.add_img_btn);
            } else {
                img.setImageResource(R.mipmap.add_img_btn);
                img.setVisibility(View.GONE);
            }

            // onClick reads this tag to learn which slot was tapped.
            img.setTag(R.id.tag_img_pos,i);
            img.setOnClickListener(this);

            mImgViews.add(img);
            mImgLayout.addView(img);
        }
        //表示为新增
        if (mEditInfoBean == null) {
            //获取当前日期
            Calendar instance = Calendar.getInstance();
            // Calendar.MONTH is zero-based, so the value 2 becomes month 3. The parts are not
            // zero-padded, unlike the yyyy年MM月dd日 text that selectDate produces.
            int year = instance.get(Calendar.YEAR);
            int month = instance.get(Calendar.MONTH) + 1;
            int day = instance.get(Calendar.DATE);
            String currDate = year + "年" + month + "月" + day + "日";
            mDate.setText(currDate);
            complainant.setText(mComplainant);
            reception.setText(mReception);
            addProblem();
        } else {
            //表示为修改
            mInterViewID = mEditInfoBean.getID();
            // Edit mode: fields are filled from the bean. Images and problems are rebuilt below so
            // the existing IDs travel with them.
            mDate.setText(mEditInfoBean.getInterviewTime());
            complainant.setText(mEditInfoBean.getComplainantPeople());
            reception.setText(mEditInfoBean.getReceptionPeople());
            remark.setText(mEditInfoBean.getRemarks());
            List<ComplainantProblemBean> complainantProblemList = mEditInfoBean.getComplainantProblemList();
            ComplainantProblemBean complainantProblemBean;
            // mProblemsList is still empty here, so after each addProblem the row at index i is
            // the one just created. Its ID is set to the server's problem ID so the submit refers
            // to that problem.
            for (int i = 0, j = complainantProblemList.size(); i < j; i++) {
                complainantProblemBean = complainantProblemList.get(i);
                addProblem();
                ProblemBean problemBean = mProblemsList.get(i);
                problemBean.ID = complainantProblemBean.getID();
                problemBean.Problem.setText(complainantProblemBean.getProblem());
                problemBean.Reply.setText(complainantProblemBean.getReply());
            }
            // Server images are stored as type 1 with their ID, so a later delete can call the
            // server, and submit does not upload them again.
            for(ImageBean goodsImgBean:mEditInfoBean.getImagesList()){
                InterviewImgBean imgBean = new InterviewImgBean(1,goodsImgBean.getImage(),goodsImgBean.getID());
                mSelectImgList.add(imgBean);
            }
            //界面加载选中的图片
            setImgToView();
        }
    }

    /**
     * Opens a picker showing only year, month and day. The choice is written as yyyy年MM月dd日 with
     * zero padding, and submit sends that text as interviewTime.
     */
    @Click(R.id.tv_basefeedback_date)
    void selectDate(){
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                mDate.setText(format.format(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false}).build();
        pvTime.show();
    }

    /**
     * Appends one empty problem row with ID "". This class never removes rows, so mProblemsList
     * only grows while the screen is open.
     */
    @Click(R.id.tv_basefeedback_addQuesReportBtn)
    void addProblem() {
        LinearLayout question = (LinearLayout) mInflater.inflate(R.layout.layout_edit_question, null);
        EditText problem = (EditText) question.findViewById(R.id.et_question_problem);
        EditText reply = (EditText) question.findViewById(R.id.et_question_solution);
        // 记录新增问题的输入框
        ProblemBean problemBean = new ProblemBean("",problem,reply);
        mProblemsList.add(problemBean);
        mProblemLayout.addView(question);
    }

    @Override
    public void onClick(View v) {
        // The position comes from the slot tag set in init.
        int position = (int) v.getTag(R.id.tag_img_pos);

        selectImgPosition = position;
        // A slot whose index is below the list size holds an image, so all paths go to
        // ImgListDetailActivity with the tapped index. Otherwise the tap was on the add button.
        // With 4 images, tapping slot 2 opens the viewer, while tapping slot 4 allows 9 - 4 = 5
        // more picks.
        if(mSelectImgList.size()>=position+1){
            ArrayList<String> imgList = new ArrayList<>();
            for(InterviewImgBean imgBean:mSelectImgList){
                imgList.add(imgBean.path);
            }
            Intent intent = new Intent(this, ImgListDetailActivity.class);
            intent.putExtra("imgPaths", imgList);
            intent.putExtra("imgType", 1);
            intent.putExtra("imgPosition",position);
            startActivity(intent);
        }else{
            selectImgCount = 9 - mSelectImgList.size();
            selectImg();
        }
    }

    //选择图片
    private void selectImg() {
        // The selector opens only when getPermission reports both permissions granted; otherwise
        // the tap ends with the toast.
        boolean permission = getPermission();
        if(permission){
            MultiImageSelector.create()
                    .count(selectImgCount)   // 最大数量
                    .start(this, REQUEST_IMAGE);
        }
    }

    //检查存储和摄像头权限
    private boolean getPermission() {
        // Returns true only when both READ_EXTERNAL_STORAGE and CAMERA are granted. Otherwise it
        // logs and shows a toast; no permission request is started here.
        boolean isHasPermission = false;
        int writeExternalPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        if (writeExternalPermission == PackageManager.PERMISSION_GRANTED &&
                cameraPermission == PackageManager.PERMISSION_GRANTED
                ) {
            isHasPermission = true;
        }else{
            LogUtils.logi("没有权限");
            // 权限还没有授予
            boolean showRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            Toast.makeText(this,
                    "选择图片请先开启存储和摄像头的权限", Toast.LENGTH_SHORT).show();
        }
        return isHasPermission;
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.logi("requestCode ="+requestCode+" resultCode ="+resultCode);
        // Only a successful result for REQUEST_IMAGE is handled; a cancelled selection leaves the
        // list untouched.
        if(requestCode == REQUEST_IMAGE && resultCode == RESULT_OK){
            int size = mSelectImgList.size();
            // Tapping the add button makes selectImgPosition equal the list size, so every
            // returned path is appended as a local (type 0) image.
            if(selectImgPosition == size){
                ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("select_result");
                for(String path:stringArrayListExtra){
                    InterviewImgBean imgBean = new InterviewImgBean(0,path,"");
                    mSelectImgList.add(imgBean);
                }
            }else if(selectImgPosition<size){
                String imgPath = data.getStringArrayListExtra("select_result").get(0);
                LogUtils.logi("imgPath ="+imgPath);
                mSelectImgList.remove(selectImgPosition);
                mSelectImgList.add(selectImgPosition,new InterviewImgBean(0,imgPath,""));
            }
            //界面加载选中的图片
            setImgToView();
        }
    }

    //写入view中的图片
    public void setImgToView(){
        //刷新图片
        for(ImageView imgView:mImgViews){
            // Every slot is first reset to a hidden add icon so slots left over from a larger
            // list, for example after a delete, disappear.
            imgView.setVisibility(View.GONE);
            Glide.with(this).load(R.mipmap.add_img_btn).into(imgView);
        }
        int size = mSelectImgList.size();
        // Each image i is shown in slot i, and slot i+1 is made visible with its add icon. With 3
        // images, slots 0-2 show images, slot 3 is the add button and slots 4-8 stay hidden. At i
        // == 8 there is no tenth slot, so with nine images no add button appears.
        for(int i = 0;i<size;i++){
            ImageView imageView = mImgViews.get(i);
            InterviewImgBean imgBean = mSelectImgList.get(i);
            // Type 0 paths are local files and load through File; type 1 values are passed to
            // Glide as the string from the server.
            if(imgBean.type == 0){
                Glide.with(this).load(new File(imgBean.path)).into(imageView);
            }else{
                Glide.with(this).load(imgBean.path).into(imageView);
            }
            imageView.setVisibility(View.VISIBLE);
            if(i==8){
                break;
            }else {
                ImageView nextImg = mImgViews.get(i+1);
                nextImg.setVisibility(View.VISIBLE);
            }
        }

        // With no images, slot 0 is brought back as the lone add button.
        if(size == 0){
            ImageView imageView = mImgViews.get(0);
            imageView.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.mipmap.add_img_btn).into(imageView);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with unregister in onDestroy, so onDeleteImg and onEditInterView
        // receive events only during this activity's lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //删除图片
    @Subscribe
    public void onDeleteImg(DeleteImgEvent event) {
        // The position indexes mSelectImgList, matching the imgPosition that onClick sent to the
        // image viewer.
        int position = event.getPosition();
        InterviewImgBean imgBean = mSelectImgList.get(position);
        // Only server images (type 1) need a server delete. The local entry is removed right after
        // whatever that request returns, so the grid updates even if the server call later fails.
        if(imgBean.type == 1){
            deleteImg(imgBean.ID);
        }
        mSelectImgList.remove(position);
        setImgToView();
    }

    //服务器删除图片
    private void deleteImg(String deleteImgID) {
        // The image ID goes in the id query parameter of a GET request.
        String params = String.format("?id=%s",deleteImgID);
        String path = RLIapi.HOST_PORT.concat("/Api/System/DeletedImages").concat(params);
        LogUtils.logi("path =" + path);

        OkHttpUtils.get()
                .url(path)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        LogUtils.logi("onError" + e.toString());
                        Toast.makeText(EditInterviewActivity.this, "网络错误，服务器图片删除失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        LogUtils.logi("s =" + s);
                        // A reply with IsSuccess false only shows the server's Message; the entry
                        // is already gone from the local list at this point.
                        JSONObject jsonObject = JSON.parseObject(s);
                        Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                        String message = jsonObject.getString("Message");

                        if (!isSuccess) {
                            Toast.makeText(EditInterviewActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    //编辑走访信息
    @Subscribe(sticky = true)
    public void onEditInterView(PartyMemberEvent event) {
        if(event.getEventCode() == PartyMemberEvent.EDIT_INTERVIEW){
            // Init() chooses between adding and editing by whether mEditInfoBean is set, so this
            // sticky EDIT_INTERVIEW event must arrive before the views are bound. Registering in onCreate
            // delivers it during register(), ahead of the @AfterViews step. This call clears every
            // sticky event, not only this one.
            mEditInfoBean = (InterviewInfoBean)event.getArg1();
            //取得编辑数据后移除粘性事件
            EventBus.getDefault().removeAllStickyEvents();
        }
    }

    /**
     * Checks run in order: date, complainant name, reception name, problems. The first failing
     * check shows a toast and stops before any request is made.
     */
    private void submit(){
        String selectDate = mDate.getText().toString();
        // The submit is refused while the date label still holds this exact literal.
        if ("请选择".equals(selectDate)) {
            showToast("请输入走访的日期");
            return;
        }

        String selectComplainant = complainant.getText().toString();
        // length() counts characters, so a name of 6 characters passes and one of 7 is rejected;
        // an empty name is rejected too.
        if ("".equals(selectComplainant) || selectComplainant.length() > 6) {
            showToast("请正确输入反映问题人员的姓名，长度不能超过6个字");
            return;
        }

        String selectReception = reception.getText().toString();
        if ("".equals(selectReception) || selectReception.length() > 6) {
            showToast("请正确输入接待人的姓名，长度不能超过6个字");
            return;
        }

        //检测问题是否都添加完整
        mSubmitProble.clear();
        // Only rows with both texts filled are collected. An incomplete row met before any
        // complete one aborts the submit. Rows [complete, empty] send one problem, while [empty,
        // complete] is rejected. If there are no rows at all, the loop does nothing and an empty
        // problemList is sent.
        hasProblemSubmit = false;
        for(ProblemBean problemBean:mProblemsList){
            String problem = problemBean.Problem.getText().toString();
            String reply = problemBean.Reply.getText().toString();
            if(!TextUtils.isEmpty(problem) && !TextUtils.isEmpty(reply)){
                // 改变状态 标识，执行提交
                hasProblemSubmit = true;
                ProblemListBean bean = new ProblemListBean(problemBean.ID,problem,reply);
                mSubmitProble.add(bean);
            }else{
                // 如果已经有一条提交，则无论之后有多少条不完整也不参与提交
                if(!hasProblemSubmit){
                    showToast("请输入问题及处理意见");
                    return;
                }
            }
        }

        //收集需要上传的本地图片
        mUploadImgList.clear();
        // The upload index restarts at 0 on each submit. Only local (type 0) images are queued, so
        // after a failed upload a new submit queues every local image again.
        nextImgPosition = 0;
        for(InterviewImgBean imgBean:mSelectImgList){
            if(imgBean.type == 0){
                mUploadImgList.add(imgBean.path);
            }
        }

        progressDialog.show();

        String selectRemark = remark.getText().toString();
        // The query string carries the householder, member and date, with the other four
        // parameters left empty; the JSON body built below carries all the fields.
        String params = String.format("?interviewID=%s&householderAppUserID=%s&memberAppUserID=%s&interviewTime=%s&complainantPeople=%s&receptionPeople=%s&remarks=%s", "",mHouseHolderID, MyConfig.appUserID, selectDate, "","","");
        String path = RLIapi.HOST_PORT.concat("/Api/MemberInterview/AddOrModifyInterviewInfo").concat(params);
        LogUtils.logi("mHouseHolderID =" + mHouseHolderID);

        // The body is assembled in a fastjson JSONObject and serialized with Gson. Each
        // ProblemListBean becomes an object keyed by its field names ID, Problem and Reply.
        JSONObject data = new JSONObject();
        data.put("interviewID", mInterViewID);
        data.put("householderAppUserID", mHouseHolderID);
        data.put("memberAppUserID", MyConfig.appUserID);
        data.put("interviewTime",selectDate);
        data.put("complainantPeople",selectComplainant);
        data.put("receptionPeople",selectReception);
        data.put("remarks",selectRemark);
        data.put("problemList",mSubmitProble);

        OkHttpUtils.postString()
                .url(path)
                .content(new Gson().toJson(data))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.logi("onError");
                        progressDialog.dismiss();
                        Toast.makeText(EditInterviewActivity.this, "网络错误，走访信息提交失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.logi("response =" + response);
                        JSONObject jsonObject = JSON.parseObject(response);
                        Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                        jsonObject.getString("ReturnData");
                        String message = jsonObject.getString("Message");

                        // With no local images the save is complete: toast, REFRESH_INTERVIEW for
                        // listeners and finish. Otherwise the upload chain starts and finishing
                        // waits for its last step.
                        if (isSuccess) {
                            //没有图片时直接提示并且返回
                            if(mUploadImgList.isEmpty()){
                                Toast.makeText(EditInterviewActivity.this, message, Toast.LENGTH_SHORT).show();
                                EventBus.getDefault().post(new PartyMemberEvent(PartyMemberEvent.REFRESH_INTERVIEW));
                                finish();
                            }else{
                                // ReturnData identifies the record just saved. It is needed as
                                // dataKey by every image upload that follows, and as interviewID
                                // by a submit again after an upload failed.
                                dataKey = jsonObject.getString("ReturnData");
                                mInterViewID = dataKey;
                                upLoadOtherImg();
                            }
                        } else {
                            // A server-side failure dismisses the dialog and keeps the form so the
                            // user can correct it and submit again.
                            progressDialog.dismiss();
                            Toast.makeText(EditInterviewActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    /**
     * Set during each submit once a complete problem row is seen; after that, incomplete rows are
     * skipped without a message.
     */
    private boolean hasProblemSubmit = false;

    /**
     * Creates the Toast on first use and afterwards only changes its text before showing it.
     */
    private void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }
    //走访信息提交成功后才开始上传图片，之后的每张图片根据上一张图片上传的返回值确定是否继续上传
    private int nextImgPosition = 0;

    /**
     * Uploads the local image at nextImgPosition in one request; each success starts the next.
     * With 3 local images, requests for indexes 0, 1 and 2 run strictly one after another, and
     * only after the third does the activity post REFRESH_INTERVIEW and finish. Any failure stops
     * the chain and dismisses the dialog, while the interview itself stays saved.
     */
    private void upLoadOtherImg() {
        LogUtils.logi("nextImgPosition =" + nextImgPosition);
        String imagesJsonParams = getImgString(nextImgPosition);
        LogUtils.logi("imagesJsonParams =" + imagesJsonParams);
        String path = RLIapi.HOST_PORT.concat("/Api/System/UploadImages");
        OkHttpUtils
                .post()
                .url(path)
                .addParams("dataKey", dataKey)
                .addParams("attachName","工作记录")
                .addParams("attachType", "workrecord")
                .addParams("images", imagesJsonParams)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        LogUtils.logi("onError");
                        progressDialog.dismiss();
                        Toast.makeText(EditInterviewActivity.this, "网络错误，图片上传失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        LogUtils.logi("添加图片成功,返回值:" + s);
                        JSONObject jsonObject = JSON.parseObject(s);
                        Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                        String message = jsonObject.getString("Message");
                        if (isSuccess) {
                            nextImgPosition++;
                            if (nextImgPosition < mUploadImgList.size()) {
                                upLoadOtherImg();
                            } else {
                                Toast.makeText(EditInterviewActivity.this, message, Toast.LENGTH_SHORT).show();
                                EventBus.getDefault().post(new PartyMemberEvent(PartyMemberEvent.REFRESH_INTERVIEW));
                                EditInterviewActivity.this.finish();
                            }
                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(EditInterviewActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    //传过来时图片的路径，获得其二进制字符串
    private String getImgString(int position) {
        // Returns "" for an empty path. Otherwise the image is scaled by the factor ImageLoader
        // computes against Constants.IMG_SIZE, turned into a string by ImageUtils, wrapped in an
        // AppealImagesBean and serialized with fastjson.
        String imagesJsonParams = "";
        String imgPath = mUploadImgList.get(position);
        if (!"".equals(imgPath)) {
            //根据图片的路径计算压缩比例
            int scale = ImageLoader.getInstance().getScale(imgPath, Constants.IMG_SIZE);
            // 该jpeg图片二进制字符串
            String imgBinaryString = ImageUtils.getImgBinaryString(imgPath, scale);

            AppealImagesBean image = new AppealImagesBean(imgBinaryString);
            imagesJsonParams = JSON.toJSONString(image);
        }

        return imagesJsonParams;
    }


    /**
     * Ties one problem row's two EditTexts to its server ID, which is "" for rows added on this
     * screen.
     */
    private class ProblemBean{

        String ID;
        EditText Problem;
        EditText Reply;

        public ProblemBean() {
        }

        public ProblemBean(String ID, EditText problem, EditText reply) {
            this.ID = ID;
            this.Problem = problem;
            this.Reply = reply;
        }
    }

    /**
     * path is a local file path for type 0 and the server's image value for type 1. ID is only
     * filled for type 1, where deleteImg uses it.
     */
    private class InterviewImgBean{
        public int type; // 0表示本地选择的图片，1表示从网络请求的数据
        public String path;
        public String ID;

        public InterviewImgBean(int type, String path,String ID) {
            this.type = type;
            this.path = path;
            this.ID = ID;
        }
    }

    /**
     * Plain-text snapshot of one complete problem row, taken at submit time and sent inside
     * problemList.
     */
    private class ProblemListBean{
        String ID;
        String Problem;
        String Reply;

        public ProblemListBean() {
        }

        public ProblemListBean(String ID, String problem, String reply) {
            this.ID = ID;
            this.Problem = problem;
            this.Reply = reply;
        }

        @Override
        public String toString() {
            return "ProblemListBean{" +
                    "ID='" + ID + '\'' +
                    ", Problem='" + Problem + '\'' +
                    ", Reply='" + Reply + '\'' +
                    '}';
        }
    }
}
