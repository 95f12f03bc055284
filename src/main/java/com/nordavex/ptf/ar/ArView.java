/*
 * Rows are rebuilt in fillItems whenever the adapter changes or a new location arrives. They are
 * placed in onLayout from mLocation and mAzimuth. Sensor events update mAzimuth and request a
 * layout only. Location events refresh the adapter and rebuild every row. Listeners are registered
 * in onAttachedToWindow and removed in onDetachedFromWindow, so the view receives updates only
 * while attached.
 */
package com.nordavex.ptf.ar;

import android.content.Context;
import android.database.DataSetObserver;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.nordavex.ptf.R;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Shows the rows of an ArAdapter over the camera preview, each at the bearing of its item from
 * the device's location, turned by the device's heading (accelerometer and magnetic field), so an
 * item is on screen when the camera looks its way. Items farther than the radius (km) are hidden;
 * nearer items sit lower. Every location is passed to the adapter with updateGpsPosition, and a
 * tap on a row reports its position to the OnItemClickListener.
 */
public class ArView extends AdapterView<ArAdapter> implements SensorEventListener, LocationListener
{
	private ArAdapter mAdapter;
	/**
	 * Any data change, including invalidation, drops and recreates every row.
	 */
	private final DataSetObserver mObserver = new DataSetObserver()
	{
		@Override
		public void onChanged()
		{
			fillItems();
		}

		@Override
		public void onInvalidated()
		{
			fillItems();
		}
	};
	/**
	 * With no radius set, no item is hidden for its distance.
	 */
	private double mRadius = Double.MAX_VALUE;
	private Location mLocation;
	/**
	 * This is the horizontal angle, in degrees, that the view's width spans. Items outside half of
	 * it on either side are hidden.
	 */
	private final float mFieldOfView;
	private final int mItemMaxWidth;

	private final SensorManager mSensorManager;
	private final Sensor mAccelerometer;
	private final Sensor mMagneticField;
	/**
	 * Latest readings of each sensor; a heading is computed only once both are non-null.
	 */
	private float[] mGravity;
	private float[] mGeomagnetic;
	private final float[] mMatrixR = new float[9];
	private final float[] mMatrixCamera = new float[9];
	private final float[] mOrientation = new float[3];
	/**
	 * Degrees from getOrientation, -180..180. It stays 0 if either sensor is missing.
	 */
	private float mAzimuth = 0;

	private final LocationManager mLocationManager;

	public ArView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mFieldOfView = context.getResources().getInteger(R.integer.ar_field_of_view);
		mItemMaxWidth = context.getResources().getDimensionPixelSize(R.dimen.ar_item_max_width);
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mMagneticField = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Items farther than this many kilometres are not shown.
	 */
	public void setRadius(double radius)
	{
		mRadius = radius;
		// The radius affects only visibility in onLayout, so no rebuild is needed.
		requestLayout();
	}

	@Override
	public ArAdapter getAdapter()
	{
		return mAdapter;
	}

