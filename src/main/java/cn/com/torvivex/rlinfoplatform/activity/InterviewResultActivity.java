/*
 * Fetches one visit record by interviewID and fills the date, people, remarks, star score, image
 * thumbnails and problem/reply pairs from the parsed InterviewInfoBean. When the record has no
 * score, a toolbar edit action opens EditInterviewActivity_ and posts a sticky EDIT_INTERVIEW
 * event carrying the bean. mSelectImgList holds image URLs and mImgViews holds their views at the
 * same indexes. Each view's tag carries that index for onClick. A refresh event clears both lists,
 * the image rows and the question views before loading again. mDestroyed keeps network callbacks
 * from touching the screen after onDestroy.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.ComplainantProblemBean;
import cn.com.torvivex.rlinfoplatform.beans.ImageBean;
import cn.com.torvivex.rlinfoplatform.beans.InterviewInfoBean;
import cn.com.torvivex.rlinfoplatform.common.BasePartyMemberActivity;
import cn.com.torvivex.rlinfoplatform.eventbus.PartyMemberEvent;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.techery.properratingbar.ProperRatingBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Read-only view of one visit record. It reloads when a PartyMemberEvent REFRESH_INTERVIEW arrives,
 * and opens image thumbnails in ImgListDetailActivity.
 */
public class InterviewResultActivity extends BasePartyMemberActivity implements View.OnClickListener {

