/*
 * Shows a member-study quiz, lets the user answer single-choice questions and submits the answers
 * to the server. After setup, a GET request fetches the question set; the parsed bean drives
 * setDataToView, which adds one row per question and a radio button per option. Choices go into
 * the shared selectAnswer map, keyed by question ID. The toolbar submit action checks the bean's
 * status and the answer count, then posts the map as JSON on a worker thread. QueInfoHandler takes
 * the reply back to the UI thread, clears the rows, reloads the data and broadcasts a refresh
 * event.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.MemberStudyQuestionBean;
import cn.com.torvivex.rlinfoplatform.beans.NewQuestionDetailBean;
import cn.com.torvivex.rlinfoplatform.beans.NewQuestionOptionsBean;
import cn.com.torvivex.rlinfoplatform.common.BasePartyMemberActivity;
import cn.com.torvivex.rlinfoplatform.eventbus.PartyMemberEvent;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.HttpUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_member_study)
public class MemberStudyActivity extends BasePartyMemberActivity {

    /**
     * Fractions of the screen width used as the left padding of each option button: 0.03 on
     * screens at least 720 px wide, 0.1 on narrower ones.
     */
    private final double BUTTON_POSITION = 0.1,
            BUTTON_POSITION_BIGGESTWIDTH = 0.03;
    /**
     * What codes for messages sent from the submit thread to infoHandler.
     */
    private final int SUBMIT_OK = 3001,
            CONNECT_TIMEOUT = 3002;
    /**
     * Bundle key that carries the server's reply text inside a SUBMIT_OK message.
     */
    private final String MESSAGE_TAG = "message";

    private String lastSelectSubject = "",
            trueAnswers = "";
    private Dialog progressDialog;
    /**
     * Maps each question ID, taken from the radio group's tag, to the chosen option ID, taken from
     * the button's tag. Each new choice overwrites the previous one, so there is one entry per
     * answered question.
     */
    private Map<String, String> selectAnswer;
    private Map<String, List<String>> multipleChoiceID;
    /**
     * Created in init on the main thread, so its messages are handled on that thread even when
     * sent from the submit worker.
     */
    private QueInfoHandler infoHandler;
    /**
     * Number of question subjects in the last loaded set, counted regardless of question type. It
     * is the number of answers required before submitting.
     */
    private int mQuestionNum;
    /**
     * Last parsed server response, also read by submitStudyAnswer for its status code.
     */
    private MemberStudyQuestionBean mQuestionBean;
    private List<Integer> mQuestionAnswers;
    private LayoutInflater mInflater;
    /**
     * Reassigned to each row's title view in turn while rows are built.
     */
    private TextView mTitle;


    /**
     * Container that receives one inflated row per question. It is emptied before every reload.
     */
    @ViewById(R.id.ll_study_questions)
    LinearLayout opstionsLayout;
    @ViewById(R.id.tv_study_ranking)
    TextView mRanking;
    @ViewById(R.id.tv_study_overview)
    TextView mOverview;
    @ViewById(R.id.tv_study_answer_time)
    TextView answerTime;

    /**
     * Runs once the annotated views are bound, so the views injected above are non-null here. It
     * wires the toolbar submit action, prepares the state maps and a cancelable transparent
     * loading dialog, creates the handler, and starts the first load.
     */
    @AfterViews
    void init() {
        initToolbar("党员学习");
        setRightImgAndText(R.mipmap.toolbar_submit_icon, "提交");

        // NoDoubleClickListener filters rapid repeat taps, so one tap starts at most one
        // submission thread.
        getRightImgView().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                submitStudyAnswer();
            }
        });

        selectAnswer = new HashMap<>();
        multipleChoiceID = new HashMap<>();
        mQuestionAnswers = new ArrayList<>();
        mInflater = LayoutInflater.from(this);
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText(R.string.pg_dialog_title);
        infoHandler = new QueInfoHandler();

        // Only adds the underline flag to the ranking text's paint, making it look like a link.
        // Taps are handled by toRanking.
        mRanking.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        getStudyData();
    }

    /**
     * Loads the question set for MyConfig.appUserID. On success the parsed bean is stored in
     * mQuestionBean and rendered. On error the dialog is closed and a timeout toast is shown.
     */
    private void getStudyData() {
        String params = String.format("?appUserID=%s", MyConfig.appUserID);
        String path = RLIapi.HOST_PORT.concat("/Api/PartyMember/GetMemberLearnQuestionList").concat(params);
        LogUtils.logi("path =" + path);
        // Guards against calling show again when a reload starts while the dialog is still
        // visible.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        OkHttpUtils.get().url(path)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logi("onError" + e.toString());
                progressDialog.dismiss();
                Toast.makeText(MemberStudyActivity.this, R.string.toast_con_timeout, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                mQuestionBean = JSON.parseObject(response, MemberStudyQuestionBean.class);
                setDataToView();
            }
        });
    }

    /**
     * Builds the question rows from mQuestionBean and appends them to opstionsLayout without
     * clearing it, so callers must remove old rows first. The dialog is dismissed only when a bean
     * was parsed, whether or not the call succeeded.
     */
    private void setDataToView() {
        if (mQuestionBean != null) {
            if (mQuestionBean.isSuccess()) {
                String effectiveBeginTime = mQuestionBean.getEffectiveBeginTime();
                // Null times become empty strings, so the label reads "作答时间:-" rather than
                // containing "null".
                effectiveBeginTime = effectiveBeginTime == null ? "" : effectiveBeginTime;
                String effectiveEndTime = mQuestionBean.getEffectiveEndTime();
                effectiveEndTime = effectiveEndTime == null ? "" : effectiveEndTime;
                if (answerTime != null) {
                    answerTime.setText("作答时间:".concat(effectiveBeginTime).concat("-").concat(effectiveEndTime));
                }
                List<NewQuestionDetailBean> questionSubjects = mQuestionBean.getLstMemberLearnQuestionSubject();
                // A missing subject list is treated as empty: no rows are added and mQuestionNum
                // becomes 0.
                questionSubjects = questionSubjects == null ? new ArrayList<NewQuestionDetailBean>() : questionSubjects;
                int hasSubmit = mQuestionBean.getHasSubmit();
                mQuestionBean.getStatus();

                mQuestionNum = questionSubjects.size();
                /**
                 * 将试题信息填充到试题中
                 */
                Resources resources = getResources();
                for (int i = 0; i < questionSubjects.size(); i++) {
                    View optionLayout = mInflater.inflate(R.layout.item_study_option, null);
                    opstionsLayout.addView(optionLayout);

                    mTitle = (TextView) optionLayout.findViewById(R.id.tv_study_title);
                    FrameLayout options = (FrameLayout) optionLayout.findViewById(R.id.fl_study_option);
                    LinearLayout answer = (LinearLayout) optionLayout.findViewById(R.id.ll_study_answer);
                    TextView trueAnswer = (TextView) optionLayout.findViewById(R.id.tv_study_true_answer);
                    LinearLayout answerRight = (LinearLayout) optionLayout.findViewById(R.id.ll_study_answer_right);
                    LinearLayout answerWrong = (LinearLayout) optionLayout.findViewById(R.id.ll_study_answer_wrong);
                    NewQuestionDetailBean questionDetailBean = questionSubjects.get(i);
                    String userAnswer = questionDetailBean.getUserAnswer();
                    String questionAnswer = questionDetailBean.getTrueAnswer();
                    // hasSubmit == 1 means results are shown. The row's answer panel appears, with
                    // the right or wrong marker picked by comparing the user's option ID with the
                    // correct option ID.
                    if (hasSubmit == 1) {
                        answer.setVisibility(View.VISIBLE);
                        resetRightButtom();
                        if (userAnswer.equals(questionAnswer)) {
                            answerRight.setVisibility(View.VISIBLE);
                        } else {
                            answerWrong.setVisibility(View.VISIBLE);
                        }
                    }

                    String title = questionDetailBean.getTitle();
                    mTitle.setText((i + 1) + ". " + title);
                    /** 试题的类型，1 单选*/
                    int questionType = questionDetailBean.getQuestionType();

                    // Only type 1 (single choice) gets option buttons. Rows of other types show a
                    // title and nothing to select, so they never add an entry to selectAnswer.
                    if (questionType == 1) {

                        RadioGroup radioGroup = new RadioGroup(this);
                        final float scale = RLIApplication.getMetrics().density;
                        FrameLayout.LayoutParams rgParams = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        int padding_10 = (int) resources.getDimension(R.dimen.padding_10);
                        rgParams.setMargins(padding_10, 0, 0, 0);
                        radioGroup.setLayoutParams(rgParams);
                        radioGroup.setPadding(padding_10, padding_10, padding_10, padding_10);
                        radioGroup.setOrientation(RadioGroup.VERTICAL);
                        // The question ID is kept on the group so the shared change listener can
                        // tell which question a click belongs to.
                        radioGroup.setTag(questionDetailBean.getID());
                        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                // The check on checkedId > 0 skips the -1 that RadioGroup reports
                                // when its selection is cleared. The button is looked up by id in
                                // the whole activity view, which works because it is already
                                // attached to the layout.
                                if (checkedId > 0) {
                                    String subjectID = (String) group.getTag();
                                    RadioButton radioBtn = (RadioButton) findViewById(checkedId);
                                    String optionID = (String) radioBtn.getTag();
                                    selectAnswer.put(subjectID, optionID);
                                }
                            }
                        });
                        options.addView(radioGroup);
                        List<NewQuestionOptionsBean> questionOptions = questionDetailBean.getLstQuestionOptions();
                        // Sorts the bean's option list in place by its natural ordering, so the
                        // letters assigned below follow that sorted order.
                        Collections.sort(questionOptions);
                        for (int j = 0; j < questionOptions.size(); j++) {
                            NewQuestionOptionsBean questionOption = questionOptions.get(j);
                            RadioGroup.LayoutParams optionParams = new RadioGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            int padding_5 = (int) resources.getDimension(R.dimen.padding_5);
                            optionParams.setMargins(padding_5, padding_5, padding_5, padding_5);
                            RadioButton optionBtn = new RadioButton(this);

                            optionBtn.setLayoutParams(optionParams);
                            // The letter comes from the position in the sorted list: j = 0 gives
                            // (char) 65, which is 'A', and j = 2 gives 'C'.
                            optionBtn.setText((char) (j + 65) + ". " + questionOption.getOptionContent());
                            optionBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_14));
                            LogUtils.logi("resources.getDimension(R.dimen.text_size_14) =" + resources.getDimension(R.dimen.text_size_14));
                            optionBtn.setTextColor(Color.parseColor("#FF060641"));
                            // Hides the platform's radio circle. The left compound drawable added
                            // next acts as the indicator instead.
                            optionBtn.setButtonDrawable(android.R.color.transparent);
                            Drawable drawable = resources.getDrawable(R.drawable.study_radio_btn);
                            // setCompoundDrawables draws a drawable at its current bounds, so the
                            // bounds are set to its minimum size first. Without them the icon
                            // would have no size and would not show.
                            drawable.setBounds(0, 0,
                                    drawable.getMinimumWidth(),
                                    drawable.getMinimumHeight());
                            optionBtn.setCompoundDrawables(drawable, null, null, null);
                            optionBtn.setCompoundDrawablePadding(15);
                            optionBtn.setBackgroundResource(R.drawable.study_option_background);
                            String id = questionOption.getID();
                            optionBtn.setTag(id);

                            if (hasSubmit == 1) {
                                // The user's own option is checked. If it is not the correct one,
                                // its icon and background switch to the mistake style.
                                if (userAnswer.equals(id)) {
                                    optionBtn.setChecked(true);
                                    if (!questionAnswer.equals(id)) {
                                        Drawable drawable1 = resources.getDrawable(R.mipmap.study_wrong);
                                        drawable1.setBounds(0, 0,
                                                drawable1.getMinimumWidth(),
                                                drawable1.getMinimumHeight());
                                        optionBtn.setCompoundDrawables(drawable1, null, null, null);
                                        optionBtn.setBackgroundResource(R.drawable.study_mistake_background);
                                    }
                                }
                                if (questionAnswer.equals(id)) {
                                    int sortNum = questionOption.getSortNum();
                                    // The correct-answer letter is derived from the option's
                                    // sortNum, not from its position: sortNum 1 gives (char) 66,
                                    // which is 'B'.
                                    trueAnswer.setText("正确答案： " + (char) (sortNum + 65));

                                }
                            }
                            // With density 2.0, dp_10 is 20 px, used as top and bottom padding.
                            int dp_10 = (int) (10 * scale);
                            int width = RLIApplication.getMetrics().widthPixels;
                            // The left padding is a share of the screen width. A 1080 px screen
                            // gets (int)(1080 * 0.03) = 32 px, and a 480 px screen gets (int)(480
                            // * 0.1) = 48 px.
                            if (width >= 720) {
                                optionBtn.setPadding((int) (RLIApplication.getMetrics().widthPixels * BUTTON_POSITION_BIGGESTWIDTH), dp_10, 0, dp_10);
                            } else {
                                optionBtn.setPadding((int) (RLIApplication.getMetrics().widthPixels * BUTTON_POSITION), dp_10, 0, dp_10);
                            }

                            // Any nonzero hasSubmit locks the buttons, so a submitted quiz cannot
                            // be changed.
                            if (hasSubmit != 0) {
                                optionBtn.setEnabled(false);
                            }
                            radioGroup.addView(optionBtn);
                        }
                    }
                }
            } else {
                Toast.makeText(this, R.string.toast_exception, Toast.LENGTH_SHORT).show();
            }
            progressDialog.dismiss();
        }
    }

    @Click(R.id.tv_study_overview)
    void toOverView() {
        Intent intent = new Intent(this, StudyOverviewActivity_.class);
        startActivity(intent);
    }

    @Click(R.id.tv_study_ranking)
    void toRanking() {
        Intent intent = new Intent(this, RankingListActivity.class);
        startActivity(intent);
    }

    /**
     * Checks run in order before the request: status 1 (before the answering window) and status 3
     * (window over) stop with a toast. Then the answer count must reach mQuestionNum. Only then is
     * the JSON built and sent.
     */
    private void submitStudyAnswer() {
        final String path = RLIapi.HOST_PORT.concat("/Api/PartyMember/SubmitLearnAnswer");
        // Counts the distinct questions answered so far. For example, 4 of 5 answered gives length
        // 4, which is below mQuestionNum = 5, so the user is asked to finish.
        int length = selectAnswer.keySet().toArray().length;

        // With no loaded bean, the status checks are skipped and only the answer count decides.
        if (mQuestionBean != null) {
            if (mQuestionBean.getStatus() == 1) {
                Toast.makeText(this, "现在还没到习题开始时间，请在作答时间开始后进行作答", Toast.LENGTH_SHORT).show();
                return;
            } else if (mQuestionBean.getStatus() == 3) {
                Toast.makeText(this, "今天的作答时间已过", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (length < mQuestionNum) {
            Toast.makeText(this, "习题还没有全部回答，请检查补充", Toast.LENGTH_SHORT).show();
        } else {
            final JSONObject submitJSON = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            JSONObject user_id = new JSONObject();
            JSONObject answer = new JSONObject();
            JSONObject object = new JSONObject();

            // Each map entry goes both into a one-pair object in jsonArray and into the flat
            // object. The request body sent is {"appUserID": id, "answer": {questionID: optionID,
            // ...}}.
            Object[] keyList = selectAnswer.keySet().toArray();

            for (int i = 0; i < keyList.length; i++) {

                String key = (String) keyList[i];
                String value = selectAnswer.get(key);

                LogUtils.logi("key =" + key + "  value =" + value);
                try {
                    JSONObject obj = new JSONObject();
                    obj.put(key, value);
                    object.put(key, value);
                    jsonArray.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                user_id.put("appUserID", MyConfig.appUserID);
                answer.put("answer", jsonArray);

                submitJSON.put("appUserID", MyConfig.appUserID);
                submitJSON.put("answer", object);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The POST runs on a new thread, and its outcome reaches the UI only through
            // infoHandler messages. An empty result string is treated as a connection failure.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String result = HttpUtils.sendPost(path, submitJSON.toString());
                    LogUtils.logi("submitJSON.toString() = " + submitJSON.toString());
                    if ("".equals(result)) {
                        infoHandler.sendEmptyMessage(CONNECT_TIMEOUT);
                    } else {
                        try {
                            // Only the server's "Message" text is passed on. If the reply cannot
                            // be parsed, a connection failure is reported instead.
                            String message = new JSONObject(result).getString("Message");
                            Bundle data = new Bundle();
                            data.putString(MESSAGE_TAG, message);
                            Message msg = Message.obtain();
                            msg.what = SUBMIT_OK;
                            msg.setData(data);
                            infoHandler.sendMessage(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            infoHandler.sendEmptyMessage(CONNECT_TIMEOUT);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Runs on the main thread, where it is safe to show toasts and rebuild views.
     */
    private class QueInfoHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SUBMIT_OK) {
                String message = msg.getData().getString(MESSAGE_TAG);
                Toast.makeText(MemberStudyActivity.this, message, Toast.LENGTH_SHORT).show();
                resetRightButtom();
                // Old rows must be removed before reloading, because setDataToView only appends.
                // Without this, the refreshed questions would show up below the stale ones.
                opstionsLayout.removeAllViews();
                getStudyData();

                // Tells EventBus subscribers that a study submission succeeded, using REFRESH_LIST.
                EventBus.getDefault().post(new PartyMemberEvent(PartyMemberEvent.REFRESH_LIST));
            } else if (msg.what == CONNECT_TIMEOUT) {
                // Covers both an empty reply and a reply whose "Message" field could not be read.
                Toast.makeText(MemberStudyActivity.this, R.string.toast_con_timeout, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
