/*
 * Shows a date picker dialog whose starting date comes from fragment arguments or setters,
 * optionally bounded by minimum and maximum times in epoch milliseconds, and reports the chosen
 * date as a dialog event. onCreate loads the arguments into the day, month, year and bound fields,
 * and onDialogCreate builds the dialog from those fields. From Honeycomb on, the platform picker
 * enforces the bounds itself. Below Honeycomb the starting date is clamped first, and a
 * DatePickerChangeDialog forwards each change to onDateChanged, which moves the picker back inside
 * the bounds. onDateSet packs the confirmed date into a DateInfo and dispatches it under the event
 * code DateInfo.DATE.
 */
package com.arellomobile.android.anlibsupport.common;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import com.arellomobile.android.anlibsupport.app.AnLibDialogFragment;

import java.util.Calendar;

public class DateDialogFragment extends AnLibDialogFragment implements DatePickerDialog.OnDateSetListener, DatePicker.OnDateChangedListener {
    /**
     * Payload sent with the DATE event; month is zero-based like Calendar.MONTH because it is
     * copied straight from the picker.
     */
    public static class DateInfo {
        public static final int DATE = -11;

        public int day;
        public int month;
        public int year;
        public Calendar date;
    }

    public static final String ARG_INITIAL_DAY = "argCurrentDay";
    public static final String ARG_INITIAL_MONTH = "argCurrentMonth";
    public static final String ARG_INITIAL_YEAR = "argCurrentYear";
    public static final String ARG_MIN_DATA = "argMinDate";
    public static final String ARG_MAX_DATA = "argMaxDate";

    /**
     * Initial picker date; onCreate always overwrites all three, so setDay, setMonth and setYear
     * only take effect when called after onCreate and before the dialog is built.
     */
    private int mDay;
    private int mMonth;
    private int mYear;
    /**
     * Boxed so that null means no bound; onCreate assigns them only when the matching argument key
     * is present, so values from setMinData or setMaxData survive unless an argument replaces
     * them.
     */
    private Long mMin;
    private Long mMax;

    public DateDialogFragment() {
        super();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Calendar curr = Calendar.getInstance();
        Bundle arguments = getArguments();
        if (arguments == null) {
            mDay = curr.get(Calendar.DAY_OF_MONTH);
            mMonth = curr.get(Calendar.MONTH);
            mYear = curr.get(Calendar.YEAR);
        } else {
            // Each missing key falls back separately; arguments holding only a day of 5 give the
            // 5th of the current month and year.
            mDay = arguments.getInt(ARG_INITIAL_DAY, curr.get(Calendar.DAY_OF_MONTH));
            mMonth = arguments.getInt(ARG_INITIAL_MONTH, curr.get(Calendar.MONTH));
            mYear = arguments.getInt(ARG_INITIAL_YEAR, curr.get(Calendar.YEAR));
            if (arguments.containsKey(ARG_MIN_DATA)) {
                mMin = arguments.getLong(ARG_MIN_DATA);
            }
            if (arguments.containsKey(ARG_MAX_DATA)) {
                mMax = arguments.getLong(ARG_MAX_DATA);
            }
        }
    }

    public void setDay(int day) {
        mDay = day;
    }

    public void setMonth(int month) {
        mMonth = month;
    }

    public void setYear(int year) {
        mYear = year;
    }

    @SuppressLint("NewApi")
    @Override
    protected Dialog onDialogCreate(Bundle savedInstanceState) {
        DatePickerDialog dialog;
        if (SdkVersionUtils.GE_HONEYCOMB) {
            dialog = new DatePickerDialog(getActivity(), getTheme(), this, mYear, mMonth, mDay);
            if (mMin != null) {
                dialog.getDatePicker().setMinDate(mMin);
            }
            if (mMax != null) {
                dialog.getDatePicker().setMaxDate(mMax);
            }
        } else {
            // Calendar.getInstance keeps the current time of day, so the comparison with the
            // bounds below also weighs hours and minutes, not only the date.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, mYear);
            cal.set(Calendar.MONTH, mMonth);
            cal.set(Calendar.DAY_OF_MONTH, mDay);
            if (mMin != null) {
                Calendar min = Calendar.getInstance();
                min.setTimeInMillis(mMin);
                // The clamped date is written back to the fields, so the dialog opens on the
                // bound, and a later rebuild of the dialog also starts from it.
                if (cal.before(min)) {
                    mYear = min.get(Calendar.YEAR);
                    mMonth = min.get(Calendar.MONTH);
                    mDay = min.get(Calendar.DAY_OF_MONTH);
                }
            }
            if (mMax != null) {
                Calendar max = Calendar.getInstance();
                max.setTimeInMillis(mMax);
                if (cal.after(max)) {
                    mYear = max.get(Calendar.YEAR);
                    mMonth = max.get(Calendar.MONTH);
                    mDay = max.get(Calendar.DAY_OF_MONTH);
                }
            }
            // This dialog reports every change, not only the final confirmation, so onDateChanged
            // can keep the picker inside the bounds.
            dialog = new DatePickerChangeDialog(getActivity(), getTheme(), this, mYear, mMonth, mDay);
            ((DatePickerChangeDialog) dialog).setOnDateChangeListener(this);
        }
        return dialog;
    }

