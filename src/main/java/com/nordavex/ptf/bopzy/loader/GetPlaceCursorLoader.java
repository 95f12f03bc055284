/*
 * Builds a SQLite cursor over the Place table with four columns, filtered by a title substring
 * when a search is given, and capped at a row limit that grows with the count already shown. The
 * constructors only store the count and the search; all querying happens in getCursor.
 */
package com.nordavex.ptf.bopzy.loader;

import android.content.Context;
import android.database.Cursor;

import com.arellomobile.android.anlibsupport.async.AbsCursorLoader;
import com.nordavex.ptf.imobile.dto.Place;
import com.nordavex.ptf.utils.ConfigUtils;

/**
 * A cursor over the stored places for the places list (columns _id, title, address, distance),
 * nearest first, optionally only those whose title contains a search text. It holds the rows
 * already shown plus one more page, so a new page shows once the worker has stored it. It watches
 * no uri: its list restarts it after each page.
 */
public class GetPlaceCursorLoader extends AbsCursorLoader {

    private static final String[] COLUMNS = {Place.Column.ID, Place.Column.TITLE, Place.Column.ADDRESS,
            Place.Column.DISTANCE};

    private final Integer mCount;
    private final String mSearch;

    /**
     * @param count the rows already shown, or null for none
     */
    public GetPlaceCursorLoader(Context context, Integer count) {
        this(context, count, null);
    }

    public GetPlaceCursorLoader(Context context, Integer count, String search) {
        super(context);
        mCount = count;
        mSearch = search;
    }

    @Override
    protected Cursor getCursor() {
        String selection = null;
        String[] args = null;
        // A null search leaves selection and args null, so every row matches; otherwise the text
        // is wrapped in % so it matches anywhere in the title.
        if (mSearch != null) {
            selection = Place.Column.TITLE + " LIKE ?";
            args = new String[]{"%" + mSearch + "%"};
        }
        // One page beyond the shown rows: if LIMIT were 20, a count of 40 gives a limit of 60, and
        // a null count gives just 20.
        final int limit = (mCount == null ? 0 : mCount) + ConfigUtils.LIMIT;
        // Ordering by distance, then by title, keeps rows in one order between queries, so a
        // larger limit appends rows after those already shown instead of reshuffling them.
        final Cursor cursor = getDBHelper().getReadableDatabase().query(Place.TABLE_NAME, COLUMNS, selection, args,
                null, null, Place.Column.DISTANCE + ", " + Place.Column.TITLE, String.valueOf(limit));
        // Fills the cursor here, off the main thread.
        cursor.getCount();
        return cursor;
    }
}
