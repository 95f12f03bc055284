package com.arellomobile.android.anlibsupport.json;

import com.arellomobile.android.anlibsupport.logger.SysLog;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Base for custom array or collection processors; subclasses convert between a JSONArray and the
 * field value.
 */
public abstract class JsonArrayProcessor extends JsonProcessor
{
	private static final String TAG = "ArrayProcessor";

	@Override
	void read()
	{
		String keyName = mKey;
		try
		{
			// optJSONArray yields null when the key is missing or not an array, so readArray must
			// accept a null json.
			// All failures are only logged, and the field keeps its previous value.
			mField.set(mTarget, readArray(keyName, mTargetJson.optJSONArray(keyName)));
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

	public abstract Object readArray(String key, JSONArray json) throws JSONException;

	@Override
	void write()
	{
		try
		{
			Object value = mField.get(mTarget);
			String keyName = mKey;
			// A null result from writeArray makes JSONObject.put remove the key rather than store
			// null.
			mTargetJson.put(keyName, writeArray(keyName, value));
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

	public abstract JSONArray writeArray(String key, Object value) throws JSONException;
}
