/*
 * Adapter for an AR view that takes GPS updates and returns GeoPoint items.
 */
package com.nordavex.ptf.ar;

import android.location.Location;
import android.widget.Adapter;

public interface ArAdapter extends Adapter
{
	void updateGpsPosition(Location location);
	GeoPoint getItem(int position);
}
