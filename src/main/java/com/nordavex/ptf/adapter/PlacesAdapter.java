package com.nordavex.ptf.adapter;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.widget.Filter;
import android.widget.Filterable;

import com.arellomobile.android.anlibsupport.ui.adapters.InflateBaseAdapter;
import com.nordavex.ptf.R;
import com.nordavex.ptf.fragment.PlacesListFragment;
import com.nordavex.ptf.imobile.dto.Place;
import com.nordavex.ptf.utils.TypeFacer;

import java.util.ArrayList;
import java.util.Locale;

/**
 * mAllPlaces is the full list and mPlaces is what the list shows. Filtering by title only changes
 * mPlaces.
 */
public class PlacesAdapter extends InflateBaseAdapter<PlacesListFragment.Holder> implements Filterable {

	private ArrayList<Place> mPlaces;
	private ArrayList<Place> mAllPlaces;
    private Location mLoc;
    private Location mDestLoc;
    private Filter mFilter;

	public PlacesAdapter(Context context, ArrayList<Place> places, Location loc) {
		super(context, R.layout.item_title_description_distance_arrow, PlacesListFragment.Holder.class);
		mPlaces = places;
		mAllPlaces = places;
        mLoc = loc;

        // mDestLoc is copied from loc and cleared once, then reused for every row so that binding
        // only sets its coordinates.
        if (loc != null) {
            mDestLoc = new Location(loc);
            mDestLoc.reset();
        }
	}

	@Override
	public int getCount() {
		return mPlaces.size();
	}

	@Override
	public Place getItem(int i) {
		return mPlaces.get(i);
	}

	@Override
	public long getItemId(int i) {
		return mPlaces.get(i).getId();
	}
	
	/**
	 * Both fields point to the new list, so any active filter is dropped.
	 */
	public void setPlaces(ArrayList<Place> places) {
		mPlaces = places;
		mAllPlaces = places;
        notifyDataSetChanged();
	}
	
	public ArrayList<Place> getPlaces() {
		return mAllPlaces;
	}

    @Override
    protected void initHolder(int position, PlacesListFragment.Holder holder) {
        super.initHolder(position, holder);

        TypeFacer.apply(holder.description);
        TypeFacer.apply(holder.distance);
        TypeFacer.apply(holder.title);
    }

    @Override
	protected void bindHolder(int position, PlacesListFragment.Holder holder) {
		final Place place = getItem(position);

		holder.title.setText(place.getTitle());

        final StringBuilder address = new StringBuilder();

        // Shows "Country, City", only the country when there is no city, only the city when there
        // is no country, and an empty string otherwise.
        if (place.getCountry() != null) {
            address.append(place.getCountry().getTitle());
            if (place.getCity() != null) {
                address.append(", ");
                address.append(place.getCity().getTitle());
            }
        } else if (place.getCity() != null) {
            address.append(place.getCity().getTitle());
        }

        final String text = address.toString();
        if (text != null) {
            holder.description.setText(text);
        }

        // A stored distance above 0.001 is shown as the raw number. Otherwise it is measured from
        // mLoc in metres, so 850 shows "850 m" and 2500 shows "2.50 km". With neither the row shows
        // no distance, rather than the one a recycled row last had.
        if (place.getDistance() != null && place.getDistance() > 0.001) {
            holder.distance.setText(place.getDistance() + "");
        } else if (mLoc != null && place.getLat() != null) {
            mDestLoc.setLatitude(place.getLatitude());
            mDestLoc.setLongitude(place.getLongitude());
            float distance = mLoc.distanceTo(mDestLoc);
            if (distance < 1000) {
                holder.distance.setText(String.format("%.0f m", distance));
            } else {
                holder.distance.setText(String.format("%.2f km", distance / 1000));
            }
        } else {
            holder.distance.setText("");
        }
	}

    public Place getPointPlace(int position) {
        return getItem(position);
    }

    /**
     * Restores the full list but does not notify.
     */
    public void clearFilter(){
        mPlaces = mAllPlaces;
    }

    /**
     * One filter for the adapter, so its passes run in turn on the filter's thread and the last
     * text typed is the last one published.
     */
    @Override
    public Filter getFilter() {
        if (mFilter != null) {
            return mFilter;
        }
        return mFilter = new Filter() {

            // Invoked in a worker thread to filter the data according to the
            // constraint.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Null filter
                if (TextUtils.isEmpty(constraint)) {
                    // A null result makes publishResults restore the full list.
                    return null;
                }

                // The matches are built in a list of their own: mPlaces is what the list shows, and
                // only publishResults replaces it, on the UI thread.
                final ArrayList<Place> places = new ArrayList<Place>();
                for (Place place : mAllPlaces) {
                    // Both sides are lowercased with Locale.US, so "Park" matches "par".
                    if (place.getTitle().toLowerCase(Locale.US).contains(constraint.toString().toLowerCase(Locale.US))) {
                        places.add(place);
                    }
                }

                FilterResults oReturn = new FilterResults();
                oReturn.values = places;
                oReturn.count = places.size();
                return oReturn;
            }

            // Invoked in the UI thread to publish the filtering results in the
            // user interface.
            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                // Zero matches also restore the full list, so a search with no hits shows every
                // place.
                if (results != null && results.count != 0) {
                    mPlaces = (ArrayList<Place>) results.values;
                    notifyDataSetChanged();
                } else {
                    mPlaces = mAllPlaces;
                    notifyDataSetChanged();
                }
            }

        };
    }

}
