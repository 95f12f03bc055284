/*
 * Holds a fixed latitude and longitude pair in degrees. The constructor stores both values as
 * given, with no range check, and the getters return them unchanged.
 */
package com.nordavex.ptf.ar;

/**
 * A point on the earth, latitude and longitude in degrees, as an ArAdapter hands its items to ArView.
 */
public class GeoPoint
{
	private final double mLatitude;
	private final double mLongitude;

	public GeoPoint(double latitude, double longitude)
	{
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public double getLatitude()
	{
		return mLatitude;
	}

	public double getLongitude()
	{
		return mLongitude;
	}
}
