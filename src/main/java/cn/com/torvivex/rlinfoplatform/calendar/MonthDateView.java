/*
 * Draws one month as a grid of 7 columns and 6 rows and tracks the shown year, the month and the
 * selected day. Every change of selection goes through setSelectYearMonth, which drops the dot
 * list when the month changes and refreshes the two optional TextViews; the callers then call
 * invalidate to repaint. On touch, ACTION_DOWN stores the point, and an ACTION_UP within the touch
 * slop is mapped to a day by doClickAction, which selects that day and calls DateClick. Set the
 * dot list after moving to a month, since moving clears it.
 */
package cn.com.torvivex.rlinfoplatform.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.beans.LearnOverviewBean;

import java.util.Calendar;
import java.util.List;

 /*
 * 说明：学习情况中按月展示的日历控件，一行七天（星期日在第一列），
 * 有学习记录的日期下方画一个圆点，点击某一天选中它并回调 DateClick
 */
public class MonthDateView extends View {

    /**
     * Six rows always fit: the widest month needs 31 days plus up to 6 leading empty cells, which
     * is 37 and at most 42.
     */
    private static final int NUM_COLUMNS = 7;
    private static final int NUM_ROWS = 6;

    private DisplayMetrics mMetrics;
    private Paint mPaint;
    private int mDayColor = Color.parseColor("#000000");        //普通日期的颜色
    private int mSelectDayColor = Color.parseColor("#FFFFFF");  //选中日期的文字颜色
    private int mSelectBGColor = Color.parseColor("#13A4D3");   //选中日期的背景颜色
    private int mCurrentColor = Color.parseColor("#FF0000");    //今天的文字颜色
    private int mHasThingColor = Color.parseColor("#6B9E3F");   //有学习记录的圆点颜色
    private int mDaySize = 16;          //日期文字大小，单位 sp
    private int mRowHeight = 44;        //wrap_content 时每行的高度，单位 dp
    private int mCircleRadius = 3;      //圆点的半径，单位 dp

    /**
     * Today, read once when the view is created. Months are 0-based here, as in Calendar.
     */
    private int mCurrYear, mCurrMonth, mCurrDay;
    /**
     * The shown month and the selected day of it. mSelDay is 1-based.
     */
    private int mSelYear, mSelMonth, mSelDay;

    private TextView tv_date, tv_week;
    /**
     * Index 0 is day 1. Null means no dots are drawn, and it becomes null on every month change.
     */
    private List<LearnOverviewBean> daysHasThingList;
    private DateClick dateClick;

    /**
     * Distance in pixels that the pointer may move between down and up and still count as a tap.
     */
    private int mTouchSlop;
    private float mDownX, mDownY;

    public MonthDateView(Context context) {
        super(context);
        init();
    }

    public MonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mMetrics = getResources().getDisplayMetrics();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        Calendar calendar = Calendar.getInstance();
        mCurrYear = calendar.get(Calendar.YEAR);
        mCurrMonth = calendar.get(Calendar.MONTH);
        mCurrDay = calendar.get(Calendar.DATE);
        // mSelYear starts at 0, so this first call counts as a month change. The text views are
        // still null here, so setInfo writes nothing.
        setSelectYearMonth(mCurrYear, mCurrMonth, mCurrDay);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Only an exact height is kept; otherwise six rows of mRowHeight dp are used.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // For example, at density 2 the height is 6 × 44 × 2 = 528 px.
            heightSize = (int) (NUM_ROWS * mRowHeight * mMetrics.density);
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Float division keeps fractional cell sizes, so 7 columns fill the width without a gap at
        // the right edge.
        float columnSize = getWidth() / (float) NUM_COLUMNS;
        float rowSize = getHeight() / (float) NUM_ROWS;
        // Adds 1 because mSelMonth is 0-based and DateUtils takes months 1 to 12.
        int monthDays = DateUtils.getMonthDays(mSelYear, mSelMonth + 1);
        // Columns start on Sunday, so a month whose 1st is a Wednesday leaves three empty cells.
        int offset = DateUtils.getFirstDayWeek(mSelYear, mSelMonth + 1) - 1;

