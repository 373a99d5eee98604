/*
 * A popup with year and month NumberPickers, opened on a given month and reporting the chosen
 * month as a Date. The two pickers hold the state between showAtLocation and the button click.
 * Submit builds a date at the start of the chosen month and passes it to the listener, if one is
 * set. Both buttons close the popup.
 */
package com.calrotra.pickerview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.calrotra.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择弹窗（年月）
 */
public class TimePopupWindow extends PopupWindow implements View.OnClickListener {

    public enum Type {
        YEAR_MONTH // 年月
    }

    /**
     * Inclusive bounds of the year picker.
     */
    private static final int START_YEAR = 1990, END_YEAR = 2100;

    private NumberPicker np_year;
    private NumberPicker np_month;
    private OnTimeSelectListener timeSelectListener;

    public TimePopupWindow(Context context, Type type) {
        super(context);
        View rootView = LayoutInflater.from(context).inflate(R.layout.pw_time, null);
        rootView.findViewById(R.id.btn_time_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.btn_time_submit).setOnClickListener(this);
        np_year = (NumberPicker) rootView.findViewById(R.id.np_year);
        np_year.setMinValue(START_YEAR);
        np_year.setMaxValue(END_YEAR);
        np_month = (NumberPicker) rootView.findViewById(R.id.np_month);
        // Months are shown 1 to 12, while Calendar counts them from 0, so values are shifted when
        // reading and writing.
        np_month.setMinValue(1);
        np_month.setMaxValue(12);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null transparent background, together with focusable and outside-touchable, lets a
        // touch outside the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.timepopwindow_anim_style);
    }

    /**
     * 弹出并停在date所在的年月
     */
    public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
        Calendar calendar = Calendar.getInstance();
        // A null date leaves the calendar at the current time, so the pickers open on the current
        // month.
        if (date != null) {
            calendar.setTime(date);
        }
        np_year.setValue(calendar.get(Calendar.YEAR));
        // Calendar's 0-based month becomes the picker's 1-based month: March, Calendar month 2,
        // shows as 3.
        np_month.setValue(calendar.get(Calendar.MONTH) + 1);
        showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_time_submit && timeSelectListener != null) {
            Calendar calendar = Calendar.getInstance();
            // Clearing zeroes every field first, so the result falls at midnight on day 1 of the
            // chosen month, not at the current time of day.
            calendar.clear();
            calendar.set(np_year.getValue(), np_month.getValue() - 1, 1);
            timeSelectListener.onTimeSelect(calendar.getTime());
        }
        // Runs for both buttons, so cancel simply closes the popup without a callback.
        dismiss();
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
