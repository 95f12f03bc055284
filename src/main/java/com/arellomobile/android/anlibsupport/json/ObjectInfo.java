/*
 * Wraps the value of one JsonObject annotation; construct needs a non-null annotation because it
 * reads it at once.
 */
package com.arellomobile.android.anlibsupport.json;

/**
 * Per-class mapping settings, built from a JsonObject annotation; value is the dotted key prefix
 * that JsonProcessor puts before every field's key.
 */
class ObjectInfo
{
	public String value;

	public static ObjectInfo construct(JsonObject annotation)
	{
		ObjectInfo r = new ObjectInfo();
		r.value = annotation.value();
		return r;
	}
}
