/*
 * Shows a TimePickerDialog and reports the chosen time as a TimeInfo event. The newInstance
 * factories put hour, minute and the 24-hour flag into the arguments. onCreate reads them into
 * fields, filling any gap with the current time or DateUtils.is24, and onDialogCreate builds the
 * dialog from those fields. When the user confirms, onTimeSet packs the picked values into a
 * TimeInfo and passes it to dispatchDialogEvent under the TIME code.
 */
package com.arellomobile.android.anlibsupport.common;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import com.arellomobile.android.anlibsupport.app.AnLibDialogFragment;

import java.util.Calendar;

public class TimeDialogFragment extends AnLibDialogFragment implements TimePickerDialog.OnTimeSetListener {
	public static final String ARG_INITIAL_HOUR = "argCurrentHour";
	public static final String ARG_INITIAL_MINUTE = "argCurrentMinute";
	public static final String ARG_24H = "arg1224";

	public static class TimeInfo {
		/**
		 * Event code that onTimeSet sends along with its TimeInfo to dispatchDialogEvent.
		 */
		public static final int TIME = -10;

		public int hour;
		public int minute;
		public Calendar time;
	}

	private int mHour;
	private int mMinute;
	private boolean m24Hour;

	public TimeDialogFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both branches assign all three fields, so values given to the setters before onCreate
		// are replaced; call the setters after onCreate and before the dialog is built.
		Calendar curr = Calendar.getInstance();
		Bundle arguments = getArguments();
		if (arguments == null) {
			mHour = curr.get(Calendar.HOUR_OF_DAY);
			mMinute = curr.get(Calendar.MINUTE);
			m24Hour = DateUtils.is24(getActivity());
		} else {
			mHour = arguments.getInt(ARG_INITIAL_HOUR, curr.get(Calendar.HOUR_OF_DAY));
			mMinute = arguments.getInt(ARG_INITIAL_MINUTE, curr.get(Calendar.MINUTE));
			m24Hour = arguments.getBoolean(ARG_24H, DateUtils.is24(getActivity()));
		}
	}

	@Override
	protected Dialog onDialogCreate(Bundle savedInstanceState) {
		return new TimePickerDialog(getActivity(), getTheme(), this, mHour, mMinute, m24Hour);
	}

	public void setMinute(int minute) {
		mMinute = minute;
	}

	public void setHour(int hour) {
		mHour = hour;
	}

	public void set24H(boolean is24h) {
		m24Hour = is24h;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		TimeInfo info = new TimeInfo();
		info.hour = hourOfDay;
		info.minute = minute;

		// Starts from now, so the date, seconds and milliseconds stay at their current values;
		// picking 9:05 at 14:30:17 yields today at 09:05:17.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
		cal.set(Calendar.MINUTE, minute);

		info.time = cal;

		dispatchDialogEvent(TimeInfo.TIME, info);
	}

	public static TimeDialogFragment newInstance() {
		return new TimeDialogFragment();
	}

	public static TimeDialogFragment newInstance(boolean is24) {
		TimeDialogFragment frag = new TimeDialogFragment();

		Bundle args = new Bundle();
		args.putBoolean(ARG_24H, is24);
		frag.setArguments(args);

		return frag;
	}

	public static TimeDialogFragment newInstance(int hour, int minute, boolean is24) {
		TimeDialogFragment frag = new TimeDialogFragment();

		Bundle args = new Bundle();
		args.putInt(ARG_INITIAL_HOUR, hour);
		args.putInt(ARG_INITIAL_MINUTE, minute);
		args.putBoolean(ARG_24H, is24);
		frag.setArguments(args);

		return frag;
	}

	/**
	 * Leaves ARG_24H unset, so onCreate falls back to DateUtils.is24 for the activity.
	 */
	public static TimeDialogFragment newInstance(int hour, int minute) {
		TimeDialogFragment frag = new TimeDialogFragment();

		Bundle args = new Bundle();
		args.putInt(ARG_INITIAL_HOUR, hour);
		args.putInt(ARG_INITIAL_MINUTE, minute);
		frag.setArguments(args);

		return frag;
	}
}
