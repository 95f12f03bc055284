/*
 * Feeds a list of viewable objects into an Android list as rows that show two name lines and a
 * distance from the last GPS fix, and narrows that list by a typed prefix. Before any filter pass
 * has published results, every lookup reads originalValues; after one has, every lookup reads
 * currentValues. updateGpsPosition only stores the fix, and getView recomputes distances, so new
 * values appear when the list is next redrawn. ArrayFilter builds its matches off the UI thread
 * and hands them to publishResults, which swaps currentValues and invalidates the list.
 */
package com.nordavex.ptf.ar;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.nordavex.ptf.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;

public class PreviewArAdapter extends BaseAdapter implements Filterable, ArAdapter
{
	private Context context;
	private List<ViewableObject> currentValues; // Values to be displayed
	private List<? extends ViewableObject> originalValues; // Values in the original list
	private ArrayFilter filter;
	/**
	 * Holds one inflated row per item, keyed by the item rather than by position, so a row keeps
	 * its name text across filter passes; weak keys let an entry go once its item is no longer
	 * referenced elsewhere.
	 */
	private WeakHashMap<ViewableObject, View> views;
	/**
	 * Stays null until the first updateGpsPosition call, and getDistance treats null as an unknown
	 * distance.
	 */
	private GeoPoint location;
	
	public PreviewArAdapter(final Context context, final List<? extends ViewableObject> values)
	{
		super();
		this.context = context;
		this.originalValues = values;
		this.views = new WeakHashMap<ViewableObject, View>();
		this.filter = new ArrayFilter();
	}
	
	@Override
	public int getCount()
	{
		return (currentValues != null ? currentValues.size() : originalValues.size());
	}
	
	@Override
	public GeoPoint getItem(int index)
	{
		// Builds a new point from the item's coordinates, so callers get its location but not the
		// item itself.
		ViewableObject item = (currentValues != null ? currentValues.get(index) : originalValues.get(index));
		return new GeoPoint(item.getLatitude(), item.getLongitude());
	}
	
	@Override
	public void updateGpsPosition(Location loc)
	{
		this.location = new GeoPoint(loc.getLatitude(), loc.getLongitude());
	}
	
	@Override
	public long getItemId(int position)
	{
		// Ids equal positions in whichever list is current, so one item can get a different id
		// after a filter pass.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewableObject item = (currentValues != null ? currentValues.get(position) : originalValues.get(position));
		// A cached row is reused, and its distance text is written again from the latest GPS fix.
		View view = views.get(item);
		// convertView is never used; a row is inflated only the first time its item is shown, and
		// its two name lines are set then and not refreshed later.
		if (view == null)
		{
			view = View.inflate(context, R.layout.ar_objects_preview_row, null);
			((TextView)view.findViewById(R.id.text1)).setText(item.getNameLine1());
			((TextView)view.findViewById(R.id.text2)).setText(item.getNameLine2());
			views.put(item, view);
		}
		((TextView)view.findViewById(R.id.text3)).setText(String.format("%.2f %s", getDistance(item.getLatitude(), item.getLongitude()), context.getString(R.string.tableDistanceMetrics)));
		// The distance line on the returned row has two decimals in the default locale plus the
		// unit string from resources; with no fix yet it reads Infinity.
		return view;
	}
	
	@Override
	public Filter getFilter()
	{
		return filter;
	}
	
	protected double getDistance(double poiLatitude, double poiLongitude)
	{
		double distance = 0.0d;
		// Without a fix the result is positive infinity, not zero, so an unknown distance is never
		// shown as zero.
		if (location == null)
		{
			distance = Double.POSITIVE_INFINITY;
		}
		else
		{
			double R = 6372.797; //mean radius of Earth in km
			final double fromLatitude = location.getLatitude(), fromLongitude = location.getLongitude();
			final double toLatitude = poiLatitude, toLongitude = poiLongitude;
			// Converts degrees to radians; dLat and dLon below hold half the angular differences,
			// as the haversine form needs.
			final double radians = Math.PI / 180.0;
	        double lat1 = fromLatitude*radians;
	        double lon1 = fromLongitude*radians;
	        double lat2 = toLatitude*radians;
	        double lon2 = toLongitude*radians;
	        double dLat = (lat2-lat1)/2;
	        double dLon = (lon2-lon1)/2;
	        // a is the haversine of the central angle, d turns it into that angle in radians, and
	        // d*R is the arc length in kilometres.
	        double a = Math.sin(dLat)*Math.sin(dLat) + Math.cos(lat1)*Math.cos(lat2)*Math.sin(dLon)*Math.sin(dLon);
	        double d = 2*Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	        // The int cast cuts digits after the first decimal toward zero: d*R = 12.37 gives
	        // 123.7, cast to 123, then 12.3.
	        distance = ((int)(d*R*10))/10.0;  //round to 1 decimal place
		}
		return distance;
	}
	
	/**
	 * Performs search operation
	 */
	@SuppressWarnings("unchecked")
	private class ArrayFilter extends Filter
	{
		@Override
		protected FilterResults performFiltering(final CharSequence prefix)
		{
			FilterResults results = new FilterResults();
			// With no base list, the current filtered list is copied into one, so later passes
			// still have something to narrow.
			if (originalValues == null)
			{
				originalValues = new ArrayList<ViewableObject>(currentValues);
			}
			// A null or empty prefix returns a copy of the whole base list, so clearing the search
			// restores every item.
			if (prefix == null || prefix.length() == 0)
			{
				ArrayList<ViewableObject> list = new ArrayList<ViewableObject>(originalValues);
				results.values = list;
				results.count = list.size();
			}
			else
			{
				// The prefix and each name are both lowercased with the US locale, so case is
				// ignored the same way whatever the device locale.
				String prefixString = prefix.toString().toLowerCase(Locale.US);
				List<? extends ViewableObject> values = originalValues;
				int count = values.size();
				ArrayList<ViewableObject> newValues = new ArrayList<ViewableObject>(count);
				for (int i = 0; i < count; i++)
				{
					ViewableObject value = values.get(i);
					final String valueText = value.getNameLine1().toLowerCase(Locale.US);
                    // A name matches if it starts with the prefix or if any of its space-separated
                    // words does; for example prefix "st" matches "Main Street" through the word
                    // "street".
                    if (valueText.startsWith(prefixString)) {
                    	newValues.add(value);
                    }
                    else
                    {
                        final String[] words = valueText.split(" ");
                        final int wordCount = words.length;
                        for (int k = 0; k < wordCount; k++)
                        {
                            if (words[k].startsWith(prefixString))
                            {
                            	// Add only first match for the same element
                            	newValues.add(value);
                                break;
                            }
                        }
                    }
				}
				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(final CharSequence constraint, final FilterResults results)
		{
			// Runs on the UI thread; from here on getCount, getItem and getView read the filtered
			// list instead of the base list.
			currentValues = (List<ViewableObject>)results.values;
			if (results.count > 0)
			{
				notifyDataSetInvalidated();
			}
			else
			{
				// Invalidates the data in the Adapter related to the data set.
				notifyDataSetInvalidated();
			}
		}
	}
}
