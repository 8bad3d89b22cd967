/*
 * Shows the party member self-study quiz. On creation it fetches the user's question list with a
 * GET request, parses it into a StudyQuestionBean and renders one item per question into the
 * questions layout, with option buttons for single-choice questions. Choices are kept in
 * selectAnswer by question ID and filled from RadioGroup listeners. Submitting checks the
 * answering-window status and that every question has a choice, then posts the choices as JSON on
 * a worker thread. The reply reaches QueInfoHandler on the main thread, which shows the server
 * message, clears the items and fetches again, so the list is redrawn with right or wrong marks,
 * correct letters and disabled options.
 */
package cn.com.torvivex.rlinfoplatform.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import cn.com.torvivex.rlinfoplatform.activity.LearnOverviewActivity;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.QuestionAnswersBean;
import cn.com.torvivex.rlinfoplatform.beans.QuestionDetailBean;
import cn.com.torvivex.rlinfoplatform.beans.QuestionOptionsBean;
import cn.com.torvivex.rlinfoplatform.beans.StudyQuestionBean;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.utils.HttpUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 党员学习-自学  页面
 */
public class PartyMemberStudy extends Fragment implements View.OnClickListener {


    private View rootView;

    //习题
    private final double BUTTON_POSITION = 0.1;//当分辨率小于720，RadioButton左内边距占屏幕宽度的比例
    private final double BUTTON_POSITION_BIGGESTWIDTH = 0.03;//当分辨率不小于720，RadioButton左内边距占屏幕宽度的比例

    private final int SUBMIT_OK = 3001;//点击提交按钮返回结果为json数据
    private final int CONNECT_TIMEOUT = 3002;//点击提交按钮连接超时所发送的消息
    private final String MESSAGE_TAG = "message";
    /**
     * Receives the submit outcome from the posting thread, so toasts and view changes happen on
     * the main thread.
     */
    private QueInfoHandler infoHandler;

    private String lastSelectSubject = "";
    private String trueAnswers = "";// 题目正确答案
    private StudyQuestionBean mQuestionBean;

    private Map<String, String> selectAnswer;//用户所选答案
    private Map<String, List<String>> multipleChoiceID;//多选题选项ID
    private List<Integer> mQuestionAnswers;//试题正确答案

    private LayoutInflater mInflater;
    private LinearLayout opstionsLayout;
    /**
     * Set to the number of questions in the last rendered reply; submitStudyAnswer needs at least
     * this many answered questions before it posts.
     */
    private int mQuestionNum;
    /**
     * Shown while a fetch runs; dismissed on a network error or at the end of setDataToView,
     * whether or not the reply reported success.
     */
    private Dialog progressDialog;
    private TextView mSubmitBtn,mTitle;
    private TextView answerTime;

