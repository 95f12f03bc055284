/*
 * ORMLite helper for the app's local SQLite database. On first creation it makes tables for
 * cities, countries and places. It also holds the content URI used to signal changes to place
 * data.
 */
package com.nordavex.ptf.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.arellomobile.android.anlibsupport.logger.SysLog;
import com.nordavex.ptf.imobile.dto.City;
import com.nordavex.ptf.imobile.dto.Country;
import com.nordavex.ptf.imobile.dto.Place;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class TaxFreeDbHelper extends OrmLiteSqliteOpenHelper
{

	private static final String DATABASE_NAME = "premier_tax_free.db";
	private static final int DATABASE_VERSION = 1;

	public TaxFreeDbHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource)
	{
		// A SQLException is only logged, not rethrown, so a failed step leaves the tables after it
		// uncreated.
		try
		{
			TableUtils.createTable(getConnectionSource(), City.class);
			TableUtils.createTable(getConnectionSource(), Country.class);
			TableUtils.createTable(getConnectionSource(), Place.class);
		}
		catch(SQLException exc)
		{
			SysLog.e("TaxFreeDbHelper", "Error in DB create", exc);
		}
	}

	/**
	 * The schema version is 1, so there is no upgrade path yet.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion)
	{

	}

	public static class PremierFreeUris
	{

		private static final Uri BASE_URI = Uri.parse("content://com.nordavex.ptf/");

		/**
		 * Resolves to the base URI with "PLACE" appended as its last path segment.
		 */
		public static final Uri PLACE = Uri.withAppendedPath(BASE_URI, "PLACE");
	}

}