	@Override
	public void setAdapter(ArAdapter adapter)
	{
		if (mAdapter != null)
		{
			// Unregistering stops the old adapter's changes from rebuilding this view.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null)
		{
			mAdapter.registerDataSetObserver(mObserver);
			if (mLocation != null)
			{
				// A new adapter gets the current location at once, so its rows can show distances.
				mAdapter.updateGpsPosition(mLocation);
			}
		}
		fillItems();
	}

	@Override
	public View getSelectedView()
	{
		return null;
	}

	@Override
	public void setSelection(int position)
	{
	}

	/**
	 * Takes one row a position; child i is the row of position i. Rows are built only once the
	 * location is known, so that the adapter writes them with their distance.
	 */
	private void fillItems()
	{
		// Every row is removed, even when none will be added, so no stale rows remain without a
		// location.
		removeAllViewsInLayout();
		if (mAdapter != null && mLocation != null)
		{
			int count = mAdapter.getCount();
			for (int i = 0; i < count; i++)
			{
				// A null convertView means no recycling: each rebuild makes new views.
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null)
				{
					params = generateDefaultLayoutParams();
				}
				// The true argument stops each add from requesting its own layout. A single
				// request follows the loop.
				addViewInLayout(child, -1, params, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The width is capped at the smaller of the item limit and this view's width, and the
		// height is unbounded. For example, a 200px limit in a 480px view gives AT_MOST 200.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.min(mItemMaxWidth, getMeasuredWidth()), MeasureSpec.AT_MOST);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getChildCount(); i++)
		{
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		final int count = getChildCount();
		if (count == 0 || mLocation == null)
		{
			return;
		}
		final int width = right - left;
		final int height = bottom - top;
		final float[] distances = new float[count];
		final float[] angles = new float[count];
		// distanceBetween writes the distance in metres to index 0 and the initial bearing in
		// degrees to index 1.
		float[] results = new float[2];
		Integer[] shown = new Integer[count];
		int shownCount = 0;
		for (int i = 0; i < count; i++)
		{
			GeoPoint point = mAdapter.getItem(i);
			Location.distanceBetween(mLocation.getLatitude(), mLocation.getLongitude(), point.getLatitude(), point.getLongitude(), results);
			distances[i] = results[0];
			// Angle from the camera's heading to the item, -180..180, positive to the right.
			float angle = (results[1] - mAzimuth) % 360;
			// Java's % keeps the sign, so one wrap fixes the range. For example, a bearing of -170
			// with an azimuth of 170 gives -340, then 20.
			if (angle > 180)
			{
				angle -= 360;
			}
			else if (angle <= -180)
			{
				angle += 360;
			}
			angles[i] = angle;
			View child = getChildAt(i);
			// The distance is in metres and the radius in kilometres, hence the division. With a
			// field of view of 60, an item shows when |angle| <= 30.
			if (results[0] / 1000d <= mRadius && Math.abs(angle) <= mFieldOfView / 2f)
			{
				shown[shownCount++] = i;
				child.setVisibility(View.VISIBLE);
			}
			else
			{
				child.setVisibility(View.INVISIBLE);
				// Hidden rows get empty bounds, so they cannot keep old bounds.
				child.layout(0, 0, 0, 0);
			}
		}
		// The shown items are spread from the bottom (nearest) to the top (farthest).
		Arrays.sort(shown, 0, shownCount, new Comparator<Integer>()
		{
			@Override
			public int compare(Integer a, Integer b)
			{
				return Float.compare(distances[a], distances[b]);
			}
		});
		for (int rank = 0; rank < shownCount; rank++)
		{
			int i = shown[rank];
			View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			// Angle 0 centres the row. For example, width 1000, field of view 60 and angle 15 give
			// a centre of 750, and ±30 puts the centre on an edge.
			int x = (int) (width / 2f + angles[i] / mFieldOfView * width) - childWidth / 2;
			// Integer steps from the bottom (rank 0) to the top. For example, with 3 rows and
			// 600px of free height, rows sit at 600, 300 and 0; a single row is centred
			// vertically.
			int y = shownCount == 1 ? (height - childHeight) / 2
					: (height - childHeight) * (shownCount - 1 - rank) / (shownCount - 1);
			child.layout(x, y, x + childWidth, y + childHeight);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (mAdapter == null)
		{
			return false;
		}
		// Only the release is acted on. Returning true for every event keeps the gesture coming to
		// this view, so the UP follows the DOWN.
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			int x = (int) event.getX();
			int y = (int) event.getY();
			// The last drawn row is on top.
			for (int i = getChildCount() - 1; i >= 0; i--)
			{
				View child = getChildAt(i);
				// Hidden rows are skipped. Child index equals adapter position because fillItems
				// adds the rows in order.
				if (child.getVisibility() == View.VISIBLE && x >= child.getLeft() && x < child.getRight()
						&& y >= child.getTop() && y < child.getBottom())
				{
					performItemClick(child, i, mAdapter.getItemId(i));
					break;
				}
			}
		}
		return true;
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// A heading needs both sensors. Without either one, no listener is registered and items
		// are placed as if facing azimuth 0.
		if (mAccelerometer != null && mMagneticField != null)
		{
			mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
			mSensorManager.registerListener(this, mMagneticField, SensorManager.SENSOR_DELAY_UI);
		}
		Location last = null;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER })
		{
			if (mLocationManager.getProvider(provider) != null)
			{
				// Updates come at most every second and only after the device moves 1 metre.
				mLocationManager.requestLocationUpdates(provider, 1000, 1, this);
				Location location = mLocationManager.getLastKnownLocation(provider);
				// Of the providers' last fixes, the newest is kept.
				if (location != null && (last == null || location.getTime() > last.getTime()))
				{
					last = location;
				}
			}
		}
		if (last != null)
		{
			// The view starts from a known fix, so rows appear before the first update arrives.
			onLocationChanged(last);
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// One call removes this listener from both sensors.
		mSensorManager.unregisterListener(this);
		mLocationManager.removeUpdates(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		switch (event.sensor.getType())
		{
			case Sensor.TYPE_ACCELEROMETER:
				// The values are copied because the framework may reuse the event's array.
				mGravity = event.values.clone();
				break;
			case Sensor.TYPE_MAGNETIC_FIELD:
				mGeomagnetic = event.values.clone();
				break;
		}
		// getRotationMatrix returns false when the readings give no usable matrix. The last
		// azimuth is then kept.
		if (mGravity != null && mGeomagnetic != null
				&& SensorManager.getRotationMatrix(mMatrixR, null, mGravity, mGeomagnetic))
		{
			// The device is held upright with the camera forward: the heading is that of its -Z axis.
			SensorManager.remapCoordinateSystem(mMatrixR, SensorManager.AXIS_X, SensorManager.AXIS_Z, mMatrixCamera);
			SensorManager.getOrientation(mMatrixCamera, mOrientation);
			float azimuth = (float) Math.toDegrees(mOrientation[0]);
			// Changes under one degree are ignored, so sensor noise does not relayout on every
			// event.
			if (Math.abs(azimuth - mAzimuth) >= 1)
			{
				mAzimuth = azimuth;
				requestLayout();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	@Override
	public void onLocationChanged(Location location)
	{
		// A new location rebuilds every row, since the adapter may rewrite rows with new
		// distances.
		mLocation = location;
		if (mAdapter != null)
		{
			mAdapter.updateGpsPosition(location);
		}
		fillItems();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}

	@Override
	public void onProviderEnabled(String provider)
	{
	}

	@Override
	public void onProviderDisabled(String provider)
	{
	}
}
