/*
 * Each constant pairs a convert rule with the value a primitive field gets when the JSON has
 * nothing. Both public getValue overloads feed one private method, which handles absence first and
 * calls convert only for a real value.
 */
package com.arellomobile.android.anlibsupport.json;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Converts a raw JSON value to the Java type of a simple field. A missing value or JSON null gives
 * null for a boxed field and the type's zero for a primitive one; UNSPECIFIED passes the raw value
 * through. A value of the wrong type throws ClassCastException when read from an array and
 * IllegalArgumentException when read from an object.
 */
public enum SimpleFieldType
{
	UNSPECIFIED(null)
	{
		@Override
		Object convert(Object value)
		{
			return value;
		}
	},
	INTEGER(Integer.valueOf(0))
	{
		@Override
		Object convert(Object value)
		{
			// Fractions are cut off: "3.7" fails as a long, parses as a double and yields 3.
			return Integer.valueOf(toNumber(value).intValue());
		}
	},
	BOOLEAN(Boolean.FALSE)
	{
		@Override
		Object convert(Object value)
		{
			if (value instanceof Boolean)
			{
				return value;
			}
			if (value instanceof String)
			{
				// Case is ignored, so "TRUE" works, while a number such as 1 is rejected.
				if ("true".equalsIgnoreCase((String) value))
				{
					return Boolean.TRUE;
				}
				if ("false".equalsIgnoreCase((String) value))
				{
					return Boolean.FALSE;
				}
			}
			throw new ClassCastException("Not a boolean: " + value);
		}
	},
	DOUBLE(Double.valueOf(0))
	{
		@Override
		Object convert(Object value)
		{
			return Double.valueOf(toNumber(value).doubleValue());
		}
	},
	LONG(Long.valueOf(0))
	{
		@Override
		Object convert(Object value)
		{
			return Long.valueOf(toNumber(value).longValue());
		}
	},
	STRING(null)
	{
		@Override
		Object convert(Object value)
		{
			if (value instanceof String || value instanceof Number || value instanceof Boolean)
			{
				// Numbers and booleans are turned into their text, e.g. 5 gives "5"; JSON objects
				// and arrays are rejected.
				return value.toString();
			}
			throw new ClassCastException("Not a string: " + value);
		}
	};

	private final Object mDefault;

	SimpleFieldType(Object primitiveDefault)
	{
		mDefault = primitiveDefault;
	}

	/**
	 * Converts a non-null JSON value, throwing ClassCastException if it has the wrong type.
	 */
	abstract Object convert(Object value);

	public Object getValue(JSONArray json, int index, boolean notPrimitive)
	{
		// Unlike the object overload, this one lets a ClassCastException escape unwrapped.
		return getValue(json.opt(index), notPrimitive);
	}

	public Object getValue(JSONObject json, String key, boolean notPrimitive)
	{
		try
		{
			return getValue(json.opt(key), notPrimitive);
		}
		catch (ClassCastException e)
		{
			// SimpleProcessor logs an IllegalArgumentException for a single field and leaves the
			// field unchanged.
			throw new IllegalArgumentException("Invalid value for key: " + key, e);
		}
	}

	private Object getValue(Object value, boolean notPrimitive)
	{
		if (value == null || value == JSONObject.NULL)
		{
			// notPrimitive selects null for boxed fields, while for an int field a missing key
			// gives 0.
			return notPrimitive ? null : mDefault;
		}
		return convert(value);
	}

	private static Number toNumber(Object value)
	{
		if (value instanceof Number)
		{
			return (Number) value;
		}
		if (value instanceof String)
		{
			try
			{
				// Whole numbers keep every digit of a long; others go through double.
				return Long.valueOf((String) value);
			}
			catch (NumberFormatException e)
			{
				try
				{
					// Text such as "1e3" fails as a long and becomes 1000.0 as a double.
					return Double.valueOf((String) value);
				}
				catch (NumberFormatException e2)
				{
					// Reported below as a value of the wrong type.
				}
			}
		}
		throw new ClassCastException("Not a number: " + value);
	}
}