    /**
     * Builds the answer maps, the loading dialog and the handler before starting the fetch,
     * because the response callback and the option listeners use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectAnswer = new HashMap<>();
        multipleChoiceID = new HashMap<>();
        mQuestionAnswers = new ArrayList<>();
        mInflater = LayoutInflater.from(getContext());
        progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText(R.string.pg_dialog_title);
        infoHandler = new QueInfoHandler();

        // The request starts before any view exists; onCreateView also calls setDataToView, so a
        // bean already fetched is drawn into each newly created view.
        getStudyData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_study, container, false);
        initViews(rootView);
        setDataToView();
        return rootView;
    }

    private void getStudyData() {
        // The user is identified only by the appUserID query parameter taken from MyConfig.
        String params = String.format("?appUserID=%s", MyConfig.appUserID);
        String path = RLIapi.HOST_PORT.concat("/Api/PartyMember/GetMemberLearnQuestionList").concat(params);
        LogUtils.logi("path =" + path);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                // A null context means the fragment is detached, so the reply is dropped without
                // parsing or rendering.
                if (getContext() == null) {
                    return;
                }
                // fastjson maps the response onto the bean, and setDataToView returns at once if
                // it is null.
                mQuestionBean = JSON.parseObject(response, StudyQuestionBean.class);
                setDataToView();
            }
        });
    }

    private void setDataToView() {
        if (mQuestionBean == null) {
            return;
        }

        if (mQuestionBean.isSuccess()) {
            String effectiveBeginTime = mQuestionBean.getEffectiveBeginTime();
            // Null times become empty strings so the label never shows "null"; with begin "08:00"
            // and no end, it reads "作答时间:08:00-".
            effectiveBeginTime = effectiveBeginTime == null ? "" : effectiveBeginTime;

            String effectiveEndTime = mQuestionBean.getEffectiveEndTime();
            effectiveEndTime = effectiveEndTime == null ? "" : effectiveEndTime;

            // answerTime is set only once initViews has run.
            if (answerTime != null)
                answerTime.setText("作答时间:".concat(effectiveBeginTime).concat("-").concat(effectiveEndTime));

            List<QuestionAnswersBean> questionAnswers = mQuestionBean.getQuestionAnswers();
            List<QuestionAnswersBean> userAnswers = mQuestionBean.getUserAnswers();
            List<QuestionDetailBean> questionSubjects = mQuestionBean.getQuestionSubjects();
            // A missing subject list counts as empty, so mQuestionNum becomes 0 and no items are
            // drawn.
            questionSubjects = questionSubjects == null ? new ArrayList<QuestionDetailBean>() : questionSubjects;

            int hasSubmit = mQuestionBean.getHasSubmit();
            int status = mQuestionBean.getStatus();
            mQuestionNum = questionSubjects.size();
            Resources resources = getActivity().getResources();

            // 创建并设置试题、选项
            // 根据提交结果修改答案显示，改变布局
            for (int i = 0; i < questionSubjects.size(); i++) {
                // Each call appends new items and never clears old ones, which is why the handler
                // empties opstionsLayout before it refetches.
                View optionLayout = mInflater.inflate(R.layout.item_study_option, null);
                opstionsLayout.addView(optionLayout);
                mTitle = (TextView) optionLayout.findViewById(R.id.tv_study_title);
                FrameLayout options = (FrameLayout) optionLayout.findViewById(R.id.fl_study_option);
                LinearLayout answer = (LinearLayout) optionLayout.findViewById(R.id.ll_study_answer);
                TextView trueAnswer = (TextView) optionLayout.findViewById(R.id.tv_study_true_answer);
                LinearLayout answerRight = (LinearLayout) optionLayout.findViewById(R.id.ll_study_answer_right);
                LinearLayout answerWrong = (LinearLayout) optionLayout.findViewById(R.id.ll_study_answer_wrong);

                QuestionDetailBean questionDetailBean = questionSubjects.get(i);
                // Only hasSubmit equal to 1 shows the result panel and hides the submit button;
                // the disabling of buttons further down uses any nonzero value.
                if (hasSubmit == 1) {
                    answer.setVisibility(View.VISIBLE);
                    mSubmitBtn.setVisibility(View.GONE);
                    String userAnswer = "";
                    String questionAnswer = "";
                    String id = questionDetailBean.getID();
                    // Both lookups match by question ID and take the first hit. Both default to
                    // empty strings, so a question missing from both lists is marked right.
                    for (QuestionAnswersBean answersBean : userAnswers) {
                        if (answersBean.getID().equals(id)) {
                            userAnswer = answersBean.getOptionID();
                            break;
                        }
                    }
                    for (QuestionAnswersBean answersBean : questionAnswers) {
                        if (answersBean.getID().equals(id)) {
                            questionAnswer = answersBean.getOptionID();
                            break;
                        }
                    }
                    if (userAnswer.equals(questionAnswer))
                        answerRight.setVisibility(View.VISIBLE);
                    else
                        answerWrong.setVisibility(View.VISIBLE);
                    //题目正确答案
                    setQuestionAnswers(questionAnswers, questionSubjects, trueAnswer, i);
                }
                // 设置试题内容
                String title = questionDetailBean.getTitle();
                // Numbering is one-based: the item at index 0 is titled "1. " plus its title.
                mTitle.setText((i + 1) + ". " + title);
                // 根据题目类型设置不同的填充内容
                int questionType = questionDetailBean.getQuestionType();
                // Only type 1 gets option buttons; questions of other types show just the title
                // and, once submitted, the result panel.
                if (questionType == 1) {// 单选题
                    RadioGroup radioGroup = new RadioGroup(getContext());
                    float density = RLIApplication.getMetrics().density;
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                            (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins((int) (10 * density), 0, 0, 0);
                    radioGroup.setLayoutParams(layoutParams);
                    radioGroup.setPadding((int) (10 * density), (int) (10 * density), (int) (10 * density), (int) (10 * density));
                    radioGroup.setOrientation(LinearLayout.VERTICAL);
                    // The group carries its question ID and each button carries its option ID, so
                    // the listener can store the pair without any index bookkeeping.
                    radioGroup.setTag(questionDetailBean.getID());
                    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                            // A checked ID of -1 means nothing is selected and is ignored; a new
                            // choice overwrites the earlier entry for the same question in
                            // selectAnswer.
                            if (checkedId > 0) {
                                String subjectID = (String) radioGroup.getTag();
                                // The button is found through rootView, which works because the
                                // group has already been added into the fragment's view tree.
                                View button = rootView.findViewById(checkedId);
                                String optionID = (String) button.getTag();
                                selectAnswer.put(subjectID, optionID);
                            }
                        }
                    });
                    options.addView(radioGroup);

                    List<QuestionOptionsBean> questionOptions = questionDetailBean.getQuestionOptions();
                    String optionID = "";
                    // The saved answer is matched by question ID, as above.
                    for (QuestionAnswersBean answersBean : userAnswers)
                        if (answersBean.getID().equals(questionDetailBean.getID()))
                            optionID = answersBean.getOptionID();
                    // Unlike the loops above, this one has no break, so with duplicate entries the
                    // last matching saved answer wins.
                    for (int j = 0; j < questionOptions.size(); j++) {
                        QuestionOptionsBean questionOption = questionOptions.get(j);
                        RadioGroup.LayoutParams btnParams = new RadioGroup.LayoutParams
                                (RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                        btnParams.setMargins((int) (5 * density), (int) (5 * density), (int) (5 * density), (int) (5 * density));

                        RadioButton btn = new RadioButton(getContext());
                        btn.setLayoutParams(btnParams);
                        // Letters come from ASCII codes: j = 0 gives "A. ", j = 2 gives "C. ".
                        btn.setText((char) (65 + j) + ". " + questionOption.getOption()); //设置文字内容
                        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_14));
                        btn.setTextColor(Color.parseColor("#FF060641"));
                        btn.setButtonDrawable(android.R.color.transparent);//去掉默认的单选框
                        Drawable drawable = getResources().getDrawable(R.drawable.study_radio_btn);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//设置边界
                        // setCompoundDrawables draws the image only with bounds set, which is why
                        // the intrinsic size is applied first. The padding of 15 below is raw
                        // pixels, not scaled by density.
                        btn.setCompoundDrawables(drawable, null, null, null);//画在左边
                        btn.setCompoundDrawablePadding(15);
                        btn.setBackgroundResource(R.drawable.study_option_background); //设置框图背景
                        btn.setTag(questionOption.getID());//设置对应选项ID
                        if (optionID.equals(questionOption.getID()))
                            btn.setChecked(true);
                        // The left padding is a share of screen width: 1080 px wide gives 1080 ×
                        // 0.03 = 32 px; 480 px wide gives 480 × 0.1 = 48 px. Vertical padding is
                        // 10 dp, so 30 px at density 3.
                        if (RLIApplication.getMetrics().widthPixels >= 720)
                            btn.setPadding((int) (RLIApplication.getMetrics().widthPixels * BUTTON_POSITION_BIGGESTWIDTH), (int) (10 * density), 0, (int) (10 * density));
                        else
                            btn.setPadding((int) (RLIApplication.getMetrics().widthPixels * BUTTON_POSITION), (int) (10 * density), 0, (int) (10 * density));

                        if (hasSubmit != 0) {
                            btn.setEnabled(false);
                        }

                        // A saved answer is pre-checked before the button is added, so the group
                        // picks it up as its checked button.
                        radioGroup.addView(btn);
                    }
                }
            }
        }else {
            // An unsuccessful reply shows only a toast; no items are drawn.
            Toast.makeText(getActivity(),R.string.toast_exception,Toast.LENGTH_SHORT).show();
        }
        progressDialog.dismiss();
    }

    /**
     * Writes the correct option letter for the question at index i. It scans every correct answer
     * against every single-choice question, finds the option whose ID equals the answer's option
     * ID, and writes only when that question's index j equals i. If the third option matches, the
     * text ends in "C".
     */
    private void setQuestionAnswers(List<QuestionAnswersBean> questionAnswers, List<QuestionDetailBean> questionSubjects, TextView trueAnswer, int i) {
        for (QuestionAnswersBean answersBean : questionAnswers) {
            for (int j = 0; j < questionSubjects.size(); j++) {
                QuestionDetailBean defBean = questionSubjects.get(j);
                if (defBean.getQuestionType() == 1) {
                    if (answersBean.getID().equals(defBean.getID())) {
                        List<QuestionOptionsBean> optionsBeen = defBean.getQuestionOptions();
                        for (int k = 0; k < optionsBeen.size(); k++) {
                            QuestionOptionsBean optionBean = optionsBeen.get(k);
                            String optionID = answersBean.getOptionID();
                            if (optionBean.getID().equals(optionID)) {
                                if (j == i)
                                    trueAnswer.setText("正确答案是： " + (char) (k + 65));
                                // The break stops at the first matching option within that
                                // question's options only; the outer loops keep scanning.
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    // 初始化布局
    private void initViews(View rootView) {
        answerTime = (TextView) rootView.findViewById(R.id.tv_study_answer_time);
        opstionsLayout = (LinearLayout) rootView.findViewById(R.id.ll_study_questions);
        mSubmitBtn = (TextView) rootView.findViewById(R.id.tv_submit_study);
        // The submit button and the underlined overview link share onClick, which dispatches on
        // the view ID.
        mSubmitBtn.setOnClickListener(this);

        TextView overview = (TextView) rootView.findViewById(R.id.tv_study_overview);
        overview.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        overview.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_study_overview:// 学习概况
                Intent intent = new Intent(getContext(), LearnOverviewActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_submit_study:// 提交  按钮
                submitStudyAnswer();
                break;
        }
    }

    /**
     * Builds the request body from selectAnswer, which is keyed by question ID and so holds at
     * most one choice per question. The POST runs on a new thread because HttpUtils.sendPost
     * blocks.
     */
    private void submitStudyAnswer() {
        final String path = RLIapi.HOST_PORT.concat("/Api/PartyMember/SubmitLearnAnswer");
        final JSONObject submitJSON;
        JSONArray jsonArray = new JSONArray();
        submitJSON = new JSONObject();
        JSONObject user_id;
        user_id = new JSONObject();
        JSONObject answer_detail;
        answer_detail = new JSONObject();
        // The key count is the number of questions with a choice, since a question's later choices
        // overwrite its earlier one.
        Object[] selectSubject = selectAnswer.keySet().toArray();//选择题key
        int selectSubjectLength = selectSubject.length;//已经选择了的题目数量
        //如果所有题目都选择了。上传数据

        if (mQuestionBean != null) {
            // Status 1 and status 3 stop submission with their own toasts; with no bean loaded,
            // the status check is skipped.
            if (mQuestionBean.getStatus() == 1) {
                Toast.makeText(getContext(), "现在还没到习题开始时间，请在作答时间开始后进行作答", Toast.LENGTH_SHORT).show();
                return;
            } else if (mQuestionBean.getStatus() == 3) {
                Toast.makeText(getContext(), "今天的作答时间已过", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // With 5 questions and 4 answered, 4 < 5 shows the incomplete toast and nothing is sent.
        if (selectSubjectLength < mQuestionNum) {//暂未完成所有题目
            Toast.makeText(getContext(), R.string.toast_question, Toast.LENGTH_SHORT).show();
        } else {
            // object becomes the "answer" field of the posted body, giving {"appUserID": id,
            // "answer": {questionID: optionID, ...}}.
            JSONObject object = new JSONObject();
            Object[] keyList = selectAnswer.keySet().toArray();
            for (int i = 0; i < keyList.length; i++) {
                String key = (String) keyList[i];
                String value = selectAnswer.get(key);
                LogUtils.logi("key =" + key + "  value =" + value);
                JSONObject obj;
                try {
                    obj = new JSONObject();
                    obj.put(key, value);
                    object.put(key, value);
                    jsonArray.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            try {
                user_id.put("appUserID", MyConfig.appUserID);
                answer_detail.put("answer", jsonArray);
                submitJSON.put("appUserID", MyConfig.appUserID);
                submitJSON.put("answer", object);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The thread holds no reference to views; results go back through infoHandler, because
            // views may be touched only on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String result = HttpUtils.sendPost(path, submitJSON.toString());
                    LogUtils.logi("result =" + result);
                    // An empty result stands for no reply and sends CONNECT_TIMEOUT.
                    if ("".equals(result)) {//连接超时，无返回结果
                        infoHandler.sendEmptyMessage(CONNECT_TIMEOUT);
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A reply without a "Message" field throws JSONException, which is
                            // printed, and the handler receives nothing.
                            String message = jsonObject.getString("Message");
                            Bundle data = new Bundle();
                            data.putString(MESSAGE_TAG, message);
                            Message msg = Message.obtain();
                            msg.what = SUBMIT_OK;
                            msg.setData(data);
                            infoHandler.sendMessage(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Created in onCreate, so it is bound to the main thread's looper and may touch views. A reply
     * that comes after the fragment is detached is dropped.
     */
    private class QueInfoHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getContext() == null) {
                return;
            }
            // After a successful submit, the items are removed and the list is fetched again, so
            // the redraw reflects the server's hasSubmit and answer lists rather than local state.
            if (msg.what == SUBMIT_OK) {
                String message = msg.getData().getString(MESSAGE_TAG);
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                mSubmitBtn.setVisibility(View.GONE);
                opstionsLayout.removeAllViews();
                getStudyData();
            } else if (msg.what == CONNECT_TIMEOUT) {
                Toast.makeText(getContext(), R.string.toast_con_timeout, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
