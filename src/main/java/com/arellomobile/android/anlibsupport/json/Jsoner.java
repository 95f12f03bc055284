/*
 * Maps annotated objects to and from org.json values. For each object, the class's cached
 * ClassHolder lists its fields. bind loads one call's target, field, JSON and settings into that
 * field's shared processor just before readJson or writeJson runs. Nested objects, arrays and
 * collections come back into these static methods from ObjectProcessor, so one top-level call can
 * take the cache lock many times on the same thread.
 */
package com.arellomobile.android.anlibsupport.json;

import com.arellomobile.android.anlibsupport.json.JsonCache.ClassHolder;
import com.arellomobile.android.anlibsupport.json.JsonCache.FieldHolder;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Entry point of the annotation mapping: reads objects from JSON and writes them back, driving the
 * cached processor of every mapped field.
 */
public final class Jsoner
{
	/**
	 * The one cache; its processors keep per-call state, so every read and write holds its lock.
	 */
	private static final JsonCache sCache = new JsonCache();

	private Jsoner()
	{
	}

	/**
	 * Reads every JSON object of the array into a new instance of cls; other items are skipped.
	 * A null array gives an empty list.
	 */
	public static <T> ArrayList<T> readCollectionOfObject(JSONArray json, Class<T> cls)
	{
		ArrayList<T> r = new ArrayList<T>();
		if (json == null)
		{
			return r;
		}
		for (int i = 0; i < json.length(); i++)
		{
			// optJSONObject gives null for strings, numbers, nulls and nested arrays, so ["a", {}]
			// yields a list of one object.
			JSONObject item = json.optJSONObject(i);
			if (item != null)
			{
				r.add(readObject(item, cls));
			}
		}
		return r;
	}

	/**
	 * Same as readCollectionOfObject, as an array of cls.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] readArrayOfObject(JSONArray json, Class<T> cls)
	{
		ArrayList<T> list = readCollectionOfObject(json, cls);
		// Array.newInstance makes a real array of cls, so the cast holds at run time and the size
		// matches exactly.
		return list.toArray((T[]) Array.newInstance(cls, list.size()));
	}

	/**
	 * Creates an instance of cls with its no-arg constructor and fills it from json; null json
	 * gives null.
	 */
	public static <T> T readObject(JSONObject json, Class<T> cls)
	{
		if (json == null)
		{
			return null;
		}
		T r = newInstance(cls);
		readObject(json, r);
		return r;
	}

	/**
	 * Fills the readable mapped fields of target from json.
	 */
	public static void readObject(JSONObject json, Object target)
	{
		// Java locks are re-entrant, so a nested Jsoner call made on the same thread while this
		// lock is held does not block.
		synchronized (sCache)
		{
			ClassHolder holder = sCache.readClass(target.getClass());
			for (FieldHolder f : holder.fields)
			{
				if (!f.info.direction.canRead())
				{
					continue;
				}
				// The processor's fields are overwritten by bind, so what it reads depends on
				// being bound right before use.
				JsonProcessor p = bind(f, holder, target, json);
				p.readJson();
			}
		}
	}

	/**
	 * Writes the writeable mapped fields of obj into a new JSON object; null gives null.
	 */
	public static JSONObject writeObject(Object obj)
	{
		if (obj == null)
		{
			return null;
		}
		JSONObject json = new JSONObject();
		synchronized (sCache)
		{
			ClassHolder holder = sCache.readClass(obj.getClass());
			for (FieldHolder f : holder.fields)
			{
				if (!f.info.direction.canWrite())
				{
					continue;
				}
				JsonProcessor p = bind(f, holder, obj, json);
				p.writeJson();
			}
		}
		return json;
	}

	public static JSONArray writeArrayOfObject(Object[] arr)
	{
		if (arr == null)
		{
			return null;
		}
		JSONArray r = new JSONArray();
		for (Object o : arr)
		{
			// Null items become JSON null instead of being dropped, so positions stay the same as
			// in the array.
			r.put(o == null ? JSONObject.NULL : writeObject(o));
		}
		return r;
	}

	public static JSONArray writeCollectionOfObject(Collection<?> collection)
	{
		if (collection == null)
		{
			return null;
		}
		return writeArrayOfObject(collection.toArray());
	}

	/**
	 * Puts simple values (numbers, strings, booleans) into a JSON array; null gives null.
	 */
	public static JSONArray writeSimpleArray(Object[] arr)
	{
		if (arr == null)
		{
			return null;
		}
		JSONArray r = new JSONArray();
		for (Object o : arr)
		{
			// Values are passed to JSONArray.put as they are, with no conversion here.
			r.put(o == null ? JSONObject.NULL : o);
		}
		return r;
	}

	public static JSONArray writeSimpleCollection(Collection<?> collection)
	{
		if (collection == null)
		{
			return null;
		}
		return writeSimpleArray(collection.toArray());
	}

	private static JsonProcessor bind(FieldHolder f, ClassHolder holder, Object target, JSONObject json)
	{
		JsonProcessor p = f.processor;
		p.mTarget = target;
		p.mField = f.field;
		p.mJson = json;
		p.mObjectInfo = holder.info;
		p.mInfo = f.info;
		return p;
	}

	private static <T> T newInstance(Class<T> cls)
	{
		try
		{
			// getDeclaredConstructor also finds a private no-arg constructor, and setAccessible
			// lets it be called.
			Constructor<T> c = cls.getDeclaredConstructor();
			c.setAccessible(true);
			return c.newInstance();
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Could not instantiate: " + cls.getName(), e);
		}
	}
}
