/*
 * Shows a compass pointing toward a destination passed in as fragment arguments. newArg packs the
 * title, address and coordinates into a Bundle under the ARG_ keys that the annotated fields name.
 * onViewCreated hands the destination to the compass view and registers this fragment as its
 * listener. Each onSensorChange call then refreshes the distance and direction labels. The last
 * distance and direction name shown are kept so that unchanged readings skip the text updates.
 */
package com.nordavex.ptf.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.arellomobile.android.anlibsupport.inject.InjectArgument;
import com.arellomobile.android.anlibsupport.inject.InjectView;
import com.nordavex.ptf.R;
import com.nordavex.ptf.tablib.TabFragment;
import com.nordavex.ptf.view.CompassView;

public class CompassFragment extends TabFragment implements CompassView.CompassChangeListener {
	static final String ARG_LAT = "ArgLat";
	static final String ARG_LON = "ArgLon";
	static final String ARG_ADDRESS = "ArgAddress";
	static final String ARG_TITLE = "ArgTitle";
	@InjectArgument(ARG_LAT)
	private double mDestLat;
	@InjectArgument(ARG_LON)
	private double mDestLng;
	@InjectArgument(ARG_TITLE)
	private String mTitle;
	@InjectArgument(ARG_ADDRESS)
	private String mAddress;
	/**
	 * Last distance written to the label; zero means nothing has been shown yet, so the first
	 * reading always gets through the check in onSensorChange.
	 */
	private double mDistance;
	@InjectView(R.id.compass)
	private CompassView mCompass;
	@InjectView(R.id.text_distance)
	private TextView mDistanceText;
	@InjectView(R.id.text_angle)
	private TextView mDirectionText;
	@InjectView(R.id.text_title)
	private TextView mTitleText;
	@InjectView(R.id.text_address)
	private TextView mAddressText;
	/**
	 * Last direction label set; it starts null, so the first comparison in onSensorChange always
	 * differs and sets the text.
	 */
	private String mDirectionName;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.compass, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mCompass.setDestionation(mDestLat, mDestLng);
		mCompass.setCompassListener(this);
		// The title is uppercased with the locale of the current configuration; a null title from
		// the arguments would throw here.
		mTitleText.setText(mTitle.toUpperCase(getResources().getConfiguration().locale));
		mAddressText.setText(mAddress);
	}

	@Override
	public int getTitle() {
		// 0 is never a valid Android resource id, so no title string resource is given for this
		// tab.
		return 0;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	public static Bundle newArg(String title, String address, double lat, double lon) {
		Bundle arg = new Bundle();
		// The coordinates are autoboxed to Double and stored as Serializable values.
		arg.putSerializable(ARG_LAT, lat);
		arg.putSerializable(ARG_LON, lon);
		arg.putString(ARG_ADDRESS, address);
		arg.putString(ARG_TITLE, title);
		return arg;
	}

	@Override
	public void onSensorChange(float directionAngle, double distance) {
		// Readings can arrive while the fragment has no view, and the text views are only touched
		// when one exists.
		if (getView() != null) {
			// Only a change of more than 20 updates the label: with 500 stored, 515 leaves it at
			// 500, while 521 shows 521. The zero test lets the first reading through.
			if (Math.abs(distance - mDistance) > 20 || mDistance == 0) {
				mDistance = distance;
				// Above 1000 the value is divided by 1000 and shown with one decimal, so 2345
				// becomes 2.3 with the distanceMetrics string. 1000 itself and below are shown as
				// whole numbers with compassDistanceMetrics.
				if (mDistance > 1000)
					mDistanceText.setText(String.format("%.1f %s", mDistance / 1000,
							getString(R.string.distanceMetrics)));
				else
					mDistanceText.setText(String.format("%.0f %s", mDistance,
							getString(R.string.compassDistanceMetrics)));
			}

			// The angle is truncated toward zero. Below 23 in magnitude is north, and 23 to 77 is
			// north-west or north-east by sign. Within 22 of 90 or -90 is east or west, within 22 of
			// ±180 is south, and 23 to 77 from it is south-east or south-west by sign.
			int intDirection = (int) directionAngle;
			// The undefined label remains only when no range below matches, which happens for
			// magnitudes of 258 or more: 260 gives |180 - 260| = 80, which is not below 78.
			String newDirectionName = getAnLibActivity().getString(R.string.compass_undefined);
			if (Math.abs(intDirection) < 78) {
				if (Math.abs(intDirection) < 0 + 23)
					newDirectionName = getString(R.string.compass_north);
				else if (intDirection < 0)
					newDirectionName = getAnLibActivity().getString(R.string.compass_north_west);
				else
					newDirectionName = getAnLibActivity().getString(R.string.compass_north_east);
			} else
				// 90
				if (Math.abs(90 - intDirection) < 23)
					newDirectionName = getAnLibActivity().getString(R.string.compass_east);
				else
					// -90
					if (Math.abs(-90 - intDirection) < 23)
						newDirectionName = getAnLibActivity().getString(R.string.compass_west);
					else
						// 180
						if (Math.abs(180 - Math.abs(intDirection)) < 78) {
							// The magnitude makes 170 and -170 both south; for -150 the gap is 30,
							// not south, and the negative sign gives south-west.
							if (Math.abs(180 - Math.abs(intDirection)) < 0 + 23)
								newDirectionName = getAnLibActivity().getString(R.string.compass_south);
							else if (intDirection > 0)
								newDirectionName = getAnLibActivity().getString(R.string.compass_south_east);
							else
								newDirectionName = getAnLibActivity().getString(R.string.compass_south_west);
						}
			// Strings are compared so the label is rewritten only when the direction name actually
			// changes.
			if (!newDirectionName.equals(mDirectionName)) {
				mDirectionText.setText(newDirectionName);
				mDirectionName = newDirectionName;
			}
		}
	}

}
