/*
 * Binds one reflected field of a target object to a JSON object for plain JSON values, lists of
 * them and Java arrays of them: read() takes the value under mKey from mTargetJson and sets it on
 * mTarget through mField, and write() reads the field back and puts it under the same key. Both
 * methods try the collection branch first, then the array branch, then the single-value branch.
 * Both use the mInfo flags arrayNullIfEmpty, arrayEmptyIfNull and nullable to map between empty
 * arrays, JSON null and Java null. Reflection and argument errors are logged through SysLog and
 * not rethrown.
 */
package com.arellomobile.android.anlibsupport.json;

import com.arellomobile.android.anlibsupport.logger.SysLog;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SimpleProcessor extends JsonProcessor
{
	private static final String TAG = "SimpleProcessor";

	@Override
	void read()
	{
		try
		{
			if(isCollection())
			{
				// optJSONArray gives null both when the key is absent and when its value is not an
				// array, so both cases reach the arrayEmptyIfNull branch below.
				JSONArray arr = mTargetJson.optJSONArray(mKey);
				if(arr != null)
				{
					if(arr.length() == 0 && mInfo.arrayNullIfEmpty)
					{
						mField.set(mTarget, null);
					}
					else
					{
						List<Object> list = new ArrayList<Object>(arr.length());
						for(int i = 0; i < arr.length(); ++i)
						{
							try
							{
								// An item that throws ClassCastException is logged and left out,
								// so the list can end up shorter than the JSON array and later
								// indices shift down by one.
								list.add(getSimpleFieldType().getValue(arr, i, !mField.getType().isPrimitive()));
							}
							catch(ClassCastException e)
							{
								SysLog.ef(TAG, "Could not read array item: index = " + i);
							}
						}
						// An ArrayList is stored whatever collection type the field declares. If
						// the field cannot hold it, Field.set throws IllegalArgumentException,
						// which the outer catch logs.
						mField.set(mTarget, list);
					}
				}
				else
				{
					if(mInfo.arrayEmptyIfNull)
					{
						mField.set(mTarget, new ArrayList<Object>());
					}
					else
					{
						mField.set(mTarget, null);
						SysLog.ef(TAG, "Could not read field: " + getField());
					}
				}
			}
			else if(isArray())
			{
				JSONArray arr = mTargetJson.optJSONArray(mKey);
				if(arr != null)
				{
					if(arr.length() == 0 && mInfo.arrayNullIfEmpty)
					{
						mField.set(mTarget, null);
					}
					else
					{
						// getComponentType is null when the field is not an array class. That case
						// throws below and is only logged by the outer catch.
						Class<?> cls = mField.getType().getComponentType();
						if(cls != null)
						{
							// Kept as Object, so primitive arrays such as int[] are filled through
							// Array.set as well.
							Object a = Array.newInstance(cls, arr.length());
							for(int i = 0; i < arr.length(); ++i)
							{
								try
								{
									Array.set(a, i, getSimpleFieldType().getValue(arr, i, !cls.isPrimitive()));
								}
								catch(ClassCastException e)
								{
									// A skipped element leaves its slot null (zero for a primitive
									// array), so array indices still match the JSON array.
									SysLog.ef(TAG, "Could not read array item: index = " + i);
								}
							}
							mField.set(mTarget, a);
						}
						else
						{
							throw new IllegalArgumentException("Invalid array: " + getField());
						}
					}
				}
				else
				{
					if(mInfo.arrayEmptyIfNull)
					{
						mField.set(mTarget, Array.newInstance(mField.getType().getComponentType(), 0));
					}
					else
					{
						mField.set(mTarget, null);
						SysLog.ef(TAG, "Could not read field: " + getField());
					}
				}
			}
			else
			{
				// The last argument is true for reference-typed fields and false for primitive
				// ones.
				mField.set(mTarget, getSimpleFieldType().getValue(mTargetJson, mKey, !mField.getType().isPrimitive()));
			}
		}
		catch(IllegalArgumentException e)
		{
			SysLog.ef(TAG, "Could not read field: " + getField(), e);
		}
		catch(IllegalAccessException e)
		{
			SysLog.ef(TAG, "Could not read field: " + getField(), e);
		}
	}

	/**
	 * When the field is null and neither the empty-array rule nor nullable applies, nothing is
	 * put, so the key stays absent from the JSON.
	 */
	@Override
	void write()
	{
		try
		{
			Object value = mField.get(mTarget);
			String name = mKey;
			if(value != null)
			{
				if(isCollection())
				{
					try
					{
						Collection<?> arr = (Collection<?>) value;
						// An empty collection becomes JSON null only when both arrayNullIfEmpty
						// and nullable are set. Otherwise it goes through
						// Jsoner.writeSimpleCollection like any other collection.
						if(arr.size() == 0 && mInfo.arrayNullIfEmpty && mInfo.nullable)
						{
							mTargetJson.put(name, JSONObject.NULL);
						}
						else
						{
							mTargetJson.put(name, Jsoner.writeSimpleCollection(arr));
						}
					}
					catch(ClassCastException e)
					{
						SysLog.ef(TAG, "Could not read array list for field: " + getField(), e);
					}
				}
				else if(isArray())
				{
					try
					{
						// Copied element by element, so primitive arrays such as int[] are boxed.
						Object[] arr = new Object[Array.getLength(value)];
						for(int i = 0; i < arr.length; ++i)
						{
							arr[i] = Array.get(value, i);
						}
						// The same rule applies as for collections: both flags are needed before
						// an empty array is written as JSON null.
						if(arr.length == 0 && mInfo.arrayNullIfEmpty && mInfo.nullable)
						{
							mTargetJson.put(name, JSONObject.NULL);
						}
						else
						{
							mTargetJson.put(name, Jsoner.writeSimpleArray(arr));
						}
					}
					catch(ClassCastException e)
					{
						SysLog.ef(TAG, "Could not read array list for field: " + getField(), e);
					}
				}
				else
				{
					// The value is put as it is. JSONObject.put throws JSONException for a NaN or
					// infinite double, and the catch below logs it.
					mTargetJson.put(name, value);
				}
			}
			else if((isCollection() || isArray()) && mInfo.arrayEmptyIfNull)
			{
				mTargetJson.put(name, new JSONArray());
			}
			else if(mInfo.nullable)
			{
				mTargetJson.put(name, JSONObject.NULL);
			}

		}
		catch(IllegalArgumentException e)
		{
			SysLog.ef(TAG, "Could not write field: " + getField(), e);
		}
		catch(IllegalAccessException e)
		{
			SysLog.ef(TAG, "Could not write field: " + getField(), e);
		}
		catch(JSONException e)
		{
			SysLog.ef(TAG, "Could not write field: " + getField(), e);
		}
	}
}
