/*
 * Draws a compass whose scale turns with the device heading and whose arrow points toward a set
 * destination. init reads three drawables from XML, starts a one-time location lookup whose result
 * becomes the origin, and gets the accelerometer and magnetometer; these sensors are listened to
 * only while the view is attached. Each sensor event recomputes the heading. When the heading has
 * moved by more than one degree, the event stores it and, once the location is known, also sets
 * the arrow angle and notifies the listener, then redraws. onDraw rotates the scale and the arrow
 * about the center and draws the glass on top, unrotated.
 */
package com.nordavex.ptf.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.nordavex.ptf.R;
import com.nordavex.ptf.utils.LocationUtils;

public class CompassView extends View implements SensorEventListener {

    private static final int ANGLE_ACCURACY = 1;
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private Sensor mMagneticField;
    private float[] mValuesAccelerometers;
    private float[] mValuesMagneticFields;
    private float[] mMatrixR;
    private float[] mMatrixI;
    private float[] mMatrixValues;
    private double mLatDest;
    private double mLongDest;
    private Location mMyLocation;
    private Location mDestination;
    private float mDirection = 0;
    private float mAzimuth = 0;
    //drawable
    private Drawable mArrow;
    private Drawable mScale;
    private Drawable mGlass;
    private CompassChangeListener mListener;


    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CompassView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.Compass);
        try {
            // Drawables are read by attribute index (0 arrow, 1 scale, 2 glass); onLayout and
            // onDraw use all three, so each must be set in XML.
            mArrow = arr.getDrawable(0);
            mScale = arr.getDrawable(1);
            mGlass = arr.getDrawable(2);
        } catch (Exception e) {
            throw new RuntimeException("Error Compass init", e);
        } finally {
            arr.recycle();
        }

        LocationUtils.getLocation(getContext(), new LocationUtils.LocationUtilsListener() {

            @Override
            public void onLocationFoundError() {
                Toast.makeText(getContext(), R.string.your_location_not_found, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLocationFound(Location location) {
                mMyLocation = location;
                // The destination copies the fix, reset() clears it, and it then takes the stored
                // coordinates; if setDestionation has not been called yet, these are 0, 0 until it
                // is.
                mDestination = new Location(mMyLocation);
                mDestination.reset();
                mDestination.setLatitude(mLatDest);
                mDestination.setLongitude(mLongDest);
            }

        });

        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mMagneticField = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        mValuesAccelerometers = new float[3];
        mValuesMagneticFields = new float[3];

        mMatrixR = new float[9];
        mMatrixI = new float[9];
        mMatrixValues = new float[3];

    }

    public void setDestionation(double lat, double lng) {
        mLatDest = lat;
        mLongDest = lng;
        // Before a fix exists, only the stored values change, and the location callback applies
        // them later.
        if (mDestination != null) {
            mDestination.setLatitude(lat);
            mDestination.setLongitude(lng);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        // The view is always square, using the smaller offered size; for example, 480 by 800 gives
        // 480 by 480.
        if (heightSize > widthSize) {
            setMeasuredDimension(widthSize, widthSize);
        } else {
            setMeasuredDimension(heightSize, heightSize);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        mScale.setBounds(0, 0, r - l, b - t);
        mArrow.setBounds(0, 0, r - l, b - t);
        mGlass.setBounds(0, 0, r - l, b - t);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The glass is drawn last so that it covers the rotated scale and arrow.
        canvas.save();
        canvas.rotate(mAzimuth, getWidth() / 2, getHeight() / 2);
        mScale.draw(canvas);
        canvas.restore();

        canvas.save();
        canvas.rotate(mDirection, getWidth() / 2, getHeight() / 2);
        mArrow.draw(canvas);
        canvas.restore();
        mGlass.draw(canvas);
    }

    /**
     * Sets both angles directly; the next sensor event that passes the threshold overwrites them.
     */
    public void setDirection(float azimuth, float direction) {
        mAzimuth = azimuth;
        mDirection = direction;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(this, mMagneticField, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mSensorManager.unregisterListener(this, mAccelerometer);
        mSensorManager.unregisterListener(this, mMagneticField);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // Each sensor updates only its own array, and the matrix uses the latest reading
                // of each. Until both sensors have reported, a zero array makes getRotationMatrix
                // return false and nothing changes.
                mValuesAccelerometers = event.values.clone();
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                mValuesMagneticFields = event.values.clone();
                break;
        }
        boolean success = SensorManager.getRotationMatrix(mMatrixR, mMatrixI, mValuesAccelerometers, mValuesMagneticFields);
        if (success) {
            SensorManager.getOrientation(mMatrixR, mMatrixValues);
            // The orientation azimuth is in radians, with 0 at north, increasing toward east.
            // Negating it turns the scale the opposite way, so that the scale's north keeps facing
            // north.
            double azimuth = Math.toDegrees(mMatrixValues[0]);
            azimuth = -azimuth;

            // Changes of one degree or less are skipped; for example, a stored -44.5 and a new -45
            // cause no update or redraw.
            if (Math.abs(mAzimuth - azimuth) > ANGLE_ACCURACY) {
                mAzimuth = (float) azimuth;
                if (mMyLocation != null) {
                    // The arrow angle adds the bearing to the negated heading: a heading of 90 and
                    // a bearing of 30 give -60, which turns the arrow 60 degrees counterclockwise
                    // from the top of the view.
                    mDirection = mAzimuth + mMyLocation.bearingTo(mDestination);
                    if (mListener != null) {
                        // The listener gets the raw bearing in degrees east of north and the
                        // distance in meters, not the on-screen angle.
                        mListener.onSensorChange(mMyLocation.bearingTo(mDestination), mMyLocation.distanceTo(mDestination));
                    }
                }
                invalidate();
            }
        }
    }

    public void setCompassListener(CompassChangeListener listener) {
        mListener = listener;
    }

    public interface CompassChangeListener {
        public void onSensorChange(float direction, double distance);

    }


}