    private ProperRatingBar ratingBar;
    private TextView date;
    private TextView complainant;
    private TextView reception;
    private TextView remark;
    private TextView score;
    private String interviewID;
    private String mHouseHolderID;
    private LinearLayout remarkLayout;
    private LinearLayout questions;
    /**
     * One ImageView per entry of mSelectImgList, in the same order; setImgToView and onClick rely
     * on that index match.
     */
    private List<ImageView> mImgViews;
    private int selectImgCount; // 还可选择的图片数量
    private int selectImgPosition = -1; // 点击的图片位置
    /**
     * Image URLs from the server, also passed whole to ImgListDetailActivity.
     */
    ArrayList<String> mSelectImgList;
    /**
     * Current row of thumbnails; replaced by a new row every third image.
     */
    private LinearLayout mImgLayout;
    private LayoutInflater mInflater;
    private DisplayMetrics metrics;
    /**
     * Set in onDestroy and checked by both network callbacks before they touch views.
     */
    private boolean mDestroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interview_result);
        interviewID = getIntent().getStringExtra("InterviewID");
        mHouseHolderID = getIntent().getStringExtra("householderID");
        // Registration is needed for refreshResult to receive events and is undone in onDestroy.
        EventBus.getDefault().register(this);
        mSelectImgList = new ArrayList<>();
        mImgViews = new ArrayList<>();
        // Screen metrics used to convert dp sizes to pixels in initImgView.
        metrics = RLIApplication.getMetrics();
        mInflater = LayoutInflater.from(this);
        initViews();
        getDataToViews();
    }

    private void initViews() {
        initToolbar("走访记录");
        ratingBar = (ProperRatingBar) findViewById(R.id.rb_result_evaluate);
        score = (TextView) findViewById(R.id.tv_result_score);
        date = (TextView) findViewById(R.id.tv_result_date);
        complainant = (TextView) findViewById(R.id.tv_result_complainant);
        reception = (TextView) findViewById(R.id.tv_result_reception);
        remark = (TextView) findViewById(R.id.tv_result_remark);
        remarkLayout = (LinearLayout) findViewById(R.id.ll_result_remarksLayout);
        questions = (LinearLayout) findViewById(R.id.ll_result_question);
    }

    /**
     * 从服务器获取数据
     */
    public void getDataToViews() {
        // interviewID is formatted in without encoding; a missing extra becomes the text "null".
        String params = String.format("?interviewID=%s", interviewID);
        String path = RLIapi.HOST_PORT.concat("/API/MemberContract/GetInterviewInfoDetail").concat(params);
        LogUtils.logi("path =" + path);
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogUtils.logi("onError =" + e.toString());
                if (!mDestroyed) {
                    Toast.makeText(InterviewResultActivity.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String s, int i) {
                LogUtils.logi("s =" + s);
                // A response arriving after onDestroy is ignored entirely.
                if (mDestroyed) {
                    return;
                }
                final InterviewInfoBean interviewInfoBean = JSON.parseObject(s,InterviewInfoBean.class);
                if (interviewInfoBean.isSuccess()) {
                    date.setText(interviewInfoBean.getInterviewTime());
                    complainant.setText(interviewInfoBean.getComplainantPeople());
                    reception.setText(interviewInfoBean.getReceptionPeople());
                    // Only an empty string gets the placeholder; a null remark is passed to
                    // setText as it is.
                    if ("".equals(interviewInfoBean.getRemarks())) {
                        remark.setText("暂无");
                    } else {
                        remark.setText(interviewInfoBean.getRemarks());
                    }
                    int evaluation = interviewInfoBean.getEvaluation();
                    // Non-zero shows the stars and a red "N 星" label. Zero shows the no-score text
                    // and installs the edit action. The bar is made non-clickable in both cases,
                    // so the record stays read-only here.
                    if (evaluation != 0) {
                        ratingBar.setRating(evaluation);
                        score.setText(evaluation + " 星");
                        score.setVisibility(View.VISIBLE);
                        score.setTextColor(Color.parseColor("#DB0F0F"));
                        ratingBar.setClickable(false);
                    } else {
                        ratingBar.setClickable(false);
                        score.setText("暂无评分");
                        setRightImgAndText(R.mipmap.toolbar_edit_icon, "编辑");
                        // setOnClickListener replaces any earlier listener, so reloading a record
                        // without a score does not stack handlers.
                        getRightImgView().setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View v) {
                                // The sticky event is posted after startActivity. EventBus keeps
                                // sticky events, so the edit screen still receives the bean when
                                // it registers later.
                                Intent intent = new Intent(InterviewResultActivity.this, EditInterviewActivity_.class);
                                intent.putExtra("householderID", mHouseHolderID);
                                startActivity(intent);
                                //粘性事件，把走访详情传给编辑页面
                                EventBus.getDefault().postSticky(new PartyMemberEvent(PartyMemberEvent.EDIT_INTERVIEW,interviewInfoBean));
                            }
                        });
                    }

                    List<ImageBean> lstImage = interviewInfoBean.getImagesList();
                    // Image views are built only for a non-empty list; with no images, no row is
                    // added.
                    if (lstImage != null && !lstImage.isEmpty()){
                        for (ImageBean imgBean : lstImage){
                            mSelectImgList.add(imgBean.getImage());
                        }
                        // Example: 5 URLs give one row of 3 views and one of 2.
                        initImgView(mSelectImgList.size());
                        setImgToView();
                    }

                    List<ComplainantProblemBean> complainantProblemList = interviewInfoBean.getComplainantProblemList();
                    if (complainantProblemList == null){
                        complainantProblemList = new ArrayList<>();
                    }

                    for (ComplainantProblemBean problem : complainantProblemList){
                        // Each problem gets an inflated problem/solution pair followed by a 20dp
                        // spacer TextView.
                        View problemLayout = mInflater.inflate(R.layout.layout_edit_question, null);
                        TextView view = new TextView(InterviewResultActivity.this);
                        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (20 * RLIApplication.getMetrics().density)));

                        questions.addView(problemLayout);
                        questions.addView(view);

                        EditText reception = (EditText)problemLayout.findViewById(R.id.et_question_problem);
                        // Non-focusable EditTexts only display the text and cannot be edited.
                        reception.setFocusable(false);
                        String problem1 = problem.getProblem();
                        String reply1 = problem.getReply();
                        reception.setText(problem1);
                        EditText reply = (EditText)problemLayout.findViewById(R.id.et_question_solution);
                        reply.setFocusable(false);
                        reply.setText(reply1);
                    }
                } else {
                    // On failure the server's Message is shown and nothing else on screen changes.
                    Toast.makeText(InterviewResultActivity.this, interviewInfoBean.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * 创建显示图片的ImageView，每行3个
     * 第一张图片缺省显示，其他不显示
     * @param count 图片数量
     */
    private void initImgView(int count){
        // Every thumbnail is 70dp square with a 10dp left margin; one params object is shared by
        // all of them.
        LinearLayout.LayoutParams imgViewParams = new LinearLayout.LayoutParams((int) (metrics.density * 70f),
                (int) (metrics.density * 70f));
        imgViewParams.setMargins((int) (10f * metrics.density), 0, 0, 0);

        for (int i = 0; i < count; i++){
            // A new row starts at i = 0, 3, 6, …; e.g. count 7 gives rows starting at 0, 3 and 6,
            // the last holding one view.
            if (i % 3 == 0) {
                mImgLayout = new LinearLayout(this);
                mImgLayout.setPadding(0,(int)(5 * metrics.density),0,(int)(5 * metrics.density));
                remarkLayout.addView(mImgLayout);
            }

            ImageView img = new ImageView(this);
            img.setLayoutParams(imgViewParams);
            // Only the first view starts visible; setImgToView sets the real visibility right
            // after.
            if (i != 0){
                img.setVisibility(View.GONE);
            }

            img.setTag(R.id.tag_img_pos,i);
            img.setOnClickListener(this);
            mImgViews.add(img);
            mImgLayout.addView(img);
        }
    }

    /**
     * 为ImageView设置图片列表即可显示
     */
    public void setImgToView(){
        // Hides every view first, then shows one per loaded URL.
        for (ImageView imgView : mImgViews){
            imgView.setVisibility(View.GONE);
        }

        int size = mSelectImgList.size();
        // mImgViews.get(i) needs a view for every URL, which initImgView provides by being called
        // with the same size.
        for (int i = 0; i < size; i++){
            ImageView imageView = mImgViews.get(i);
            Glide.with(this).load(mSelectImgList.get(i)).into(imageView);
            imageView.setVisibility(View.VISIBLE);

            // Stops after index 8, so at most nine thumbnails get images; with 12 URLs, views 9–11
            // stay hidden.
            if (i == 8){ //最多显示9张图片
                LogUtils.logi("i ="+i+"mImgViews ="+mImgViews.size());
                return;
            }
        }
        // This branch reads mImgViews.get(0), so it needs at least one view to exist.
        if (size == 0) { //无图片时默认显示第一张图片
            ImageView imageView = mImgViews.get(0);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void refreshResult(PartyMemberEvent event){
        LogUtils.logi("event =" + event.toString());
        // Only REFRESH_INTERVIEW triggers a reload; other codes are logged and ignored.
        if (event.getEventCode() == PartyMemberEvent.REFRESH_INTERVIEW){
            mSelectImgList.clear();
            for (ImageView imgView : mImgViews){
                // Each image's parent is its row, so this drops every row; views sharing a row
                // repeat a removal that finds nothing more to remove.
                remarkLayout.removeView((View) imgView.getParent());
            }
            mImgViews.clear();
            questions.removeAllViews();
            // The reload appends to the lists and containers just cleared, so the screen is
            // rebuilt without duplicates.
            getDataToViews();
        }
    }

    @Override
    public void onClick(View v) {
        // The tag was set to the image index in initImgView.
        int position = (int) v.getTag(R.id.tag_img_pos);
        selectImgPosition = position;
        // A position inside the URL list opens the viewer at that image with the full list and
        // type 0; otherwise selectImgCount records the room left under nine images.
        if (mSelectImgList.size() >= (position + 1)) {
            Intent intent = new Intent(this, ImgListDetailActivity.class);
            intent.putExtra("imgPaths", mSelectImgList);
            intent.putExtra("imgType", 0);
            intent.putExtra("imgPosition", position);
            startActivity(intent);
        } else {
            selectImgCount = 9 - mSelectImgList.size();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy so any callback that runs later sees it and skips the UI.
        mDestroyed = true;
        EventBus.getDefault().unregister(this);
    }
}
