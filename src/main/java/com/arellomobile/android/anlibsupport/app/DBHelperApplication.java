/*
 * Capability an application implements to supply and take back a shared OrmLite helper;
 * ApplicationClient and AnLibService test for it with instanceof before calling.
 */
package com.arellomobile.android.anlibsupport.app;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public interface DBHelperApplication
{
    Class<? extends OrmLiteSqliteOpenHelper> getDBHelperClass();

    OrmLiteSqliteOpenHelper getDBHelper();

    void releaseDBHelper();
}