    public void setMinData(long min) {
        mMin = min;
    }

    public void setMaxData(long max) {
        mMax = max;
    }

    @Override
    public void onDateChanged(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
        // Bounds are enforced here only below Honeycomb, because from Honeycomb on the picker's
        // own setMinDate and setMaxDate already limit it.
        if (!SdkVersionUtils.GE_HONEYCOMB) {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, monthOfYear);
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            if (mMin != null) {
                Calendar min = Calendar.getInstance();
                min.setTimeInMillis(mMin);
                if (cal.before(min)) {
                    // init resets the picker to the bound and registers the dialog as its change
                    // listener again, so the dialog keeps receiving later changes.
                    picker.init(
                            min.get(Calendar.YEAR),
                            min.get(Calendar.MONTH),
                            min.get(Calendar.DAY_OF_MONTH),
                            (DatePicker.OnDateChangedListener) getDialog());
                }
            }
            if (mMax != null) {
                Calendar max = Calendar.getInstance();
                max.setTimeInMillis(mMax);
                if (cal.after(max)) {
                    picker.init(
                            max.get(Calendar.YEAR),
                            max.get(Calendar.MONTH),
                            max.get(Calendar.DAY_OF_MONTH),
                            (DatePicker.OnDateChangedListener) getDialog());
                }
            }
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        DateInfo info = new DateInfo();
        info.day = dayOfMonth;
        info.month = monthOfYear;
        info.year = year;
        // Only year, month and day are replaced; the hour, minute and second of info.date are the
        // moment of confirmation.
        Calendar date = Calendar.getInstance();
        date.set(Calendar.YEAR, year);
        date.set(Calendar.MONTH, monthOfYear);
        date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        info.date = date;
        dispatchDialogEvent(DateInfo.DATE, info);
    }

    public static DateDialogFragment newInstance() {
        return new DateDialogFragment();
    }

    /**
     * The month is zero-based, since onCreate hands it to the picker unchanged, so March is passed
     * as 2.
     */
    public static DateDialogFragment newInstance(
            int day, int month, int year) {
        DateDialogFragment dialog = new DateDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_INITIAL_DAY, day);
        args.putInt(ARG_INITIAL_MONTH, month);
        args.putInt(ARG_INITIAL_YEAR, year);
        dialog.setArguments(args);
        return dialog;
    }

    public static DateDialogFragment newInstance(
            int day, int month, int year, Long minDate, Long maxDate) {
        DateDialogFragment dialog = new DateDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_INITIAL_DAY, day);
        args.putInt(ARG_INITIAL_MONTH, month);
        args.putInt(ARG_INITIAL_YEAR, year);
        // A null bound is simply left out of the arguments, so onCreate leaves that field null and
        // the picker stays open-ended on that side.
        if (minDate != null) {
            args.putLong(ARG_MIN_DATA, minDate);
        }
        if (maxDate != null) {
            args.putLong(ARG_MAX_DATA, maxDate);
        }
        dialog.setArguments(args);
        return dialog;
    }

    public static DateDialogFragment newInstance(
            int day, int month, int year, Calendar minDate, Calendar maxDate) {
        // getTimeInMillis is called on both calendars, so neither may be null; for a bound on one
        // side only, use the Long overload.
        return newInstance(
                day, month, year,
                Long.valueOf(minDate.getTimeInMillis()), Long.valueOf(maxDate.getTimeInMillis()));
    }
}
