/*
 * Moves Date fields, whether single values, arrays or collections, between an object and a JSON
 * object by reflection, using a SimpleDateFormat built from mInfo.datePattern. read parses the
 * string or strings under mKey in mTargetJson into mField of mTarget, and write formats the field
 * back under the same key. Each method chooses its branch with the inherited isCollection and
 * isArray checks, while the mInfo flags arrayEmptyIfNull, arrayNullIfEmpty and nullable decide
 * what missing, empty or null values become.
 */
package com.arellomobile.android.anlibsupport.json;

import android.annotation.SuppressLint;

import com.arellomobile.android.anlibsupport.logger.SysLog;

import java.lang.reflect.Array;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*package*/ class DateProcessor extends JsonProcessor
{
	private static final String TAG = "DateProcessor";

	@SuppressLint("SimpleDateFormat")
	@Override
	/*package*/ void read()
	{
		String dataPattern = mInfo.datePattern;

		// An empty pattern is the default and means none was set; this throw comes before the try,
		// so it reaches the caller instead of being logged.
		if (dataPattern.equals("")) // test on default value
		{
			throw new IllegalArgumentException("Prefernce dataPattern must be set for field: " + getField());
		}

		try
		{
			// An invalid pattern makes this constructor throw IllegalArgumentException, which the
			// outer catch logs, leaving the field unchanged.
			SimpleDateFormat formater = new SimpleDateFormat(dataPattern);

			if (isCollection() || isArray())
			{
				JSONArray array = mTargetJson.optJSONArray(mKey);
				if (array == null)
				{
					if (mInfo.arrayEmptyIfNull) // if need empty Collection or array
					{
						mField.set(mTarget, isCollection() ? new ArrayList<Object>() : new Date[0]);
					} 
					else // or null
					{
						mField.set(mTarget, null);
						SysLog.ef(TAG, "Could not read field: " +  getField());
					}
				} 
				else if (array.length() == 0 && mInfo.arrayNullIfEmpty)
				{
					mField.set(mTarget, null);
				} 
				else if (isCollection())
				{
					ArrayList<Object> dateStrings = readArray(array);
					
					ArrayList<Date> dates = new ArrayList<Date>();
					
					for (Object rawDate : dateStrings)
					{
						try
						{
							// A non-string element, such as a JSON null or a number, throws
							// ClassCastException; either failure returns before the set, so the
							// field keeps its earlier value.
							String dateString = (String)rawDate;
							dates.add(formater.parse(dateString));
						}
						catch (ClassCastException e)
						{
							SysLog.ef(TAG, "Could not read field: " +  getField(), e);
							return;
						}
						catch (ParseException e)
						{
							SysLog.ef(TAG, "Could not parse Date for field: " +  getField(), e);
							return;
						}
					}
					
					mField.set(mTarget, dates);
				} 
				else if (isArray())
				{	
					ArrayList<Object> dateStrings = readArray(array);
					
					Date[] dates = (Date[]) Array.newInstance(Date.class, dateStrings.size());

					for (int i = 0; i < dateStrings.size(); i++)
					{
						try
						{
							String dateString = (String)dateStrings.get(i);
							Array.set(dates, i, formater.parse(dateString));
						}
						catch (ClassCastException e)
						{
							SysLog.ef(TAG, "Could not read field: " +  getField(), e);
							return;
						}
						catch (ParseException e)
						{
							SysLog.ef(TAG, "Could not parse Date for field: " +  getField(), e);
							return;
						}
					}

					mField.set(mTarget, dates);
				}
			} 
			else
			{
				// optString gives an empty string for a missing key and the text null for a JSON
				// null, so both, like an empty value, clear the field.
				String dateString = mTargetJson.optString(mKey);
				if (dateString == null || dateString.length() == 0 || dateString.equals("null"))
				{
					mField.set(mTarget, null);
				} 
				else
				{
					try
					{
						mField.set(mTarget, formater.parse(dateString));
					}
					catch (ParseException e)
					{
						SysLog.ef(TAG, "Could not parse Date for field: " +  getField(), e);
					}
				}
			}
		} 
		catch (IllegalArgumentException e)
		{
			SysLog.ef(TAG, "Could not read field: " +  getField(), e);
		}
		catch (IllegalAccessException e)
		{
			SysLog.ef(TAG, "Could not read field: " +  getField(), e);
		}
	}

	/*package*/ static ArrayList<Object> readArray(JSONArray jsonArray)
	{
		// Copies the elements in order and unconverted into a list sized to the array, so a
		// three-element array gives three entries.
		if (jsonArray == null)
			throw new IllegalArgumentException("JSONArray cannot be null");

		ArrayList<Object> list = new ArrayList<Object>(jsonArray.length());

		for (int i = 0; i < jsonArray.length(); i++)
			list.add(jsonArray.opt(i));

		return list;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	/*package*/ void write()
	{
		try
		{
			Object fieldData = mField.get(mTarget);
			String jsonKey = mKey;

			// A null field writes an empty JSON array for arrays and collections with
			// arrayEmptyIfNull, JSONObject.NULL when nullable, and otherwise leaves the key out.
			if (fieldData == null)
			{
				if ((isCollection() || isArray()) && mInfo.arrayEmptyIfNull)
					mTargetJson.put(jsonKey, new JSONArray());
				else if (mInfo.nullable)
					mTargetJson.put(jsonKey, JSONObject.NULL);
			} 
			else
			{
				try
				{
					// Here the empty-pattern exception is thrown inside the try, so the outer
					// catch logs it instead of passing it on.
					String dataPattern = mInfo.datePattern;

					if (dataPattern.equals("")) // test on default value
						throw new IllegalArgumentException("Prefernce dataPattern must be set for field: " + getField());

					SimpleDateFormat formater = new SimpleDateFormat(dataPattern);

					if (isCollection())
					{
						Collection<Date> dates;
						try
						{
							// This cast checks only that the value is a Collection; a non-Date
							// element fails at it.next() instead, and the ClassCastException
							// handler below logs it.
							dates = (Collection<Date>) fieldData; // try to cast
						} 
						catch (ClassCastException e)
						{
							SysLog.ef(TAG, "Could not write Date field: " + getField(), e);
							return;
						}

						// An empty collection is written as JSONObject.NULL only when
						// arrayNullIfEmpty and nullable are both set; with just one of them, an
						// empty JSON array is written.
						if (dates.size() == 0 && mInfo.arrayNullIfEmpty && mInfo.nullable)
						{
							mTargetJson.put(jsonKey, JSONObject.NULL);
							return;
						}
						
						JSONArray array = new JSONArray();

						Iterator<Date> it = dates.iterator();
						while (it.hasNext())
						{
							Date date = it.next();
							array.put(formater.format(date));
						}
						
						mTargetJson.put(jsonKey, array);
					} 
					else if (isArray())
					{
						Date[] dates;
						try
						{
							dates = (Date[]) fieldData;
						} 
						catch (ClassCastException e)
						{
							SysLog.ef(TAG, "Could not write Date field: " + getField(), e);
							return;
						}
						
						if (dates.length == 0 && mInfo.arrayNullIfEmpty && mInfo.nullable)
						{
							mTargetJson.put(jsonKey, JSONObject.NULL);
							return;
						}
						
						JSONArray array = new JSONArray();

						for (Date date : dates)
							array.put(formater.format(date));

						mTargetJson.put(jsonKey, array);
					} 
					else
					{	
						Date date = (Date) fieldData;
						mTargetJson.put(jsonKey, formater.format(date));
					}
				}
				catch (ClassCastException e)
				{
					SysLog.ef(TAG, "Could not write Date field: " + getField(), e);
				}
			}
		} catch (IllegalArgumentException e)
		{
			SysLog.ef(TAG, "Could not write field: " + getField(), e);
		} catch (IllegalAccessException e)
		{
			SysLog.ef(TAG, "Could not write field: " + getField(), e);
		} catch (JSONException e)
		{
			SysLog.ef(TAG, "Could not write field: " + getField(), e);
		}

	}
}
