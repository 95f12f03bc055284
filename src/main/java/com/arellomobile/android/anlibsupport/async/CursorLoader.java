package com.arellomobile.android.anlibsupport.async;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.sql.SQLException;

/**
 * Loads a Cursor by querying the ContentResolver.
 */
public class CursorLoader extends AbsCursorLoader {
    private final String mSelection;
    private final String[] mSelectionArgs;
    private final String mSortOrder;
    private final String[] mProjection;

    /**
     * See {@link android.content.ContentResolver#query(Uri, String[], String, String[], String) ContentResolver.query()} for documentation on the meaning of the parameters.  
     */
    public CursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri is fixed at construction, so applyUri and deapplyUri have nothing to do.
        super(context, uri);
        mProjection = projection;
        mSelection = selection;
        mSelectionArgs = selectionArgs;
        mSortOrder = sortOrder;
    }
    
    @Override
    protected Cursor getCursor() throws DataBaseException, SQLException {
        // Re-runs the same query on every call. ContentResolver.query may return null, for example
        // when no provider matches the uri.
        return getContext().getContentResolver().query(getUri(), mProjection, mSelection, mSelectionArgs, mSortOrder);
    }
    
    @Override
    protected void applyUri(Cursor cursor, Uri uri) {
        //do nothing
    }
    
    @Override
    protected void deapplyUri(Uri uri) {
      //do nothing
    }
}
