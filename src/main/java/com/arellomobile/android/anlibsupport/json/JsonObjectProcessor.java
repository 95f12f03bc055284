/*
 * Base for custom processors of a single JSON value. read passes the raw value under the bound key
 * to readObject and stores the result in the field. write passes the field's value to writeObject
 * and puts the result in the JSON. Reflection and JSON errors are only logged, leaving the field
 * or the JSON as it was.
 */
package com.arellomobile.android.anlibsupport.json;

import com.arellomobile.android.anlibsupport.logger.SysLog;

import org.json.JSONException;

public abstract class JsonObjectProcessor extends JsonProcessor
{
	private static final String TAG = "FieldProcessor";

	@Override
	void read()
	{
		String keyName = mKey;
		try
		{
			// opt returns null for a missing key and JSONObject.NULL for an explicit null, so
			// readObject must handle both. A null result set on a primitive field throws
			// IllegalArgumentException, which is logged.
			mField.set(mTarget, readObject(keyName, mTargetJson.opt(keyName)));
		}
		catch (IllegalArgumentException e)
		{
			SysLog.ef(TAG, "Could not read field: " + getField(), e);
		}
		catch (IllegalAccessException e)
		{
			SysLog.ef(TAG, "Could not read field: " + getField(), e);
		}
		catch (JSONException e)
		{
			SysLog.ef(TAG, "Could not read field: " + getField(), e);
		}
	}

	public abstract Object readObject(String key, Object target) throws JSONException;

	@Override
	void write()
	{
		try
		{
			Object value = mField.get(mTarget);
			String keyName = mKey;
			// In org.json, putting a null value removes the key instead of storing a JSON null.
			mTargetJson.put(keyName, writeObject(keyName, value));
		}
		catch (IllegalArgumentException e)
		{
			SysLog.ef(TAG, "Could not write field: " + getField(), e);
		}
		catch (IllegalAccessException e)
		{
			SysLog.ef(TAG, "Could not write field: " + getField(), e);
		}
		catch (JSONException e)
		{
			SysLog.ef(TAG, "Could not write field: " + getField(), e);
		}
	}

	/**
	 * Receives the field's current value, which may be null, and returns what is stored under the
	 * key.
	 */
	public abstract Object writeObject(String key, Object target) throws JSONException;
}
