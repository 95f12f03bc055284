/*
 * Reference-counted SQLite helper, built on OrmLite, that creates the ETag table when the database
 * file is first created. getHelper hands every caller the same instance and counts the call. close
 * lowers the count and only really closes the database when it reaches zero, then drops the shared
 * reference so the next getHelper builds a new helper. Each getHelper therefore needs exactly one
 * matching close. onUpgrade only logs, so raising DATABASE_VERSION leaves the schema unchanged.
 */
package com.arellomobile.android.anlibsupport.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.arellomobile.android.anlibsupport.imagecache.ETag;
import com.arellomobile.android.anlibsupport.logger.SysLog;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

class InternalDBHelper extends OrmLiteSqliteOpenHelper {
  private static final String TAG = "InternalDBHelper";
  
  private static final String DATABASE_NAME = "internalAnLibDataBase";
  private static final int DATABASE_VERSION = 1;
  
  private static final Object sLock = new Object();
  
  /**
   * Number of getHelper calls not yet balanced by close; it is changed only while sLock is held.
   */
  private final static AtomicInteger sUsageCounter = new AtomicInteger(0);
  private volatile static InternalDBHelper sHelper = null;
  
  public InternalDBHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }
  
  @Override
  public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
    SysLog.df(TAG, "Trying to create internal DB");
    try {
      // A failure here is only logged and onCreate returns normally, so the database exists
      // without the table.
      TableUtils.createTable(connectionSource, ETag.class);
    } catch (SQLException e) {
      SysLog.ef(TAG, "Could not create table " + ETag.class.getSimpleName(), e);
    }
  }
  
  @Override
  public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    SysLog.df(TAG, "Trying to upgrade internal DB");
  }
  
  public static InternalDBHelper getHelper(Context context) {
    // The lookup and the count share the lock with close, so a helper that the last close is
    // closing is never handed out, and no second helper is built beside it.
    synchronized (sLock) {
      InternalDBHelper helper = sHelper;
      if (helper == null) {
        sHelper = helper = new InternalDBHelper(context);
      }
      
      sUsageCounter.incrementAndGet();
      return helper;
    }
  }
  
  @Override
  public void close() {
    synchronized (sLock) {
      // Example: two getHelper calls bring the count to 2. The first close drops it to 1 and the
      // database stays open. The second drops it to 0, which closes it and clears sHelper.
      if (sUsageCounter.decrementAndGet() == 0) {
        super.close();
        sHelper = null;
      }
    }
  }
}
