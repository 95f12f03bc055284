/*
 * Binds rows of a place cursor to item_title_description_distance_arrow through
 * PlacesListFragment.Holder, showing the title, the address and a distance in metres or
 * kilometres.
 */
package com.nordavex.ptf.adapter;

import android.content.Context;
import android.database.Cursor;

import com.arellomobile.android.anlibsupport.ui.adapters.InflateCursorIdAdapter;
import com.nordavex.ptf.R;
import com.nordavex.ptf.fragment.PlacesListFragment;

public class PlaceCursorAdapter extends InflateCursorIdAdapter<PlacesListFragment.Holder> {

    private int mTitleIndex;
    private int mAdressIndex;
    private int mDistanceIndex;

    public PlaceCursorAdapter(Context context, Cursor c) {
        super(context, c, R.layout.item_title_description_distance_arrow, PlacesListFragment.Holder.class);

        // Column indexes are looked up once from the constructor's cursor and used for every later
        // row, so any cursor bound here needs the same columns.
        mTitleIndex = c.getColumnIndex("title");
        mAdressIndex = c.getColumnIndex("address");
        mDistanceIndex = c.getColumnIndex("distance");
    }

    @Override
    protected void bindHolder(Cursor cursor, PlacesListFragment.Holder holder) {
        String name = cursor.getString(mTitleIndex);
        holder.title.setText(name == null ? "" : name);
        holder.description.setText(cursor.getString(mAdressIndex));

        // getDouble returns a primitive, so the boxed value is never null and the distance is
        // always written: 850 shows "850 m" and 2500 shows "2.50 km".
        final Double distance = cursor.getDouble(mDistanceIndex);

        if (distance != null) {
            if (distance < 1000) {
                holder.distance.setText(String.format("%.0f m", distance));
            } else {
                holder.distance.setText(String.format("%.2f km", distance / 1000));
            }
        }
    }
}
