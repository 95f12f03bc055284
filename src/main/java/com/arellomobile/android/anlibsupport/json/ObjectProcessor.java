/*
 * Handles fields whose value is another mapped object, or a list or array of them. read takes the
 * JSON array or object at the field's key and hands it to Jsoner, which builds new instances.
 * write turns the field value back into JSON through Jsoner.writeObject and the array helpers.
 * Reflection and JSON errors are caught and logged, leaving the field or key as it was.
 */
package com.arellomobile.android.anlibsupport.json;

import com.arellomobile.android.anlibsupport.logger.SysLog;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds a field holding a mapped object, or an array or collection of them, by recursing through
 * Jsoner for the item type.
 */
/*package*/ class ObjectProcessor extends JsonProcessor
{
	private static final String TAG = "ObjectProcessor";

	@Override
	/*package*/ void read()
	{
		// The recursion may reuse this processor for a nested object of the same class, so the
		// per-call state is taken first.
		Object target = mTarget;
		Field field = mField;
		JSONObject json = mTargetJson;
		String key = mKey;
		FieldInfo info = mInfo;
		String name = getField();
		try
		{
			if (isCollection() || isArray())
			{
				// getItemClass throws IllegalArgumentException for an unusable element type, and
				// the catch below logs it.
				Class<?> cls = getItemClass();
				JSONArray arr = json.optJSONArray(key);
				if (arr == null)
				{
					if (info.arrayEmptyIfNull)
					{
						// Collections always get an ArrayList, so the field's declared type must
						// accept one; otherwise field.set throws and the error is only logged.
						field.set(target, isCollection() ? new ArrayList<Object>() : Array.newInstance(cls, 0));
					}
					else
					{
						field.set(target, null);
						SysLog.ef(TAG, "Could not read field: " + name);
					}
				}
				else if (arr.length() == 0 && info.arrayNullIfEmpty)
				{
					field.set(target, null);
				}
				else if (isCollection())
				{
					// Non-object items in the array are skipped by Jsoner, so the result can be
					// shorter than the JSON array.
					field.set(target, Jsoner.readCollectionOfObject(arr, cls));
				}
				else
				{
					field.set(target, Jsoner.readArrayOfObject(arr, cls));
				}
			}
			else
			{
				JSONObject obj = json.optJSONObject(key);
				if (obj == null)
				{
					// With objectEmptyIfNull, a missing object becomes a new instance read from
					// {}, so its own fields get their missing-value handling.
					field.set(target, info.objectEmptyIfNull ? Jsoner.readObject(new JSONObject(), field.getType()) : null);
				}
				else
				{
					field.set(target, Jsoner.readObject(obj, field.getType()));
				}
			}
		}
		catch (IllegalArgumentException e)
		{
			SysLog.ef(TAG, "Could not read field: " + name, e);
		}
		catch (IllegalAccessException e)
		{
			SysLog.ef(TAG, "Could not read field: " + name, e);
		}
	}

	/**
	 * A null field is written as an empty array when arrayEmptyIfNull applies, as JSON null when
	 * nullable, and is otherwise left out.
	 */
	@Override
	/*package*/ void write()
	{
		Object target = mTarget;
		Field field = mField;
		JSONObject json = mTargetJson;
		String key = mKey;
		FieldInfo info = mInfo;
		String name = getField();
		try
		{
			Object value = field.get(target);
			if (value == null)
			{
				// When neither flag applies nothing is put, so the key is absent from the output.
				if ((isCollection() || isArray()) && info.arrayEmptyIfNull)
				{
					json.put(key, new JSONArray());
				}
				else if (info.nullable)
				{
					json.put(key, JSONObject.NULL);
				}
			}
			else if (isCollection())
			{
				Collection<?> c = (Collection<?>) value;
				// An empty collection becomes JSON null only if both flags are set; otherwise it
				// is written as [].
				if (c.size() == 0 && info.arrayNullIfEmpty && info.nullable)
				{
					json.put(key, JSONObject.NULL);
				}
				else
				{
					json.put(key, Jsoner.writeCollectionOfObject(c));
				}
			}
			else if (isArray())
			{
				// A primitive array such as int[] is not an Object[], so the cast throws
				// ClassCastException, which is logged.
				Object[] a = (Object[]) value;
				if (a.length == 0 && info.arrayNullIfEmpty && info.nullable)
				{
					json.put(key, JSONObject.NULL);
				}
				else
				{
					json.put(key, Jsoner.writeArrayOfObject(a));
				}
			}
			else
			{
				json.put(key, Jsoner.writeObject(value));
			}
		}
		catch (ClassCastException e)
		{
			SysLog.ef(TAG, "Could not write field: " + name, e);
		}
		catch (IllegalArgumentException e)
		{
			SysLog.ef(TAG, "Could not write field: " + name, e);
		}
		catch (IllegalAccessException e)
		{
			SysLog.ef(TAG, "Could not write field: " + name, e);
		}
		catch (JSONException e)
		{
			SysLog.ef(TAG, "Could not write field: " + name, e);
		}
	}

	/**
	 * The element type: the array's component type or the collection's one type argument.
	 */
	private Class<?> getItemClass()
	{
		if (isArray())
		{
			Class<?> cls = mField.getType().getComponentType();
			if (cls == null)
			{
				throw new IllegalArgumentException("Invalid array: " + getField());
			}
			return cls;
		}
		Type type = mField.getGenericType();
		if (type instanceof ParameterizedType)
		{
			Type[] args = ((ParameterizedType) type).getActualTypeArguments();
			// Only one plain class argument is accepted: List<Item> gives Item, while List<?>,
			// List<T> and List<List<Item>> throw.
			if (args.length == 1 && args[0] instanceof Class)
			{
				return (Class<?>) args[0];
			}
		}
		throw new IllegalArgumentException("Invalid collection field: " + getField());
	}
}
