/*
 * Lets the user give a work guide three star ratings and post them to the server, or shows a
 * rating already given. onCreate reads the intent extras "id", "title" and "evaluate", and
 * initView then picks the mode from "evaluate". A "0" shows the hint and the submit button. Any
 * other value is printed and set on the overall bar. A successful submit locks the bars, shows the
 * three scores, posts RefreshListEvent(5001) on the default EventBus and sets isRefresh. Both back
 * handlers turn isRefresh into RESULT_OK for the caller.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.common.BaseAppComActivity;
import cn.com.torvivex.rlinfoplatform.eventbus.RefreshListEvent;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.techery.properratingbar.ProperRatingBar;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class InterviewMyGuideActivity extends BaseAppComActivity {

    /**
     * Overall rating bar; its value is sent as the "evaluate" form field, while the other two bars
     * feed transactorDegree and effectiveDegree.
     */
    private ProperRatingBar ratingScore;
    private ProperRatingBar ratingTransactor;
    private ProperRatingBar ratingEffective;
    private TextView hint;
    private TextView score;
    private TextView transactorDegree;
    private TextView effectiveDegree;
    private LinearLayout interviewBtn;
    /**
     * Raw "evaluate" extra: "0" means not yet rated. Any other value goes through
     * Integer.parseInt, so it must be integer text; null or non-numeric text throws
     * NumberFormatException in initView.
     */
    private String mEvaluate;
    /**
     * The three scores are copied from the bars at click time and read again in onResponse to fill
     * the score labels.
     */
    private int selectScore;
    private int transactorScore;
    private int effectiveScore;
    private String mGuideID;
    /**
     * Set only after a successful submit; decides whether leaving the screen reports RESULT_OK.
     */
    private boolean isRefresh = false;
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interview_my_guide);
        mGuideID = getIntent().getStringExtra("id");
        mTitle = getIntent().getStringExtra("title");
        mEvaluate = getIntent().getStringExtra("evaluate");
        initView();
    }

    private void initView() {
        initToolbar((Toolbar) findViewById(R.id.toolbar));
        if ("0".equals(mEvaluate)){
            setToolBarTitle("办事评价");
        }else {
            setToolBarTitle("办事评价");
        }
        TextView interTitle = (TextView) findViewById(R.id.tv_interview_title);
        interTitle.setText(mTitle);
        ratingScore = (ProperRatingBar) findViewById(R.id.rb_evaluate);
        ratingTransactor = (ProperRatingBar) findViewById(R.id.rb_transactorDegree);
        ratingEffective = (ProperRatingBar) findViewById(R.id.rb_effectiveDegree);
        hint = (TextView) findViewById(R.id.tv_interview_hint);
        score = (TextView) findViewById(R.id.tv_interview_evaluateScore);
        transactorDegree = (TextView) findViewById(R.id.tv_interview_transactorDegree);
        effectiveDegree = (TextView) findViewById(R.id.tv_interview_effectiveDegree);
        interviewBtn = (LinearLayout) findViewById(R.id.ll_workGuide_interview);
        LogUtils.logi("mEvaluate =" + mEvaluate);
        // Example: evaluate "4" skips this branch, prints "4.0" and sets the overall bar to 4. The
        // hint and submit button are made visible only when the value is "0".
        if ("0".equals(mEvaluate)){
            hint.setVisibility(View.VISIBLE);
            interviewBtn.setVisibility(View.VISIBLE);
        }else {
            score.setVisibility(View.VISIBLE);
            score.setText(mEvaluate+".0");
            ratingScore.setRating(Integer.parseInt(mEvaluate));
        }

        interviewBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                selectScore = ratingScore.getRating();
                transactorScore = ratingTransactor.getRating();
                effectiveScore = ratingEffective.getRating();
                // All three bars must be at least one star; a zero on any of them shows a toast
                // and sends nothing.
                if (selectScore == 0 || transactorScore == 0 || effectiveScore == 0) {
                    Toast.makeText(InterviewMyGuideActivity.this, "请正确选择评分，所评分数不能低于1星", Toast.LENGTH_SHORT).show();
                } else {
                    // Three empty values are formatted into the query string; the values the
                    // server gets are the form fields added below.
                    String params = String.format("?id=%s&evaluate=%s&evaluationContent=%s", "", "", "");
                    String path = RLIapi.HOST_PORT.concat("/Api/WorkGuide/EvaluateMyWorkGuideByID").concat(params);
                    LogUtils.logi("path =" + path);
                    // POST with form fields, where evaluationContent is always sent empty.
                    OkHttpUtils.post().url(path)
                            .addParams("id", mGuideID)
                            .addParams("evaluate", selectScore + "")
                            .addParams("transactorDegree", transactorScore + "")
                            .addParams("effectiveDegree", effectiveScore + "")
                            .addParams("evaluationContent", "")
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            LogUtils.logi("onError" + e.toString());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LogUtils.logi("s =" + response);
                            // A false IsSuccess changes nothing on screen; a response without that
                            // key yields null, which the unboxing in the if below turns into a
                            // NullPointerException.
                            JSONObject object = JSONObject.parseObject(response);
                            Boolean isSuccess = object.getBoolean("IsSuccess");
                            if (isSuccess) {
                                Toast.makeText(InterviewMyGuideActivity.this, "评价成功", Toast.LENGTH_SHORT).show();
                                // After success the bars stop taking clicks and the labels show
                                // the submitted numbers, e.g. 3 stars displays "3.0".
                                ratingScore.setClickable(false);
                                ratingTransactor.setClickable(false);
                                ratingEffective.setClickable(false);
                                hint.setVisibility(View.GONE);
                                interviewBtn.setVisibility(View.GONE);
                                score.setVisibility(View.VISIBLE);
                                score.setText(selectScore+".0");
                                transactorDegree.setVisibility(View.VISIBLE);
                                transactorDegree.setText(transactorScore+".0");
                                effectiveDegree.setVisibility(View.VISIBLE);
                                effectiveDegree.setText(effectiveScore+".0");
                                // Any subscriber to RefreshListEvent receives code 5001, so it can
                                // reload its list.
                                RefreshListEvent e = new RefreshListEvent(5001);
                                EventBus.getDefault().post(e);
                                isRefresh = true;
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Both branches finish; the only difference is whether RESULT_OK is set first.
        if (isRefresh){
            setResult(RESULT_OK);
            finish();
        }else{
            finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back key-down (repeat count 0) and returns true, which consumes
        // the key so the base handling does not run; other keys and repeats go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            LogUtils.logi("进来返回事件");
            if (isRefresh){
                setResult(RESULT_OK);
                finish();
            }else{
                finish();
            }
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }
}
