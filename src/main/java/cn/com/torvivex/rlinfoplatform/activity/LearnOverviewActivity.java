/*
 * Shows a member's study record as a month calendar, with a monthly summary panel, marks on days
 * that have activity, and a per-day list of answered questions. onCreate sets the current year,
 * month and day, then requests the month summary (getPandectDate) and the day list
 * (getLearnOverviewDate). The previous, next and today controls change those fields and repeat
 * both requests. Clicking a day looks up that day's entry in learnOverviewBeans and calls
 * getOverviewData, whose response goes through setDataToView to build one item per question in
 * opstionsLayout. The question items replace the summary panel in that layout, and the month
 * controls put the panel back; mDetailRequest keeps a late detail response from overwriting a
 * newer screen.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.LearnOverviewBean;
import cn.com.torvivex.rlinfoplatform.beans.OverviewBean;
import cn.com.torvivex.rlinfoplatform.beans.QuestionAnswersBean;
import cn.com.torvivex.rlinfoplatform.beans.QuestionDetailBean;
import cn.com.torvivex.rlinfoplatform.beans.QuestionOptionsBean;
import cn.com.torvivex.rlinfoplatform.beans.StudyQuestionBean;
import cn.com.torvivex.rlinfoplatform.calendar.DateUtils;
import cn.com.torvivex.rlinfoplatform.calendar.MonthDateView;
import cn.com.torvivex.rlinfoplatform.calendar.OverviewPandectView;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class LearnOverviewActivity extends AppCompatActivity {


    private MonthDateView monthDateView;
    private FrameLayout fl_left;
    private FrameLayout fl_right;
    private TextView tv_today;
    private OverviewPandectView pandectView;
    private TextView mTitle;
    private LinearLayout opstionsLayout;
    private LayoutInflater mInflater;
    private StudyQuestionBean mQuestionBean;
    /**
     * Question ID to chosen option ID. For multiple choice the IDs are joined with commas, and a
     * question with nothing checked is removed rather than stored empty.
     */
    private Map<String, String> selectAnswer;
    /**
     * Per multiple-choice question ID, the checked option IDs in the order they were checked; this
     * is the source of the comma-joined value in selectAnswer.
     */
    private Map<String, List<String>> multipleChoiceID;
    /**
     * Number of questions in the detail most recently shown.
     */
    private int mQuestionNum;
    private Calendar localCalendar;
    private int mYear;
    /**
     * Month runs from 1 to 12, not the 0-based Calendar value, and the request date strings use it
     * as is.
     */
    private int mCurrMonth = 0;
    private int mDay;
    private List<LearnOverviewBean> learnOverviewBeans;
    /**
     * Fraction of screen width used as the left padding of answer buttons on screens narrower than
     * 720 px; BUTTON_POSITION_BIGGESTWIDTH is the fraction for wider ones.
     */
    private final double BUTTON_POSITION = 0.1;
    private final double BUTTON_POSITION_BIGGESTWIDTH = 0.03;
    /**
     * Question ID of the multiple-choice question toggled most recently.
     */
    private String lastSelectSubject = "";
    /**
     * Generation counter for day-detail requests. getOverviewData takes the next value, and month
     * changes and the today button bump it so that any pending detail response is ignored.
     */
    private int mDetailRequest = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_overview);
        initViews();
        // localCalendar is read once here and reused by the today button, so "today" means the
        // date when the activity was created.
        localCalendar = Calendar.getInstance();
        mYear = localCalendar.get(Calendar.YEAR);//获取年份
        mCurrMonth = localCalendar.get(Calendar.MONTH) + 1;//获取月份
        mDay = localCalendar.get(Calendar.DATE);//获取日
        selectAnswer = new HashMap<>();
        multipleChoiceID = new HashMap<>();
        mInflater = LayoutInflater.from(this);
        // Both requests are asynchronous, and their callbacks fill the summary panel and the
        // calendar marks independently of each other.
        getPandectDate();
        getLearnOverviewDate();
        setOnlistener();
    }

    private void initViews() {
        fl_left = (FrameLayout) findViewById(R.id.fl_overview_left);
        fl_right = (FrameLayout) findViewById(R.id.fl_overview_right);
        monthDateView = (MonthDateView) findViewById(R.id.monthDateView);
        TextView tv_date = (TextView) findViewById(R.id.tv_overview_date_text);
        TextView tv_week = (TextView) findViewById(R.id.tv_overview_week_text);
        tv_today = (TextView) findViewById(R.id.tv_overview_today);
        pandectView = (OverviewPandectView) findViewById(R.id.overview_pandect);
        // The calendar view receives the date and week labels and updates them itself.
        monthDateView.setTextView(tv_date, tv_week);
        TextView actionBarTitle = (TextView) findViewById(R.id.tv_action_bar_title);
        actionBarTitle.setText("学习情况");
        LinearLayout backIcon = (LinearLayout) findViewById(R.id.ll_actionbar_left);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        opstionsLayout = (LinearLayout) findViewById(R.id.ll_overview_questions);
        monthDateView.setDateClick(new MonthDateView.DateClick() {
            @Override
            public void onClickDate() {
                int selDay = monthDateView.getmSelDay();
                LogUtils.logi("选择的日期" + selDay + "  列表大小"
                        + (learnOverviewBeans == null ? 0 : learnOverviewBeans.size()));
                // The list is indexed by day of month, so day N uses element N-1; for example,
                // selecting day 5 with a 30-entry list reads index 4. A selection of 0, a null
                // list or a day past the end of the list does nothing.
                if (learnOverviewBeans != null && selDay <= learnOverviewBeans.size() && selDay != 0) {
                    LearnOverviewBean learnOverviewBean = learnOverviewBeans.get(selDay - 1);
                    // Clearing here removes the summary panel too; it returns only on a failed
                    // request or a month change.
                    opstionsLayout.removeAllViews();
                    getOverviewData(learnOverviewBean.getDeteTimeOfLearn());
                }

            }
        });
    }

    private void setOnlistener() {
        //上个月的点击
        fl_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthDateView.onLeftClick();
                // January goes back to December of the previous year with the day unchanged, which
                // always fits because both months have 31 days.
                if (mCurrMonth == 1) {
                    mYear = mYear - 1;
                    mCurrMonth = 12;
                } else {
                    // If the day is the last day of the month, it stays on the last day of the new
                    // month. For example, 31 March moving back gives 28 or 29 February. A day the
                    // new month lacks also becomes its last day: 30 March gives 29 February 2024.
                    if (DateUtils.getMonthDays(mYear, mCurrMonth) == mDay) {
                        mCurrMonth = mCurrMonth - 1;
                        mDay = DateUtils.getMonthDays(mYear, mCurrMonth);
                    } else {
                        mCurrMonth = mCurrMonth - 1;
                        mDay = Math.min(mDay, DateUtils.getMonthDays(mYear, mCurrMonth));
                    }

                }
                // The calendar view has already moved and the fields are updated, so both requests
                // use the new month.
                getPandectDate();
                // Bumping the counter discards any detail response still pending for the old
                // month.
                mDetailRequest++;
                opstionsLayout.removeAllViews();
                opstionsLayout.addView(pandectView);
                getLearnOverviewDate();
            }
        });
        //下个月的点击
        fl_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthDateView.onRightClick();
                // December rolls over to January of the next year with the day unchanged, which
                // fits because both have 31 days; other months clamp the day the same way as the
                // left button.
                if (mCurrMonth == 12) {
                    mYear = mYear + 1;
                    mCurrMonth = 1;
                } else {
                    if (DateUtils.getMonthDays(mYear, mCurrMonth) == mDay) {
                        mCurrMonth = mCurrMonth + 1;
                        mDay = DateUtils.getMonthDays(mYear, mCurrMonth);
                    } else {
                        mCurrMonth = mCurrMonth + 1;
                        mDay = Math.min(mDay, DateUtils.getMonthDays(mYear, mCurrMonth));
                    }

                }
                getPandectDate();
                mDetailRequest++;
                opstionsLayout.removeAllViews();
                opstionsLayout.addView(pandectView);
                getLearnOverviewDate();
            }
        });
        tv_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets to the date read at creation, not to a fresh reading of the clock.
                mYear = localCalendar.get(Calendar.YEAR);//获取年份
                mCurrMonth = localCalendar.get(Calendar.MONTH) + 1;//获取月份
                mDay = localCalendar.get(Calendar.DATE);//获取日
                monthDateView.setTodayToView();
                getPandectDate();
                mDetailRequest++;
                opstionsLayout.removeAllViews();
                opstionsLayout.addView(pandectView);
                getLearnOverviewDate();
            }
        });
    }


    /**
     * 得到月份信息
     */
    public void getLearnOverviewDate() {
        // Always asks for the first of the month, and the month is not zero-padded, so March 2024
        // gives 2024-3-01.
        String dateTime = mYear + "-" + mCurrMonth + "-01";
        String paramsUrl = "?appUserID=%s&dateTime=%s";
        String params = String.format(paramsUrl, MyConfig.appUserID, dateTime);
        String path = RLIapi.HOST_PORT.concat("/Api/PartyMember/GetMemberLearnMonthData");
        path = path.concat(params);
        LogUtils.logi("path =" + path);
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogUtils.logi("onError");
                // Cleared on error so that day clicks do nothing until a later request succeeds.
                learnOverviewBeans = null;
            }

            @Override
            public void onResponse(String response, int i) {
                LogUtils.logi("返回的信息是" + response);
                JSONObject jsonObject = JSON.parseObject(response);
                Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                // The day list is replaced on success. Otherwise it is dropped, so day clicks never
                // use the previous month's list.
                if (isSuccess) {
                    learnOverviewBeans = JSONArray.parseArray(jsonObject.getString("MemberLearnMonthDataList"), LearnOverviewBean.class);
                    // The calendar uses the same list to mark the days that have activity.
                    monthDateView.setDaysHasThingList(learnOverviewBeans);
                } else {
                    learnOverviewBeans = null;
                }
            }
        });
    }

    /**
     * 得到当前月的信息统计
     */
    public void getPandectDate() {
        // Unlike the day list, this request sends the selected day, for example 2024-2-29 after
        // moving back from 31 March 2024.
        String dateTime = mYear + "-" + mCurrMonth + "-" + mDay;
        String paramsUrl = "?appUserID=%s&dateTime=%s";
        String params = String.format(paramsUrl, MyConfig.appUserID, dateTime);
        String path = RLIapi.HOST_PORT.concat("/Api/PartyMember/GetMemberLearnMonthCount");
        path = path.concat(params);
        LogUtils.logi("path =" + path);
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogUtils.logi("onError");
            }

            @Override
            public void onResponse(String response, int i) {
                // The whole response maps onto OverviewBean, and its four counts go straight to
                // the summary panel.
                OverviewBean overviewBean = JSON.parseObject(response, OverviewBean.class);
                pandectView.setPandectDate(overviewBean.getDayOfAnswer(), overviewBean.getAnswerTrueCount(),
                        overviewBean.getAnswerFalseCount(), overviewBean.getDayOfNoAnswer());
            }
        });
    }

    /**
     * 得到每天数据列表
     */
    private void getOverviewData(String date) {
        // The pre-increment gives this request a new number; both callbacks act only if no newer
        // detail request or month change has happened since.
        final int request = ++mDetailRequest;
        String paramsUrl = "?appUserID=%s&dateTime=%s";
        String params = String.format(paramsUrl, MyConfig.appUserID, date);
        String path = RLIapi.HOST_PORT.concat("/Api/PartyMember/GetMemberLearnDetail");
        path = path.concat(params);
        LogUtils.logi("path =" + path);
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // Only the latest request restores the summary and reports the failure; errors
                // from older requests are dropped.
                if (request == mDetailRequest) {
                    opstionsLayout.removeAllViews();
                    opstionsLayout.addView(pandectView);
                    Toast.makeText(LearnOverviewActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response, int i) {
                if (request != mDetailRequest) {
                    return;
                }
                mQuestionBean = JSON.parseObject(response, StudyQuestionBean.class);
                // setDataToView appends to opstionsLayout, which was already cleared when the day
                // was clicked.
                setDataToView();
            }
        });
    }

    /**
     * 设置数据到视图
     */
    private void setDataToView() {
        // A null bean leaves the layout as it is, while an unsuccessful one brings back the
        // summary panel.
        if (mQuestionBean != null) {
            if (mQuestionBean.isSuccess()) {
                //得到后台服务器返回的所有的正确答案
                final List<QuestionAnswersBean> questionAnswers = mQuestionBean.getQuestionAnswers();
                //当前用户已经选择的所有答案
                List<QuestionAnswersBean> userAnswers = mQuestionBean.getUserAnswers();
                //所有题目的列表
                List<QuestionDetailBean> questionSubjects = mQuestionBean.getQuestionSubjects();
                // A missing subject list is treated as empty, so the loop adds nothing.
                if (questionSubjects == null) {
                    questionSubjects = new ArrayList<>();
                }
                //当前试卷是否已经提交了
                final int hasSubmit = mQuestionBean.getHasSubmit();
                //当前试卷的考试状态
                int status = mQuestionBean.getStatus();
                Resources resources = getResources();
                mQuestionNum = questionSubjects.size();
                for (int i = 0; i < questionSubjects.size(); i++) {
                    // Each question gets its own item, appended below the previous one in the
                    // order the server sent.
                    View optionLayout = mInflater.inflate(R.layout.item_study_option, null);
                    opstionsLayout.addView(optionLayout);
                    mTitle = (TextView) optionLayout.findViewById(R.id.tv_study_title);
                    FrameLayout options = (FrameLayout) optionLayout.findViewById(R.id.fl_study_option);
                    LinearLayout answer = (LinearLayout) optionLayout.findViewById(R.id.ll_study_answer);
                    TextView tv_answer = (TextView) optionLayout.findViewById(R.id.tv_study_true_answer);
                    LinearLayout answerRight = (LinearLayout) optionLayout.findViewById(R.id.ll_study_answer_right);
                    LinearLayout answerWrong = (LinearLayout) optionLayout.findViewById(R.id.ll_study_answer_wrong);
                    final QuestionDetailBean questionDetailBean = questionSubjects.get(i);
                    answer.setVisibility(View.VISIBLE);
                    //当前选的的答案ID
                    String userID = "";
                    //正确答案的ID
                    String answerID = "";
                    //当前题目的ID
                    String ID = questionDetailBean.getID();
                    // Both lookups match on question ID and take the first match; with no match
                    // the ID stays an empty string.
                    for (QuestionAnswersBean answersBean : userAnswers) {
                        if (answersBean.getID().equals(ID)) {
                            userID = answersBean.getOptionID();
                            break;
                        }
                    }
                    for (QuestionAnswersBean answersBean : questionAnswers) {
                        if (answersBean.getID().equals(ID)) {
                            answerID = answersBean.getOptionID();
                            break;
                        }
                    }
                    // The comparison covers the whole option ID string; for multiple choice that
                    // string is the comma-joined list as stored.
                    if (userID.equals(answerID)) {
                        answerRight.setVisibility(View.VISIBLE);
                    } else {
                        answerWrong.setVisibility(View.VISIBLE);
                    }
                    setQuestionAnswers(questionAnswers, questionSubjects, tv_answer, i);
                    String title = questionDetailBean.getTitle();
                    // mTitle is reassigned for every question, so after the loop it refers to the
                    // last question's title.
                    mTitle.setText(title);
                    final int questionType = questionDetailBean.getQuestionType();

                    //单选题设置
                    if (questionType == 1) {
                        RadioGroup radioGroup = new RadioGroup(this);
                        // Density converts the dp margins to pixels, so 10 dp at density 3 becomes
                        // 30 px.
                        float density = RLIApplication.getMetrics().density;
                        FrameLayout.LayoutParams frLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        frLayoutParams.setMargins((int) (10 * density), 0, 0, 0);
                        radioGroup.setLayoutParams(frLayoutParams);//设置你的宽高参数
                        radioGroup.setPadding((int) (10 * density), (int) (10 * density), (int) (10 * density), (int) (10 * density));
                        radioGroup.setOrientation(RadioGroup.VERTICAL);
                        // The group carries the question ID so that the listener can key
                        // selectAnswer by reading the group's tag.
                        radioGroup.setTag(questionDetailBean.getID());
                        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                // Skips the -1 that RadioGroup reports when its check is cleared.
                                if (checkedId > 0) {
                                    String tag = (String) group.getTag();
                                    // Each button's tag holds its option ID, which is set below.
                                    String optionID = (String) findViewById(checkedId).getTag();
                                    selectAnswer.put(tag, optionID);
                                }

                            }
                        });
                        options.addView(radioGroup);
                        List<QuestionOptionsBean> questionOptions = questionDetailBean.getQuestionOptions();
                        String optionID = "";
                        // The saved answer is the one matched by question ID above.
                        if (!userAnswers.isEmpty()) {
                            optionID = userID;
                        }
                        for (int j = 0; j < questionOptions.size(); j++) {
                            final QuestionOptionsBean questionOption = questionOptions.get(j);
                            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins((int) (5 * density), (int) (5 * density), (int) (5 * density), (int) (5 * density));
                            RadioButton button = new RadioButton(this);
                            button.setLayoutParams(layoutParams);
                            // Labels options A, B, C and so on by offsetting the index from
                            // character code 65, so j = 2 shows "C. " before the option text.
                            button.setText((char) (j + 65) + ". " + questionOption.getOption());
                            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_14));
                            button.setTextColor(Color.parseColor("#FF060641"));
                            button.setButtonDrawable(R.drawable.study_radio_btn);
                            // The buttons are not clickable, so the saved answer is displayed but
                            // tapping does not change it.
                            button.setClickable(false);
                            button.setBackground(null);
                            button.setTag(questionOption.getID());
                            // The saved choice is checked before the button joins the group.
                            if (optionID.equals(questionOption.getID())) {
                                button.setChecked(true);
                            }
                            //设置RadioButton图片和文字的位置空半样
                            if (RLIApplication.getMetrics().widthPixels >= 720) {
                                button.setPadding((int) (RLIApplication.getMetrics().widthPixels * BUTTON_POSITION_BIGGESTWIDTH), 0, 0, 0);
                            } else {
                                button.setPadding((int) (RLIApplication.getMetrics().widthPixels * BUTTON_POSITION), 0, 0, 0);
                            }
                            // Once the paper is submitted, meaning any nonzero hasSubmit, every
                            // option is disabled.
                            if (!(hasSubmit == 0)) {
                                button.setEnabled(false);
                            }
                            radioGroup.addView(button);
                        }

                    } else if (questionType == 2) {
                        //多选题设置
                        final LinearLayout checkBox = new LinearLayout(this);
                        float density = RLIApplication.getMetrics().density;
                        FrameLayout.LayoutParams frLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        frLayoutParams.setMargins((int) (10 * density), 0, 0, 0);
                        checkBox.setLayoutParams(frLayoutParams);//设置你的宽高参数
                        checkBox.setPadding((int) (10 * density), (int) (10 * density), (int) (10 * density), (int) (10 * density));
                        // RadioGroup.VERTICAL serves here only as the orientation constant for a
                        // vertical LinearLayout.
                        checkBox.setOrientation(RadioGroup.VERTICAL);
                        checkBox.setTag(questionDetailBean.getID());
                        options.addView(checkBox);
                        List<QuestionOptionsBean> questionOptions = questionDetailBean.getQuestionOptions();
                        String optionID = "";
                        String[] IDs = null;
                        // Saved multiple-choice answers are comma-joined option IDs, so "a,c"
                        // splits into two IDs to check.
                        if (!userAnswers.isEmpty()) {
                            optionID = userID;
                            IDs = optionID.split(",");
                        }
                        for (int j = 0; j < questionOptions.size(); j++) {
                            final QuestionOptionsBean questionOption = questionOptions.get(j);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins((int) (5 * density), (int) (5 * density), (int) (5 * density), (int) (5 * density));
                            CheckBox button = new CheckBox(this);
                            button.setLayoutParams(layoutParams);
                            button.setText((char) (j + 65) + ". " + questionOption.getOption());
                            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_14));
                            button.setTextColor(Color.parseColor("#FF060641"));
                            button.setButtonDrawable(R.drawable.study_radio_btn);
                            button.setBackground(null);
                            button.setTag(questionOption.getID());
                            // The listener is attached before the saved checks are restored below.
                            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    String tag = (String) checkBox.getTag();
                                    String answerID = (String) buttonView.getTag();
                                    //分析多选题选择时的合并
                                    if (!multipleChoiceID.containsKey(tag)) {
                                        List<String> answers = new ArrayList<>();
                                        multipleChoiceID.put(tag, answers);
                                    }
                                    if (isChecked) {
                                        List<String> list = multipleChoiceID.get(tag);
                                        list.add(answerID);
                                    } else {
                                        List<String> list = multipleChoiceID.get(tag);
                                        // Removes by value, the first occurrence of this option
                                        // ID.
                                        list.remove(answerID);
                                    }
                                    // Rebuilds the comma-joined value from the list: checking a
                                    // and then c gives "a,c", unchecking a then gives "c", and
                                    // unchecking both removes the key.
                                    String answer = "";
                                    List<String> answerID1 = multipleChoiceID.get(tag);
                                    for (int k = 0; k < answerID1.size(); k++) {
                                        answer = answer + answerID1.get(k) + ",";
                                    }
                                    if (answer.length() > 0) {
                                        answer = answer.substring(0, answer.length() - 1);
                                    }
                                    selectAnswer.put(tag, answer);
                                    if (answer.length() == 0) {
                                        selectAnswer.remove(tag);
                                    }
                                    lastSelectSubject = tag;

                                }
                            });

                            // The listener is already attached, so restoring saved checks here
                            // also fills multipleChoiceID and selectAnswer in the saved order.
                            if (IDs != null) {
                                for (int k = 0; k < IDs.length; k++) {
                                    if (IDs[k].equals(questionOption.getID())) {
                                        button.setChecked(true);
                                    }
                                }
                            }
                            //设置RadioButton图片和文字的位置空半样
                            if (RLIApplication.getMetrics().widthPixels >= 720) {
                                button.setPadding((int) (RLIApplication.getMetrics().widthPixels * BUTTON_POSITION_BIGGESTWIDTH), 0, 0, 0);
                            } else {
                                button.setPadding((int) (RLIApplication.getMetrics().widthPixels * BUTTON_POSITION), 0, 0, 0);
                            }
                            if (!(hasSubmit == 0)) {
                                button.setEnabled(false);
                            }
                            // Unlike the radio buttons, these checkboxes stay clickable until the
                            // paper is submitted.
                            checkBox.addView(button);
                        }
                    }
                }
            } else {
                // On an unsuccessful response the question list is dropped and the summary panel
                // is shown again.
                opstionsLayout.removeAllViews();
                opstionsLayout.addView(pandectView);
            }
        }
    }

    /**
     * 设置正确答案
     */
    private void setQuestionAnswers(List<QuestionAnswersBean> questionAnswers, List<QuestionDetailBean> questionSubjects, TextView textView, int position) {
        for (QuestionAnswersBean answersBean : questionAnswers) {
            for (int i = 0; i < questionSubjects.size(); i++) {
                QuestionDetailBean detailBean = questionSubjects.get(i);
                if (detailBean.getQuestionType() == 1 && answersBean.getID().equals(detailBean.getID())) {
                    List<QuestionOptionsBean> options = detailBean.getQuestionOptions();
                    for (int j = 0; j < options.size(); j++) {
                        QuestionOptionsBean option = options.get(j);
                        String answerID = answersBean.getOptionID();
                        if (option.getID().equals(answerID)) {
                            // Logs the letter for every matched single-choice question, not just
                            // the one at position.
                            int sortNum = j;
                            LogUtils.logi("第" + i + "条题目的答案是: " + (char) (sortNum + 65));
                            if (i == position) {
                                textView.setText("正确答案是： " + (char) (sortNum + 65));
                            }
                            // Stops at the first option whose ID matches the correct answer.
                            break;
                        }
                    }
                }
            }

        }
    }


}
