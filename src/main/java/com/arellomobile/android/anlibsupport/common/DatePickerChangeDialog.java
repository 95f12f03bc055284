/*
 * Subclass of the platform date dialog that forwards every picker change to an optional second
 * listener.
 */
package com.arellomobile.android.anlibsupport.common;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * DatePickerDialog that also reports each change of the picker (every scroll step, not only the
 * final "set") to a listener.
 */
public class DatePickerChangeDialog extends DatePickerDialog {

    /**
     * Null until set, and while it is null nothing is forwarded.
     */
    private DatePicker.OnDateChangedListener mOnDateChangeListener;

    public DatePickerChangeDialog(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear,
            int dayOfMonth) {
        super(context, theme, callBack, year, monthOfYear, dayOfMonth);
    }

    public void setOnDateChangeListener(DatePicker.OnDateChangedListener listener) {
        mOnDateChangeListener = listener;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        // The dialog's own handling runs first, so the extra listener sees the change after the
        // dialog has reacted to it.
        super.onDateChanged(view, year, month, day);
        if (mOnDateChangeListener != null) {
            mOnDateChangeListener.onDateChanged(view, year, month, day);
        }
    }
}
