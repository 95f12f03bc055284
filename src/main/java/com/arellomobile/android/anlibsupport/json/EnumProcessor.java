/*
 * Moves enum fields, whether single values, arrays or collections, between an object and a JSON
 * object by reflection. read finds the element enum class with getEnumClass and matches each JSON
 * value against that class's constants through resolveEnum, which hands the comparison to the
 * EnumResolveWay in mInfo. write turns each constant into JSON through the same way's write. The
 * mInfo flags arrayEmptyIfNull, arrayNullIfEmpty and nullable decide how missing, empty and null
 * values map.
 */
package com.arellomobile.android.anlibsupport.json;

import com.arellomobile.android.anlibsupport.logger.SysLog;

import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*package*/ class EnumProcessor extends JsonProcessor
{
	private static final String TAG = "EnumProcessor";

	@Override
	/*package*/ void read()
	{
		// getEnumClass runs outside the try, so its IllegalArgumentException for an unusable
		// element type reaches the caller.
		Class<?> enumClass = getEnumClass();

		try
		{
			Object[] enums = enumClass.getEnumConstants();

			// getEnumConstants returns null when the class is not an enum, and the field is then
			// left untouched.
			if (enums == null)
			{
				SysLog.ef(TAG, "Could not read Enum in field: " +  getField());
				return;
			}

			// Clearing the field first means every later early return, such as on an unmatched
			// value, leaves null rather than an older value.
			mField.set(mTarget, null);

			if (isCollection() || isArray())
			{
				// A missing key or non-array value gives null, which becomes an empty list or
				// zero-length enum array only with arrayEmptyIfNull.
				JSONArray values = mTargetJson.optJSONArray(mKey);
				if (values == null)
				{
					if (mInfo.arrayEmptyIfNull) // if need empty Collection or array
					{
						mField.set(mTarget, isCollection() ? new ArrayList<Object>() : Array.newInstance(enumClass, 0));
					}
					else
					{
						mField.set(mTarget, null);
						SysLog.ef(TAG, "Could not read Enum array in field: " +  getField());
					}
				}
				else if (values.length() == 0 && mInfo.arrayNullIfEmpty)
				{
					mField.set(mTarget, null);
				}
				else if (isCollection())
				{
					ArrayList<Object> enumVals = new ArrayList<Object>();

					for (int i = 0; i < values.length(); i++)
					{
						// One unmatched element aborts the whole read, so [0, 7] under NUMBER for
						// a three-constant enum leaves the field null.
						Object enumVal = resolveEnum(enums, values.opt(i));

						if (enumVal == null)
						{
							SysLog.ef(TAG, "Could not read Enum array in field: " +  getField());
							return;
						}

						enumVals.add(enumVal);
					}

					mField.set(mTarget, enumVals);

				}
				else if (isArray())
				{
					Object[] enumVals = (Object[]) Array.newInstance(enumClass, values.length());

					for (int i = 0; i < values.length(); i++)
					{
						Object enumVal = resolveEnum(enums, values.opt(i));

						if (enumVal == null)
						{
							SysLog.ef(TAG, "Could not read Enum array in field: " +  getField());
							return;
						}

						Array.set(enumVals, i, enumVal);
					}

					mField.set(mTarget, enumVals);
				}
			}
			else
			{
				Object enumVal = resolveEnum(enums, mTargetJson.opt(mKey));

				if (enumVal == null)
				{
					SysLog.ef(TAG, "Could not read Enum in field: " + getField());
					return;
				}

				mField.set(mTarget, enumVal);
			}
		} 
		catch (IllegalArgumentException e)
		{
			SysLog.ef(TAG, "Could not read Enum in field: " +  getField(), e);
		}
		catch (IllegalAccessException e)
		{
			SysLog.ef(TAG, "Could not read Enum in field: " +  getField(), e);
		}
	}

	private Class<?> getEnumClass()
	{
		// A plain field's declared type is the enum class itself; a collection uses its single
		// generic argument, so List<Color> gives Color, and an array uses its component type.
		Class<?> enumClass = mField.getType();

		if (isCollection())
		{
			try
			{
				Type type = mField.getGenericType();

				// A raw collection, or a wildcard or nested generic argument, is rejected; the
				// catch below rewraps these with the field name.
				if (!(type instanceof ParameterizedType))
					throw new IllegalArgumentException("Invalid array field");

				{
					ParameterizedType paramType = (ParameterizedType)type;
					
					Type[] typeArgs = paramType.getActualTypeArguments();

					if (typeArgs.length != 1)
						throw new IllegalArgumentException("Invalid array field");

					if (!(typeArgs[0] instanceof Class<?>))
						throw new IllegalArgumentException("Invalid array field");

					enumClass = (Class<?>)typeArgs[0];					
				}

			}
			catch (Exception e)
			{
				throw new IllegalArgumentException("Could not get item class for field: " +  getField(), e);
			}
		}
		else if (isArray())
		{
			try
			{
				enumClass = mField.getType().getComponentType();
			}
			catch (Exception e)
			{
				throw new IllegalArgumentException("Could not get item class for field: " +  getField(), e);
			}
		}

		if (enumClass != null)
			return enumClass;
		else
			throw new IllegalArgumentException("Could not get item class for field: " +  getField());
	}

	/*package*/ Object resolveEnum(Object[] enums, Object json)
	{
		// Returns the first constant the resolve way accepts; under NAME the JSON string green
		// matches a constant GREEN, while a null JSON value or no match gives null.
		if (json != null)
		{
			for (int i = 0; i < enums.length; i++)
			{					
				Enum<?> e = (Enum<?>)enums[i];
				// Under NUMBER, a non-Integer value is logged once for each constant tried.
				Object val = mInfo.enumResolveWay.resolve(e, json);
				if (val != null)
					return val;
			}
			return null;
		}
		else
			return null;
	}

	@Override
	/*package*/ void write()
	{
		try
		{
			Object fieldData = mField.get(mTarget);
			String jsonKey = mKey;
			// A null field writes an empty JSON array for arrays and collections with
			// arrayEmptyIfNull, JSONObject.NULL when nullable, and nothing otherwise.
			if (fieldData == null)
			{
				if ((isCollection() || isArray()) && mInfo.arrayEmptyIfNull)
					mTargetJson.put(jsonKey, new JSONArray());
				else if (mInfo.nullable)
					mTargetJson.put(jsonKey, JSONObject.NULL);
			}
			else
			{
				EnumResolveWay way = mInfo.enumResolveWay;

				if (isCollection()) // if list or set
				{
					try
					{
						Collection<?> objects = (Collection<?>)fieldData;

						// An empty collection becomes JSONObject.NULL only when arrayNullIfEmpty
						// and nullable are both set.
						if (objects.size() == 0 && mInfo.arrayNullIfEmpty && mInfo.nullable)
						{
							mTargetJson.put(jsonKey, JSONObject.NULL);
							return;
						}

						JSONArray array = new JSONArray();

						for (Object o : objects)
						{
							// An element that is not an enum throws ClassCastException, logged
							// below, before the key is written.
							Enum<?> e = (Enum<?>) o;
							array.put(way.write(e));
						}

						mTargetJson.put(jsonKey, array);
					} 
					catch (ClassCastException e)
					{
						SysLog.ef(TAG, "Could not write Enum in field: " +  getField(), e);
					}
				}
				else if (isArray()) // if array
				{
					try
					{
						Enum<?>[] objects = (Enum<?>[])fieldData;

						if (objects.length == 0 && mInfo.arrayNullIfEmpty && mInfo.nullable)
						{
							mTargetJson.put(jsonKey, JSONObject.NULL);
							return;
						}

						JSONArray array = new JSONArray();

						for (Object o : objects)
						{
							Enum<?> e = (Enum<?>) o;
							array.put(way.write(e));
						}

						mTargetJson.put(jsonKey, array);
					} 
					catch (ClassCastException e)
					{
						SysLog.ef(TAG, "Could not write Enum in field: " +  getField(), e);
					}
				}
				else
				{
					try
					{
						Enum<?> e = (Enum<?>) fieldData;
						mTargetJson.put(jsonKey, way.write(e));
					} 
					catch (ClassCastException e)
					{
						SysLog.ef(TAG, "Could not write Enum in field: " +  getField(), e);
					}
				}
			}
		}
		catch (IllegalArgumentException e)
		{
			SysLog.ef(TAG, "Could not write Enum in field: " +  getField(), e);
		}
		catch (IllegalAccessException e)
		{
			SysLog.ef(TAG, "Could not write Enum in field: " +  getField(), e);
		}
		catch (JSONException e)
		{
			SysLog.ef(TAG, "Could not write Enum in field: " +  getField(), e);
		}
	}
}
