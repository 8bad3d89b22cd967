/*
 * Shows a party member's report for a date range and reloads it from the server whenever the range
 * changes. The range lives in two shared DateBean fields that are written by the current-month and
 * current-year buttons or by the two month pickers. Each change then calls getMemberReport, which
 * sends a GET request with the user ID and both dates. The JSON reply is parsed into a
 * MemberReportBean, and setDataToView fills the score, progress bar, achievement list and visit
 * text from it. The pickers apply a new range only after thinkDate confirms that the end is not
 * before the start.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.AchievementListAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.DateBean;
import cn.com.torvivex.rlinfoplatform.beans.MemberReportBean;
import cn.com.torvivex.rlinfoplatform.common.BasePartyMemberActivity;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_member_report)
public class MemberReportActivity extends BasePartyMemberActivity {

    @ViewById(R.id.tv_report_score)
    TextView mScore;
    @ViewById(R.id.pb_report_progressBar)
    ProgressBar mScoreBar;
    @ViewById(R.id.tv_report_answerIntegral)
    TextView mAnswerIntegral;
    @ViewById(R.id.tv_report_baseIntegral)
    TextView mBaseIntegral;
    @ViewById(R.id.rv_report_achievement)
    RecyclerView mAchievementList;
    private AchievementListAdapter mAchievementAdapter;

    @ViewById(R.id.tv_report_contactCount)
    TextView mContactCount;
    @ViewById(R.id.tv_report_bindMassesCount)
    TextView mBindMassesCount;
    @ViewById(R.id.tv_report_workReplyCount)
    TextView mWorkReplyCount;
    @ViewById(R.id.tv_report_visitHouse)
    TextView mVisitHouse;
    @ViewById(R.id.tv_report_houseHolder)
    TextView mHouseHolder;
    @ViewById(R.id.tv_report_visitCount)
    TextView mVisitCount;


    @ViewById(R.id.tv_report_currMonth)
    TextView mCurrMonth;
    @ViewById(R.id.tv_report_currYear)
    TextView mCurrYear;
    @ViewById(R.id.tv_statistics_startDate)
    TextView mSelectStartDate;
    @ViewById(R.id.tv_statistics_endDate)
    TextView mSelectEndDate;

    /**
     * The report range sent with every request; getCurrMonth, getCurrYear and both picker
     * callbacks overwrite these in place through setDateBean.
     */
    protected DateBean mStartDate, mEndDate;


    @AfterViews
    void init() {

        initToolbar("我的汇报");
        // Both beans must exist before getCurrMonth runs, because setDateBean writes into them
        // rather than creating new ones.
        mStartDate = new DateBean();
        mEndDate = new DateBean();
        // Defaults the range to the current month and highlights that button; getCurrMonth also
        // issues its own report request.
        getCurrMonth();

        mAchievementAdapter = new AchievementListAdapter(R.layout.item_achievement);
        // The achievements scroll horizontally in a single row.
        mAchievementList.setLayoutManager(new LinearLayoutManager(this,OrientationHelper.HORIZONTAL,false));
        mAchievementList.setAdapter(mAchievementAdapter);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.no_achievement_layout, null);
        // When setNewData later supplies an empty list, the adapter shows this inflated
        // no-achievement view instead.
        mAchievementAdapter.setEmptyView(emptyView);

        // Runs after the adapter is attached, so setDataToView always finds mAchievementAdapter
        // set.
        getMemberReport();
    }

    private void getMemberReport() {

        // The dates go in through DateBean.toString, so the server sees whatever format that
        // method produces, including the day part that the on-screen yyyy-MM labels leave out.
        String httpParam = String.format("?appUserID=%s&beginDate=%s&endDate=%s",
                MyConfig.appUserID,mStartDate.toString(),mEndDate.toString());
        String url = RLIapi.HOST_PORT
                .concat("/Api/PartyMember/GetMemberReport")
                .concat(httpParam);
        LogUtils.logi("path =" + url);

        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        // A failed request is logged and the user is told; the views keep whatever
                        // they showed before.
                        LogUtils.logi("onError " + e.toString());
                        Toast.makeText(MemberReportActivity.this, "汇报加载失败，请检查网络后重试",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        LogUtils.logi("response =" + response);

                        // The reply is assumed to be a single JSON object matching
                        // MemberReportBean.
                        MemberReportBean memberReportBean =
                                JSON.parseObject(response, MemberReportBean.class);
                        LogUtils.logi("memberReportBean =" + memberReportBean.toString());

                        setDataToView(memberReportBean);
                    }
                });
    }

    private void setDataToView(MemberReportBean memberReportBean) {

        // The progress bar shows the answer points as a percentage of the total. For example, 30
        // of 120 gives (30 / 120f) * 100 = 25. The float cast keeps the division from truncating
        // to 0.
        int toTalIntegral = memberReportBean.getToTalIntegral();
        int answerIntegral = memberReportBean.getAnswerIntegral();
        mScore.setText(toTalIntegral + "");
        // With no answer points the bar is set straight to 0, which also skips the division.
        if (answerIntegral != 0) {
            int pengress = (int) ((answerIntegral / (float) toTalIntegral) * 100);
            mScoreBar.setProgress(pengress);
        } else {
            mScoreBar.setProgress(0);
        }
        mAnswerIntegral.setText(answerIntegral + "分");
        mBaseIntegral.setText(memberReportBean.getBaseIntegral() + "分");

        List<MemberReportBean.AchievementInfoBean> achievementInfoList =
                memberReportBean.getAchievementInfoList();
        // setNewData replaces the adapter's list, so achievements from an earlier range do not
        // remain.
        mAchievementAdapter.setNewData(achievementInfoList);

        mContactCount.setText(memberReportBean.getContactCount());
        mBindMassesCount.setText(memberReportBean.getBindMassesCount());
        mWorkReplyCount.setText(memberReportBean.getWorkReplyCount());

        mVisitHouse.setText("走访群众：" + memberReportBean.getVisitHouseCount() + "户");

        List<MemberReportBean.VisitHouseInfoBean> visitHouseInfoList =
                memberReportBean.getVisitHouseInfoList();
        // Two parallel texts are built, one of householders and one of visit counts. Their entries
        // are separated by a blank line so that the two views line up row by row. Two entries give
        // "A\n\nB" and "走访次数：3次\n\n走访次数：1次", and an empty list leaves both views blank.
        StringBuilder houseHolder = new StringBuilder();
        StringBuilder visitCount = new StringBuilder();
        for (int i = 0, j = visitHouseInfoList.size(); i < j; i++) {
            MemberReportBean.VisitHouseInfoBean visitHouseInfoBean = visitHouseInfoList.get(i);
            houseHolder.append(visitHouseInfoBean.HouseHolder);
            visitCount.append("走访次数：")
                    .append(visitHouseInfoBean.VisitCount)
                    .append("次");
            // The separator goes only between entries, so the last one has no trailing blank line.
            if(i != j - 1){
                houseHolder.append("\n\n");
                visitCount.append("\n\n");
            }
        }
        mHouseHolder.setText(houseHolder.toString());
        mVisitCount.setText(visitCount.toString());

    }

    /**
     * Builds a centered "all loaded" footer text view. Its padding is 10 dp converted to pixels
     * with the app's display density, so a density of 2.0 gives 20 px on each side.
     */
    public View getLoadedView() {

        DisplayMetrics metrics = RLIApplication.getMetrics();

        TextView textView = new TextView(this);
        textView.setText("已经全部加载完毕");
        textView.setPadding((int) (10 * metrics.density),
                (int) (10 * metrics.density),
                (int) (10 * metrics.density),
                (int) (10 * metrics.density));
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        return textView;
    }

    /**
     * Sets the range from the first to the last day of the current month, updates the labels and
     * button highlights, then reloads.
     */
    @Click(R.id.tv_report_currMonth)
    protected void getCurrMonth() {

        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM");
        Calendar cal = Calendar.getInstance();
        // Moving to day 1 before reading the start ensures that both beans describe the same month
        // as the calendar.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.getTime();
        mSelectStartDate.setText(dateFormater.format(cal.getTime()) + "");
        setDateBean(mStartDate, cal);

        // getActualMaximum gives the real length of this month (28 to 31), so the end date is the
        // month's last day.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        mSelectEndDate.setText(dateFormater.format(cal.getTime()));
        setDateBean(mEndDate, cal);

        // The selected preset gets the highlight background and the other preset the plain one;
        // the picker callbacks reset both to plain.
        mCurrMonth.setBackgroundResource(R.drawable.mistake_background);
        mCurrYear.setBackgroundResource(R.drawable.background3);

        //重新加载一遍
        getMemberReport();
    }

    /**
     * Same as getCurrMonth but over the whole year: day 1 of the year up to its last day, which is
     * 365 or 366 depending on the year.
     */
    @Click(R.id.tv_report_currYear)
    protected void getCurrYear() {
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM");
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_YEAR, 1);
        cal.getTime();
        mSelectStartDate.setText(dateFormater.format(cal.getTime()) + "");
        setDateBean(mStartDate, cal);

        cal.set(Calendar.DAY_OF_YEAR, cal.getActualMaximum(Calendar.DAY_OF_YEAR));
        mSelectEndDate.setText(dateFormater.format(cal.getTime()));
        setDateBean(mEndDate, cal);

        mCurrMonth.setBackgroundResource(R.drawable.background3);
        mCurrYear.setBackgroundResource(R.drawable.mistake_background);

        //重新加载一遍
        getMemberReport();
    }

    /**
     * Copies year, month and day from the calendar into the bean. Calendar.MONTH is zero-based, so
     * 1 is added; January (0) is stored as 1.
     */
    private void setDateBean(DateBean dateBean, Calendar cal) {

        int mYear = cal.get(Calendar.YEAR);
        int mMouth = cal.get(Calendar.MONTH) + 1;
        int mDay = cal.get(Calendar.DAY_OF_MONTH);
        dateBean.setYear(mYear);
        dateBean.setMouth(mMouth);
        dateBean.setDay(mDay);
    }

    /**
     * Returns false, and shows a toast, when the end date comes before the start. It compares the
     * year first, then the month, then the day, each only when the previous fields are equal. For
     * example, end month 3 against start month 4 in the same year is rejected, while equal dates
     * pass.
     */
    private boolean thinkDate() {
        boolean isBigger = true;
        if(mEndDate != null ){
            LogUtils.logi("mStartDate =" + mStartDate.toString());
            LogUtils.logi("mEndDate =" + mEndDate.toString());
            if (mEndDate.getYear() < mStartDate.getYear()) {
                Toast.makeText(this, "结束日期不能早于开始日期", Toast.LENGTH_SHORT).show();
                isBigger = false;
            } else if (mEndDate.getYear() == mStartDate.getYear()
                    && mEndDate.getMouth() < mStartDate.getMouth()) {
                Toast.makeText(this, "结束日期不能早于开始日期", Toast.LENGTH_SHORT).show();
                isBigger = false;
            } else if (mEndDate.getYear() == mStartDate.getYear()
                    && mEndDate.getMouth() == mStartDate.getMouth()
                    && mEndDate.getDay() < mStartDate.getDay()) {
                Toast.makeText(this, "结束日期不能早于开始日期", Toast.LENGTH_SHORT).show();
                isBigger = false;
            }
        }
        return isBigger;
    }

    /**
     * Opens a year-and-month picker. The chosen date is written into mStartDate before validation,
     * so a rejected choice still stays in the bean and in the label, but no reload happens.
     */
    @Click(R.id.tv_statistics_startDate)
    void selectStartTime() {

        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM");
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                setDateBean(mStartDate,cal);
                mSelectStartDate.setText(dateFormater.format(date));
                // A valid custom range matches neither preset, so both preset buttons lose their
                // highlight before the report is reloaded.
                if(thinkDate()){
                    mCurrMonth.setBackgroundResource(R.drawable.background3);
                    mCurrYear.setBackgroundResource(R.drawable.background3);
                    getMemberReport();
                }
            }
        }).setType(new boolean[]{true, true, false, false, false, false}).build();

        pvTime.show();
    }

    /**
     * Mirrors selectStartTime for the end date, and validates against the current mStartDate.
     */
    @Click(R.id.tv_statistics_endDate)
    void selectEndTime() {

        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM");
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                setDateBean(mEndDate, cal);

                // The label shows only year and month, although mEndDate also keeps the day taken
                // from the picked Date.
                mSelectEndDate.setText(dateFormater.format(date));
                if (thinkDate()) {
                    mCurrMonth.setBackgroundResource(R.drawable.background3);
                    mCurrYear.setBackgroundResource(R.drawable.background3);
                    getMemberReport();
                }
            }
        }).setType(new boolean[]{true, true, false, false, false, false}).build();

        pvTime.show();
    }


}
