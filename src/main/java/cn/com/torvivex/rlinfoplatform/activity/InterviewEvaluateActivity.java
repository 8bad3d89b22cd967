/*
 * Shows the details of one interview visit and lets the user give it a star rating. onCreate reads
 * the interview ID from the launching intent and binds the views in initViews, then getDataToViews
 * fetches the record over HTTP and fills in the date, people, remarks, image previews and
 * problem/reply list. If the record already has a rating it is shown read-only; otherwise the
 * submit button appears, and its click sends the chosen star count to the server. On success the
 * button is swapped for the score and a refresh event is posted. Image previews are laid out in
 * rows of three and open a full-screen viewer when tapped.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.ComplainantProblemBean;
import cn.com.torvivex.rlinfoplatform.beans.ImageBean;
import cn.com.torvivex.rlinfoplatform.beans.InterviewInfoBean;
import cn.com.torvivex.rlinfoplatform.eventbus.RefreshListEvent;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.techery.properratingbar.ProperRatingBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 走访评价
 */
public class InterviewEvaluateActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView date;
    private TextView complainant;
    private TextView reception;
    private TextView remark;
    private TextView score;
    private TextView submitBtn;
    private ProperRatingBar ratingBar;
    private LinearLayout questions;
    /**
     * Screen metrics whose density turns the dp sizes used for previews and spacers into pixels,
     * e.g. 70 dp at density 2.0 gives 140 px.
     */
    private DisplayMetrics metrics;
    /**
     * Taken from the "InterviewID" intent extra; it is the only key sent with both the detail
     * request and the rating request.
     */
    private String interviewID;

    /**
     * Filled in response order; each index here matches the preview ImageView at the same index in
     * mImgViews and the position tag read in onClick.
     */
    ArrayList<String> mSelectImgList; // 图片路径集合
    private LayoutInflater mInflater; // 布局加载器
    private List<ImageView> mImgViews; // 图片预览集合
    private LinearLayout mImgLayout; // 图片预览容器布局
    private LinearLayout remarkLayout; // 备注情况容器
    private int selectImgPosition = -1; // 所需显示图片位置
    private int selectImgCount; // 还能选择的图片数量
    private int selectScore;//选择的分数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interview_evaluate);
        interviewID = getIntent().getStringExtra("InterviewID");

        // The lists must exist before getDataToViews runs, because its response callback appends
        // to mSelectImgList and initImgView appends to mImgViews.
        mSelectImgList = new ArrayList<>();
        mImgViews = new ArrayList<>();
        metrics = RLIApplication.getMetrics();
        mInflater = LayoutInflater.from(this);

        initViews();
        getDataToViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        ratingBar = (ProperRatingBar) findViewById(R.id.rb_evaluate);
        submitBtn = (TextView) findViewById(R.id.tv_evaluate_submit);
        // NoDoubleClickListener keeps a fast second tap from sending a second rating request.
        submitBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //提交评价
                selectScore = (int) ratingBar.getRating();
                LogUtils.logi("selectScore =" + ratingBar.getRating());
                // The rating is cut to an int, so anything under one full star becomes 0 and is
                // rejected here with a toast before any request is made.
                if (selectScore == 0) {
                    Toast.makeText(InterviewEvaluateActivity.this, "请正确选择评分，所评分数不能低于1星", Toast.LENGTH_SHORT).show();
                } else {
                    //调接口
                    String params = String.format("?interviewID=%s&evaluation=%d", interviewID, selectScore);
                    // The rating is sent as the evaluation query parameter of a GET request, e.g.
                    // ID abc with 4 stars appends "?interviewID=abc&evaluation=4" to the host
                    // path.
                    String path = RLIapi.HOST_PORT.concat("/API/MemberInterview/SetInterviewEvaluation").concat(params);
                    OkHttpUtils.get().url(path)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Toast.makeText(InterviewEvaluateActivity.this, "评价提交失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    JSONObject jsonObject = JSON.parseObject(response);
                                    Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                                    String message = jsonObject.getString("Message");
                                    // On success the submit button is removed and the score text
                                    // is shown, matching what getDataToViews displays for an
                                    // interview that is already rated; the RefreshListEvent with
                                    // code 5001 lets subscribers reload.
                                    if (isSuccess) {
                                        Toast.makeText(InterviewEvaluateActivity.this, message, Toast.LENGTH_SHORT).show();
                                        submitBtn.setVisibility(View.GONE);
                                        score.setText(selectScore + " 分");
                                        score.setVisibility(View.VISIBLE);
                                        EventBus.getDefault().post(new RefreshListEvent(5001));
                                    } else {
                                        // On failure the server message is shown and the button
                                        // stays visible, so the user can submit again.
                                        Toast.makeText(InterviewEvaluateActivity.this, message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }

            }
        });
        score = (TextView) findViewById(R.id.tv_evaluate_score);
        date = (TextView) findViewById(R.id.tv_evaluate_date);
        complainant = (TextView) findViewById(R.id.tv_evaluate_complainant);
        reception = (TextView) findViewById(R.id.tv_evaluate_reception);
        remark = (TextView) findViewById(R.id.tv_evaluate_remark);
        remarkLayout = (LinearLayout) findViewById(R.id.ll_basefeedback_remarksLayout);
        questions = (LinearLayout) findViewById(R.id.ll_evaluate_question);

        TextView title = (TextView) findViewById(R.id.tv_action_bar_title);
        title.setText("走访评价");
        findViewById(R.id.ll_actionbar_left).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
    }


    /**
     * 给控件赋值
     */
    public void getDataToViews() {

        //调接口
        String params = String.format("?interviewID=%s", interviewID);
        // All view filling happens in the callback below, so the screen stays unfilled until this
        // detail request answers.
        String path = RLIapi.HOST_PORT.concat("/API/MemberContract/GetInterviewInfoDetail").concat(params);
        LogUtils.logi("path =" + path);
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(InterviewEvaluateActivity.this, "数据加载失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s, int id) {
                LogUtils.logi("s =" + s);
                InterviewInfoBean interviewInfoBean = JSON.parseObject(s, InterviewInfoBean.class);
                if (interviewInfoBean.isSuccess()) {
                    date.setText(interviewInfoBean.getInterviewTime());
                    complainant.setText(interviewInfoBean.getComplainantPeople());
                    reception.setText(interviewInfoBean.getReceptionPeople());
                    // Only an exactly empty remark string is replaced by the placeholder "暂无"; any
                    // other value is shown as received.
                    if ("".equals(interviewInfoBean.getRemarks())) {
                        remark.setText("暂无");
                    } else {
                        remark.setText(interviewInfoBean.getRemarks());
                    }

                    //给图片赋值
                    List<ImageBean> lstImage = interviewInfoBean.getImagesList();
                    // Previews are built only when the response carries at least one image;
                    // otherwise no ImageView is created and the image container stays empty.
                    if (lstImage != null && !lstImage.isEmpty()) {
                        for (ImageBean imgBean : lstImage) {
                            mSelectImgList.add(imgBean.getImage());
                        }
                        initImgView(mSelectImgList.size());
                        setImgToView();
                    }
                    int evaluation = interviewInfoBean.getEvaluation();
                    // An evaluation of 0 means the interview is not rated yet, and only then is
                    // the submit button made visible; a nonzero value is put in the rating bar and
                    // the score text, and the bar is made unclickable.
                    if (evaluation != 0) {
                        ratingBar.setRating(evaluation);
                        ratingBar.setClickable(false);
                        score.setText(evaluation + " 分");
                        score.setVisibility(View.VISIBLE);
                    } else {
                        submitBtn.setVisibility(View.VISIBLE);
                    }

                    //加载问题列表
                    List<ComplainantProblemBean> complainantProblemList = interviewInfoBean.getComplainantProblemList();
                    // Each problem adds two children to the questions container: the inflated
                    // item_problem2 row holding the problem and its reply, then an empty TextView
                    // 20 dp high that serves as a gap between entries.
                    for (ComplainantProblemBean problem : complainantProblemList) {
                        View problemLayout = mInflater.inflate(R.layout.item_problem2, null);
                        TextView view = new TextView(InterviewEvaluateActivity.this);
                        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (20 * RLIApplication.getMetrics().density)));

                        questions.addView(problemLayout);//问题布局
                        questions.addView(view);//空白
                        // This local hides the reception field; it refers to the text view inside
                        // the inflated row, not to the header field.
                        TextView reception = (TextView) problemLayout.findViewById(R.id.tv_problem_reception);
                        String problem1 = problem.getProblem();
                        String reply1 = problem.getReply();
                        reception.setText(problem1);//问题
                        TextView reply = (TextView) problemLayout.findViewById(R.id.tv_problem_reply);
                        reply.setText(reply1);//回复

                    }
                } else {
                    Toast.makeText(InterviewEvaluateActivity.this, interviewInfoBean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * 初始化预览图片的ImageView数量
     *
     * @param count 图片数量
     */
    private void initImgView(int count) {
        /* *********************************** 加载拍照的图片显示 ************************************/
        LinearLayout.LayoutParams imgViewParams = new LinearLayout
                .LayoutParams((int) (70 * metrics.density), (int) (70 * metrics.density));

        /* *********************************** 设置图片外边距 ****************************************/
        imgViewParams.setMargins((int) (10 * metrics.density), 0, 0, 0);

        // Each pass makes one 70 dp square ImageView with a 10 dp left margin, and all views share
        // one LayoutParams object; whenever the index is a multiple of three a new horizontal row
        // is started and added to remarkLayout. For example, five images give rows starting at
        // indexes 0 and 3, and the second row holds two views.
        for (int i = 0; i < count; i++) {
            /* ******************************** 每三个图片控件换行一次 ********************************/
            if ((i % 3) == 0) {
                mImgLayout = new LinearLayout(this);
                mImgLayout.setPadding(0, (int) (5 * metrics.density), 0, (int) (5 * metrics.density));
                remarkLayout.addView(mImgLayout);
            }
            ImageView img = new ImageView(this);
            img.setLayoutParams(imgViewParams);


            /* ******************************** 控制预览图片的显示 ********************************/
            if (i != 0) {
                // Only the first preview starts visible; setImgToView decides afterwards which
                // views are shown.
                img.setVisibility(View.GONE);
            }

            // The index stored under tag_img_pos is what onClick reads to find the image path to
            // open.
            img.setTag(R.id.tag_img_pos, i);
            img.setOnClickListener(this);
            mImgViews.add(img);
            mImgLayout.addView(img);
        }
    }

    /**
     * 将图片路径绑定到ImageView控件
     */
    public void setImgToView() {
        // Every preview is hidden first, then the loop below shows one view per path, so any extra
        // views stay hidden.
        for (ImageView imgView : mImgViews) {
            /* ********************************* 隐藏多余的图片预览 **********************************/
            imgView.setVisibility(View.GONE);
        }
        int size = mSelectImgList.size();
        for (int i = 0; i < size; i++) {
            // Relies on mImgViews having at least as many entries as mSelectImgList, which holds
            // because initImgView is called with the list size just before this.
            ImageView imageView = mImgViews.get(i);

            Glide.with(this).load(mSelectImgList.get(i)).into(imageView);
            // 显示图片预览

            imageView.setVisibility(View.VISIBLE);
            // Returning after index 8 caps the visible previews at nine; with twelve paths, views
            // 9 to 11 stay hidden.
            if (i == 8) {
                LogUtils.logi("i =" + i + "mImgViews =" + mImgViews.size());
                // 最多显示9张
                return;
            }
        }
        // When there are no paths, the first preview view is left visible as the starting layout
        // image.
        if (size == 0) {
            // 当没有图片时，显示初始化布局图片
            ImageView imageView = mImgViews.get(0);
            imageView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        // The tag set in initImgView gives the tapped preview's index. When a path exists at that
        // index, the viewer opens with the full path list, image type 0 and that index as the
        // starting position, so tapping the third preview passes position 2.
        int position = (int) v.getTag(R.id.tag_img_pos);
        selectImgPosition = position;
        if (mSelectImgList.size() >= (position + 1)) {
            Intent intent = new Intent(this, ImgListDetailActivity.class);
            intent.putExtra("imgPaths", mSelectImgList);
            intent.putExtra("imgType", 0);
            intent.putExtra("imgPosition", position);
            startActivity(intent);
        } else {
            // Otherwise the slots left under the nine-image limit are counted, e.g. 4 paths leave
            // 5.
            selectImgCount = 9 - mSelectImgList.size();

        }
    }


}