        mPaint.setTextSize(mDaySize * mMetrics.scaledDensity);
        // Ascent is negative, so this sum is negative. Subtracting half of it from centerY moves
        // the baseline down and centers the digits vertically in the cell.
        float fontHeight = mPaint.descent() + mPaint.ascent();
        for (int day = 1; day <= monthDays; day++) {
            // Cells are numbered from 0 across rows. With an offset of 2, day 10 is cell 11,
            // giving column 4 and row 1.
            int column = (day + offset - 1) % NUM_COLUMNS;
            int row = (day + offset - 1) / NUM_COLUMNS;
            float centerX = column * columnSize + columnSize / 2;
            float centerY = row * rowSize + rowSize / 2;
            String dayString = String.valueOf(day);

            if (day == mSelDay) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mSelectBGColor);
                // The circle fits the smaller cell side, less 2 dp, so it stays inside its cell
                // even when cells are not square.
                canvas.drawCircle(centerX, centerY, Math.min(columnSize, rowSize) / 2 - 2 * mMetrics.density, mPaint);
                mPaint.setColor(mSelectDayColor);
            } else if (mSelYear == mCurrYear && mSelMonth == mCurrMonth && day == mCurrDay) {
                mPaint.setColor(mCurrentColor);
            } else {
                mPaint.setColor(mDayColor);
            }
            // Subtracting half the text width centers the number horizontally on centerX.
            canvas.drawText(dayString, centerX - mPaint.measureText(dayString) / 2, centerY - fontHeight / 2, mPaint);

            // The list holds one entry per day from day 1, as the callers read it.
            if (daysHasThingList != null && day <= daysHasThingList.size()
                    && daysHasThingList.get(day - 1).getLearnStatus() == 1) {
                mPaint.setColor(mHasThingColor);
                // The dot sits 5 dp below the text baseline and uses the same centerX.
                canvas.drawCircle(centerX, centerY - fontHeight / 2 + 5 * mMetrics.density,
                        mCircleRadius * mMetrics.density, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Only a tap selects a day; a drag is ignored.
                if (Math.abs(event.getX() - mDownX) < mTouchSlop && Math.abs(event.getY() - mDownY) < mTouchSlop) {
                    // performClick runs any OnClickListener set on the view before the day is
                    // chosen.
                    performClick();
                    doClickAction(event.getX(), event.getY());
                }
                break;
        }
        // Returning true for every event, including ACTION_DOWN, makes the view keep receiving the
        // gesture, so ACTION_UP arrives here.
        return true;
    }

    /**
     * Selects the day under the point. Empty cells before the 1st or after the last day do nothing.
     */
    private void doClickAction(float x, float y) {
        // For example, with a width of 700, x = 350 gives column 3. With a height of 600, y = 150
        // gives row 1. With an offset of 2, day = 7 + 3 − 2 + 1 = 9.
        int column = (int) (x / (getWidth() / (float) NUM_COLUMNS));
        int row = (int) (y / (getHeight() / (float) NUM_ROWS));
        int offset = DateUtils.getFirstDayWeek(mSelYear, mSelMonth + 1) - 1;
        int day = row * NUM_COLUMNS + column - offset + 1;
        // A touch exactly on the right edge gives column 7 and is rejected. A touch on the bottom
        // edge gives row 6, which makes the day exceed the month length, so it is rejected too.
        if (column < NUM_COLUMNS && day >= 1 && day <= DateUtils.getMonthDays(mSelYear, mSelMonth + 1)) {
            setSelectYearMonth(mSelYear, mSelMonth, day);
            invalidate();
            if (dateClick != null) {
                dateClick.onClickDate();
            }
        }
    }

    /**
     * Changing the month drops the marks, which belong to the month shown before.
     */
    private void setSelectYearMonth(int year, int month, int day) {
        // The marks belong to the shown month, so they are dropped only when the year or the month
        // changes. Picking another day of the same month keeps them.
        if (year != mSelYear || month != mSelMonth) {
            daysHasThingList = null;
        }
        mSelYear = year;
        mSelMonth = month;
        mSelDay = day;
        setInfo();
    }

    /**
     * Writes the shown month, e.g. "2024年3月", and the week of the year of the selected day,
     * e.g. "第11周", into the text views.
     */
    private void setInfo() {
        if (tv_date != null) {
            tv_date.setText(mSelYear + "年" + (mSelMonth + 1) + "月");
        }
        if (tv_week != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            // WEEK_OF_YEAR follows the default locale's rules for the first day of the week.
            calendar.set(mSelYear, mSelMonth, mSelDay);
            tv_week.setText("第" + calendar.get(Calendar.WEEK_OF_YEAR) + "周");
        }
    }

    /**
     * 上一个月。选中的是月末时移到上个月的月末，否则保留日期（超出上个月天数时取月末）
     */
    public void onLeftClick() {
        int year = mSelYear;
        int month = mSelMonth - 1;
        // January wraps back to December of the previous year.
        if (month < 0) {
            year = year - 1;
            month = 11;
        }
        moveToMonth(year, month);
    }

    /**
     * 下一个月，日期的处理同 onLeftClick
     */
    public void onRightClick() {
        int year = mSelYear;
        int month = mSelMonth + 1;
        // December wraps forward to January of the next year.
        if (month > 11) {
            year = year + 1;
            month = 0;
        }
        moveToMonth(year, month);
    }

    private void moveToMonth(int year, int month) {
        int oldMonthDays = DateUtils.getMonthDays(mSelYear, mSelMonth + 1);
        int newMonthDays = DateUtils.getMonthDays(year, month + 1);
        int day = mSelDay;
        // From January 31 the selection moves to the last day of February. From January 30 it
        // moves to February 28 in a 28-day February. From February 28 in such a year it moves to
        // March 31, because the 28th was the month's last day.
        if (day == oldMonthDays || day > newMonthDays) {
            day = newMonthDays;
        }
        setSelectYearMonth(year, month, day);
        invalidate();
    }

    /**
     * 回到今天
     */
    public void setTodayToView() {
        setSelectYearMonth(mCurrYear, mCurrMonth, mCurrDay);
        invalidate();
    }

    /**
     * 设置显示年月和星期（周数）的 TextView
     */
    public void setTextView(TextView tv_date, TextView tv_week) {
        this.tv_date = tv_date;
        this.tv_week = tv_week;
        // Called here so the labels show the current month and week as soon as they are attached.
        setInfo();
    }

    /**
     * 传入当月每一天的学习情况，LearnStatus 为 1 的日期画圆点
     */
    public void setDaysHasThingList(List<LearnOverviewBean> daysHasThingList) {
        // Moving to another month sets this back to null, so call it after each change of month.
        this.daysHasThingList = daysHasThingList;
        invalidate();
    }

    public void setmSelectBGColor(int mSelectBGColor) {
        this.mSelectBGColor = mSelectBGColor;
        // Repaints right away with the new color.
        invalidate();
    }

    public void setmSelectDayColor(int mSelectDayColor) {
        this.mSelectDayColor = mSelectDayColor;
        invalidate();
    }

    /**
     * 选中的日期，从 1 开始
     */
    public int getmSelDay() {
        return mSelDay;
    }

    /**
     * The callback fires after the new day is selected and a repaint is requested, so getmSelDay
     * already returns the tapped day.
     */
    public void setDateClick(DateClick dateClick) {
        this.dateClick = dateClick;
    }

    /**
     * 点击日期的回调
     */
    public interface DateClick {
        void onClickDate();
    }
}
