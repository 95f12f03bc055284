/*
 * ORMLite row in the "etags" table, mapping a key (the primary key) to its last known ETag.
 */
package com.arellomobile.android.anlibsupport.imagecache;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "etags")
public class ETag
{
	@DatabaseField(id = true, columnName = "key")
	public String key;

	@DatabaseField(columnName = "etag")
	public String etag;
}
