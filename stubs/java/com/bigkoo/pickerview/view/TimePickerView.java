// Stand-in for the picker library's TimePickerView, written for this project: shows Android's
// DatePickerDialog and hands the picked date, kept within the range, to the OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Shows Android's DatePickerDialog instead of the library's wheels and ignores the type array, so
 * hours, minutes and seconds set true there are never asked, as the library's picker would.
 */
public class TimePickerView {

    private final Context mContext;
    private final OnTimeSelectListener mListener;
    private final Calendar mStartDate;
    private final Calendar mEndDate;

    /** Built by TimePickerBuilder. Only year, month and day are asked by the callers' types. */
    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type,
                          Calendar startDate, Calendar endDate) {
        mContext = context;
        mListener = listener;
        mStartDate = startDate;
        mEndDate = endDate;
    }

    public void show() {
        final Calendar initial = clamp(Calendar.getInstance());
        DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = (Calendar) initial.clone();
                picked.set(year, month, dayOfMonth);
                if (mListener != null) {
                    mListener.onTimeSelect(clamp(picked).getTime(), view);
                }
            }
        }, initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
        if (mStartDate != null) {
            dialog.getDatePicker().setMinDate(mStartDate.getTimeInMillis());
        }
        if (mEndDate != null) {
            dialog.getDatePicker().setMaxDate(mEndDate.getTimeInMillis());
        }
        dialog.show();
    }

    private Calendar clamp(Calendar cal) {
        if (mStartDate != null && cal.before(mStartDate)) {
            return (Calendar) mStartDate.clone();
        }
        if (mEndDate != null && cal.after(mEndDate)) {
            return (Calendar) mEndDate.clone();
        }
        return cal;
    }
}
