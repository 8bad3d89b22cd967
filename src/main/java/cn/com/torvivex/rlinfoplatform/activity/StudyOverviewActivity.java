/*
 * Shows a member's monthly study record on a calendar and lets them review answered questions,
 * either for a tapped day or for all right or all wrong answers in the month. Startup, the month
 * arrows and the today button set the shared mYear, mCurrMonth and mDay fields, then request the
 * month's summary counts and per-day list from the server. The per-day list feeds the calendar and
 * is indexed by the tapped day to fetch that day's questions. The summary text holds clickable
 * right and wrong counts that fetch the month's questions by outcome. Both question fetches store
 * the reply in mQuestionBean and rebuild the read-only question views through setDataToView.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.LearnOverviewBean;
import cn.com.torvivex.rlinfoplatform.beans.MemberStudyQuestionBean;
import cn.com.torvivex.rlinfoplatform.beans.NewQuestionDetailBean;
import cn.com.torvivex.rlinfoplatform.beans.NewQuestionOptionsBean;
import cn.com.torvivex.rlinfoplatform.beans.OverviewBean;
import cn.com.torvivex.rlinfoplatform.calendar.DateUtils;
import cn.com.torvivex.rlinfoplatform.calendar.MonthDateView;
import cn.com.torvivex.rlinfoplatform.common.BasePartyMemberActivity;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_study_overview)
public class StudyOverviewActivity extends BasePartyMemberActivity {
    /**
     * Calendar widget that draws the month, marks days from the per-day list and reports the
     * tapped day back to this activity.
     */
    private MonthDateView monthDateView;
    private TextView tv_today;
    private FrameLayout fl_left;
    private FrameLayout fl_right;
    /**
     * Month number counted from 1 (Calendar.MONTH plus one), so 12 is December; it is sent in
     * request dates exactly like this.
     */
    private int mCurrMonth = 0;
    private int mYear;
    private int mDay;
    /**
     * One entry per day of the shown month, read by day number minus one; it is null until a
     * successful month reply arrives.
     */
    private List<LearnOverviewBean> learnOverviewBeans;
    /**
     * Last question reply from either the day fetch or the right/wrong fetch, whichever answered
     * last; setDataToView reads only this field.
     */
    private MemberStudyQuestionBean mQuestionBean;
    private int mQuestionNum; //题目数量
    /**
     * Taken once at startup, so the today button returns to the date the activity was created, not
     * to the current clock.
     */
    private Calendar localCalendar;

    private LayoutInflater mInflater;
    private LinearLayout opstionsLayout; //题目布局

    /**
     * Maps a question's ID, taken from its RadioGroup tag, to the option ID of the checked
     * RadioButton.
     */
    private Map<String, String> selectAnswer; //选择的答案
    private Map<String, List<String>> multipleChoiceID;

    // 通过屏幕宽度判断位置
    private final double BUTTON_POSITION = 0.1;
    /**
     * Left padding of option buttons as a share of screen width; the smaller share is used on
     * screens 720 px wide or more.
     */
    private final double BUTTON_POSITION_BIGGESTWIDTH = 0.03;

    private String lastSelectSubject = "";

    private TextView summarize; //总结
    private TextView mTitle;

    /**
     * Runs once the layout is bound; views are found first because the listeners and requests
     * below write into them, and the date fields are set before any request because the request
     * URLs are built from them.
     */
    @AfterViews
    void init() {
        initViews();
        localCalendar = Calendar.getInstance();
        mYear = localCalendar.get(Calendar.YEAR);
        mCurrMonth = localCalendar.get(Calendar.MONTH)+1;
        mDay = localCalendar.get(Calendar.DATE);
        selectAnswer = new HashMap<>();
        multipleChoiceID = new HashMap<>();
        mInflater = LayoutInflater.from(this);

        // The two month requests are independent, so their replies may arrive in either order.
        getPandectDate();
        getLearnOverviewDate();
        setOnlistener();
    }

    private void initViews() {
        initToolbar("学习情况");
        fl_left = (FrameLayout) findViewById(R.id.fl_overview_left);
        fl_right = (FrameLayout) findViewById(R.id.fl_overview_right);
        monthDateView = (MonthDateView) findViewById(R.id.monthDateView);
        monthDateView.setmSelectBGColor(Color.parseColor("#FFEDA5"));
        monthDateView.setmSelectDayColor(getResources().getColor(R.color.party_member_main_color));
        TextView tv_date = (TextView) findViewById(R.id.tv_overview_date_text);
        TextView tv_week = (TextView) findViewById(R.id.tv_overview_week_text);
        tv_today = (TextView) findViewById(R.id.tv_overview_today);
        summarize = (TextView) findViewById(R.id.tv_overview_summarize);
        // Without a link movement method the right/wrong counts later appended as ClickableSpans
        // would draw but not react to taps.
        summarize.setMovementMethod(LinkMovementMethod.getInstance());
        monthDateView.setTextView(tv_date, tv_week);
        opstionsLayout = (LinearLayout)findViewById(R.id.ll_overview_questions);

        monthDateView.setDateClick(new MonthDateView.DateClick() {
            @Override
            public void onClickDate() {
                // Day of the month picked in the calendar; 0 is treated as no selection.
                int selDay = monthDateView.getmSelDay();
                LogUtils.logi("选择的日期"+ selDay + "  列表大小"+(learnOverviewBeans == null ? 0 : learnOverviewBeans.size()));
                // The day is used as a 1-based index into the month list, so it must lie between 1
                // and the list size, e.g. day 5 in a list of 31 reads entry 4.
                if(learnOverviewBeans!=null && selDay <= learnOverviewBeans.size() && selDay != 0) {
                    // The entry supplies the exact date string the server expects for that day's
                    // question detail request.
                    LearnOverviewBean learnOverviewBean = learnOverviewBeans.get(selDay - 1);
                    getOverviewData(learnOverviewBean.getDeteTimeOfLearn());
                }
            }
        });
    }

    private void setOnlistener() {
        fl_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The calendar moves its own view first; the fields below track it so the next
                // requests ask for the same month.
                monthDateView.onLeftClick();
                // January steps back to December of the previous year. If the selected day is the
                // last day of the month, it moves to the last day of the target month, e.g. 31
                // March becomes 28 February in a non-leap year; a day the target month lacks
                // becomes its last day, e.g. 30 March becomes 29 February 2024.
                if(mCurrMonth == 1) {
                    mYear=mYear-1;
                    mCurrMonth=12;
                } else if(DateUtils.getMonthDays(mYear,mCurrMonth) == mDay) {
                    mCurrMonth = mCurrMonth-1;
                    mDay = DateUtils.getMonthDays(mYear,mCurrMonth);
                } else {
                    mCurrMonth = mCurrMonth-1;
                    mDay = Math.min(mDay, DateUtils.getMonthDays(mYear,mCurrMonth));
                }
                getPandectDate();
                getLearnOverviewDate();
            }
        });

        fl_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthDateView.onRightClick();
                // December steps forward to January of the next year. A month-end day stays at
                // month end, e.g. 31 January becomes 28 February in a non-leap year, and so does
                // a day February lacks, e.g. 30 January.
                if(mCurrMonth == 12) {
                    mYear=mYear+1;
                    mCurrMonth=1;
                } else if(DateUtils.getMonthDays(mYear,mCurrMonth) == mDay ) {
                    mCurrMonth = mCurrMonth+1;
                    mDay = DateUtils.getMonthDays(mYear,mCurrMonth);
                } else {
                    mCurrMonth = mCurrMonth+1;
                    mDay = Math.min(mDay, DateUtils.getMonthDays(mYear,mCurrMonth));
                }
                getPandectDate();
                getLearnOverviewDate();
            }
        });

        tv_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset from the calendar captured at startup, matching what setTodayToView shows.
                mYear = localCalendar.get(Calendar.YEAR);
                mCurrMonth = localCalendar.get(Calendar.MONTH)+1;
                mDay = localCalendar.get(Calendar.DATE);
                monthDateView.setTodayToView();
                getPandectDate();
                getLearnOverviewDate();
            }
        });
    }

    public void getLearnOverviewDate() {
        // Monthly list is always asked for from the first of the month, with the month not
        // zero-padded, e.g. 2024-3-01.
        String dateTime = mYear+"-"+mCurrMonth+"-"+"01";
        // Cleared before the request so taps on the new month's days are ignored until its own
        // list arrives, instead of reading the old month's entries.
        learnOverviewBeans = null;
        String params = String.format("?appUserID=%s&dateTime=%s", MyConfig.appUserID, dateTime);
        String path = RLIapi.HOST_PORT.concat("/Api/PartyMember/GetMemberLearnMonthData").concat(params);

        LogUtils.logi("path ="+path);

        OkHttpUtils.get()
                .url(path)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        LogUtils.logi("onError");
                    }

                    @Override
                    public void onResponse(String die, int i) {
                        LogUtils.logi("返回的信息是"+die);
                        JSONObject jsonObject = JSON.parseObject(die);
                        Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                        // Only a successful reply sets learnOverviewBeans. Otherwise the list
                        // stays null and day taps are ignored.
                        if(isSuccess){
                            learnOverviewBeans = JSONArray.parseArray(jsonObject.getString("MemberLearnMonthDataList"),LearnOverviewBean.class);
                            // Hands the same list to the calendar so it can mark the days that
                            // have a record.
                            monthDateView.setDaysHasThingList(learnOverviewBeans);
                        }
                    }
                });
    }

    public void getPandectDate() {
        // Unlike the monthly list, the count request carries the selected day, e.g. 2024-3-15.
        String dateTime = mYear+"-"+mCurrMonth+"-"+mDay;
        String params = String.format("?appUserID=%s&dateTime=%s", MyConfig.appUserID, dateTime);
        String path = RLIapi.HOST_PORT.concat("/Api/PartyMember/GetMemberLearnMonthCount").concat(params);

        LogUtils.logi("path ="+path);

        OkHttpUtils.get()
                .url(path)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        LogUtils.logi("onError");
                    }
                    @Override
                    public void onResponse(String die, int i) {
                        OverviewBean overviewBean = JSON.parseObject(die,OverviewBean.class);
                        // Cleared first because the text below is built with append; without it
                        // each month change would add another summary after the last.
                        summarize.setText("");

                        String trues = "答对"+overviewBean.getAnswerTrueCount()+"题";
                        SpannableString clickString = new SpannableString(trues);
                        clickString.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // Pads the month to two digits for this request, so March becomes
                                // 03 and the search time reads 2024-03.
                                DecimalFormat mFormat = new DecimalFormat("00");
                                // The year and month are read when the link is tapped, not when
                                // the reply arrived, so they follow any later month change; 1 asks
                                // for correctly answered questions and 0, below, for wrong ones.
                                getTrueAndWrongAnswer(mYear+"-"+mFormat.format(mCurrMonth), 1);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(Color.parseColor("#6082FF"));
                                ds.setUnderlineText(true);
                            }
                        }, 0, trues.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        String mistakes = "答错"+overviewBean.getAnswerFalseCount()+"题";
                        SpannableString clickString2 = new SpannableString(mistakes);
                        clickString2.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                DecimalFormat mFormat = new DecimalFormat("00");
                                getTrueAndWrongAnswer(mYear+"-"+mFormat.format(mCurrMonth), 0);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(Color.parseColor("#FF4C15"));
                                ds.setUnderlineText(true);
                            }
                        }, 0, mistakes.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Resulting text reads like 本月共回答20天，答对15题，答错5题，未答11天, with only the two
                        // counts underlined and clickable.
                        summarize.append("本月共回答"+overviewBean.getDayOfAnswer()+"天，");
                        summarize.append(clickString);
                        summarize.append("，");
                        summarize.append(clickString2);
                        summarize.append("，未答"+overviewBean.getDayOfNoAnswer()+"天");
                    }
                });
    }

    private void getOverviewData(String date) {
        String params = String.format("?appUserID=%s&dateTime=%s", MyConfig.appUserID, date);
        String path = RLIapi.HOST_PORT.concat("/Api/PartyMember/GetMemberLearnQuestionDetail").concat(params);

        LogUtils.logi("path ="+path);

        OkHttpUtils.get()
                .url(path)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        LogUtils.logi("onError"+e.toString());
                    }
                    @Override
                    public void onResponse(String die, int i) {
                        // Both this and the right/wrong request write mQuestionBean, so the view
                        // shows whichever reply was handled last.
                        mQuestionBean = JSON.parseObject(die, MemberStudyQuestionBean.class);
                        setDataToView();
                    }
                });
    }

    /**
     * 0 错误  ，1:正确
     * @param isAnswerTrue
     */
    private void getTrueAndWrongAnswer(String date, int isAnswerTrue){
        // isAnswerTrue is inserted as a number, so the query carries isAnswerTrue=1 or
        // isAnswerTrue=0.
        String params = String.format("?appUserID=%s&isAnswerTrue=%d&searchTime=%s", MyConfig.appUserID,isAnswerTrue,date);
        String path = RLIapi.HOST_PORT.concat("/Api/PartyMember/GetAnswerQuestionList").concat(params);

        LogUtils.logi("path ="+path);

        OkHttpUtils.get()
                .url(path)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        LogUtils.logi("onError"+e.toString());
                    }
                    @Override
                    public void onResponse(String die, int i) {
                        mQuestionBean = JSON.parseObject(die, MemberStudyQuestionBean.class);
                        setDataToView();
                    }
                });
    }

    private void setDataToView() {
        // A missing or failed reply returns early and leaves the previously drawn questions on
        // screen.
        if (mQuestionBean == null || !(mQuestionBean.isSuccess())) {
            return ;
        } else {
            mQuestionBean.getEffectiveBeginTime();
            mQuestionBean.getEffectiveEndTime();
            List<NewQuestionDetailBean> questionSubjects = mQuestionBean.getLstMemberLearnQuestionSubject();
            if (questionSubjects == null) {
                questionSubjects = new ArrayList<>();
            }
            mQuestionBean.getStatus();
            // A null subject list is replaced by an empty one, so the count is 0 and the loop
            // below draws nothing after the old views are cleared.
            mQuestionNum = questionSubjects.size();

            // Old question views are removed before the new ones are inflated, so a second fetch
            // replaces rather than appends.
            opstionsLayout.removeAllViews();
            Resources resources = getResources();

            for (int i=0;i < questionSubjects.size();i++) {
                // One item layout per question, numbered from 1 in its title; mTitle ends up
                // holding the last question's title view.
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

                // The user's answer and the correct answer are both option IDs, so plain string
                // equality decides which of the two markers appears.
                answer.setVisibility(View.VISIBLE);
                if(userAnswer.equals(questionAnswer)){
                    answerRight.setVisibility(View.VISIBLE);
                } else {
                    answerWrong.setVisibility(View.VISIBLE);
                }
                String title = questionDetailBean.getTitle();

                mTitle.setText((i + 1) +". "+title);

                int questionType = questionDetailBean.getQuestionType();

                // Only questionType 1 gets its options drawn; other types show only the title,
                // markers and whatever the item layout holds.
                if (questionType == 1) {
                    // 单选
                    RadioGroup radioGroup = new RadioGroup(this);
                    final float scale = RLIApplication.getMetrics().density;
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    int padding_10 = (int) resources.getDimension(R.dimen.padding_10);
                    layoutParams.setMargins(padding_10, 0, 0, 0);

                    radioGroup.setLayoutParams(layoutParams);
                    radioGroup.setPadding(padding_10, padding_10, padding_10, padding_10);
                    radioGroup.setOrientation(RadioGroup.VERTICAL);
                    // The question ID is stored on the group so the change listener can tell which
                    // question an option belongs to.
                    radioGroup.setTag(questionDetailBean.getID());
                    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            // A checked-id above 0 means a real button; the option ID is read from
                            // that button's tag and stored against the question ID.
                            if (i > 0) {
                                String subjectID = (String)radioGroup.getTag();
                                String optionID = (String)(findViewById(i).getTag());
                                selectAnswer.put(subjectID, optionID);
                            }
                        }
                    });

                    options.addView(radioGroup);

                    List<NewQuestionOptionsBean> questionOptions = questionDetailBean.getLstQuestionOptions();
                    // Sorts the option list in place by the bean's own ordering before labels are
                    // assigned by position.
                    Collections.sort(questionOptions);
                    for (int j = 0; j < questionOptions.size(); j++) {
                        NewQuestionOptionsBean questionOption = questionOptions.get(j);
                        RadioGroup.LayoutParams btnParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                        int padding_5 = (int) resources.getDimension(R.dimen.padding_5);
                        btnParams.setMargins(padding_5, padding_5, padding_5, padding_5);

                        RadioButton btn = new RadioButton(this);
                        btn.setLayoutParams(btnParams);
                        // Labels run A, B, C… from the position after sorting: 65 is the character
                        // code of A, so j = 2 gives C.
                        btn.setText((char)(65 + j) + ". " + questionOption.getOptionContent());
                        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_14));
                        btn.setTextColor(Color.parseColor("#FF060641"));
                        // Hides the standard radio circle; the option's marker is drawn as a left
                        // compound drawable instead.
                        btn.setButtonDrawable(android.R.color.transparent);
                        Drawable drawable = getResources().getDrawable(R.drawable.study_radio_btn);
                        // setCompoundDrawables draws nothing for a drawable without bounds, so the
                        // bounds are set to its minimum size first.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        btn.setCompoundDrawables(drawable, null, null,null);
                        btn.setCompoundDrawablePadding(15);
                        btn.setBackgroundResource(R.drawable.study_option_background);
                        String id = questionOption.getID();
                        btn.setTag(id);

                        // The user's own choice is shown checked; if it is not the correct option
                        // its marker and background switch to the wrong-answer style.
                        if(userAnswer.equals(id)){
                            btn.setChecked(true);
                            if(!questionAnswer.equals(id)){
                                Drawable wrong = resources.getDrawable(R.mipmap.study_wrong);
                                wrong.setBounds(0, 0, wrong.getMinimumWidth(), wrong.getMinimumHeight());
                                btn.setCompoundDrawables(wrong, null, null,null);
                                btn.setBackgroundResource(R.drawable.study_mistake_background);
                            }
                        }

                        // The correct-answer letter comes from sortNum rather than the loop
                        // position, e.g. sortNum 2 gives C.
                        if(questionAnswer.equals(id)){
                            int sortNum = questionOption.getSortNum();
                            trueAnswer.setText("正确答案是： "+ (char)(65+sortNum));
                        }
                        // Left padding scales with screen width: 1080 px gives 1080 × 0.03 = 32
                        // px, while 480 px gives 480 × 0.1 = 48 px; top and bottom are 10 dp, e.g.
                        // 20 px at density 2. It is set after the background so the background's
                        // padding does not replace it.
                        if (RLIApplication.getMetrics().widthPixels >= 720) {
                            btn.setPadding((int)(RLIApplication.getMetrics().widthPixels * BUTTON_POSITION_BIGGESTWIDTH), (int)(10 * scale), 0, (int)(10 * scale));
                        } else {
                            btn.setPadding((int)(RLIApplication.getMetrics().widthPixels * BUTTON_POSITION), (int)(10 * scale), 0, (int)(10 * scale));
                        }
                        // Buttons are disabled so the user can review past answers but not change
                        // them.
                        btn.setEnabled(false);
                        radioGroup.addView(btn);
                    }
                }
            }
        }
    }
}
