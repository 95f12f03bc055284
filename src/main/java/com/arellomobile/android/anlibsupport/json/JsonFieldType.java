/*
 * Turns a field's fieldType setting into the processor that reads and writes it. SIMPLE, OBJECT,
 * ENUM and DATE always create a fixed processor class. CUSTOM instantiates the class named in the
 * annotation through its no-argument constructor. AUTO inspects the declared Java type: for arrays
 * and collections the element type picks the processor, and mArray or mCollection is set to
 * override the FieldInfo flags.
 */
package com.arellomobile.android.anlibsupport.json;

import com.arellomobile.android.anlibsupport.logger.SysLog;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Date;

public enum JsonFieldType
{
	SIMPLE
	{
		@Override
		JsonProcessor getProcessor(Field field, FieldInfo annotation)
		{
			return new SimpleProcessor();
		}
	},
	OBJECT
	{
		@Override
		JsonProcessor getProcessor(Field field, FieldInfo annotation)
		{
			return new ObjectProcessor();
		}
	},
	ENUM
	{
		@Override
		JsonProcessor getProcessor(Field field, FieldInfo annotation)
		{
			return new EnumProcessor();
		}
	},
	DATE
	{
		@Override
		JsonProcessor getProcessor(Field field, FieldInfo annotation)
		{
			return new DateProcessor();
		}
	},
	CUSTOM
	{
		@Override
		JsonProcessor getProcessor(Field field, FieldInfo annotation)
		{
			try
			{
				// With the defaults, the named classes are the abstract JsonArrayProcessor or
				// JsonObjectProcessor, so newInstance throws InstantiationException, which is
				// rethrown as IllegalArgumentException; a concrete class with an accessible
				// no-argument constructor is required.
				return annotation.collection || annotation.array
						? annotation.arrayProcessor.newInstance()
						: annotation.objectProcessor.newInstance();
			}
			catch (InstantiationException e)
			{
				throw new IllegalArgumentException("Could not instantiate Custom processor", e);
			}
			catch (IllegalAccessException e)
			{
				throw new IllegalArgumentException("Could not instantiate Custom processor", e);
			}
		}
	},
	AUTO
	{
		@Override
		JsonProcessor getProcessor(Field field, FieldInfo annotation)
		{
			return resolveProcessor(field);
		}
	};

	private static final String TAG = "JsonFieldType";

	/**
	 * Example: int[] gives component int, so a SimpleProcessor of type INTEGER with mArray TRUE;
	 * List<String> gives a SimpleProcessor of type STRING with mCollection TRUE. Any other type is
	 * resolved as it is.
	 */
	private static JsonProcessor resolveProcessor(Field field)
	{
		Class<?> type = field.getType();
		boolean isCollection = false;
		boolean isArray = false;

		if (type.isArray())
		{
			type = type.getComponentType();
			isArray = true;
		}
		else if (Collection.class.isAssignableFrom(type))
		{
			SysLog.vf(TAG, "Resolving Collection field: " + getField(field));
			Type t = field.getGenericType();
			// A raw collection such as a plain List carries no element type, so it is rejected.
			if (!(t instanceof ParameterizedType))
			{
				throw new IllegalArgumentException("Invalid collection field");
			}
			ParameterizedType pType = (ParameterizedType) t;
			Type[] types = pType.getActualTypeArguments();
			if (types.length != 1)
			{
				throw new IllegalArgumentException("Invalid array field");
			}
			// The element type must be a plain class: List<List<String>> (a ParameterizedType),
			// List<T> and List<? extends X> all fail here.
			if (!(types[0] instanceof Class))
			{
				throw new IllegalArgumentException("Invalid collection field");
			}
			type = (Class<?>) types[0];
			isCollection = true;
		}

		JsonProcessor r = resolveType(field, type);

		if (isCollection)
		{
			// Boolean.TRUE is set only here; a null flag makes isCollection and isArray fall back
			// to the FieldInfo values.
			r.mCollection = Boolean.TRUE;
		}

		if (isArray)
		{
			r.mArray = Boolean.TRUE;
		}
		return r;
	}

	private static JsonProcessor resolveType(Field field, Class<?> type)
	{
		SysLog.vf(TAG, "Resolving Type for field: " + getField(field));

		JsonProcessor r = null;

		if (isSimpleProcessor(type))
		{
			SysLog.vf(TAG, "Resolved as Simple field: " + getField(field));
			r = new SimpleProcessor();
			// Byte, short, float, char and their boxed forms, where boxed, still get a
			// SimpleProcessor but leave mSimpleType null, so getSimpleFieldType returns
			// UNSPECIFIED unless the annotation names a type.
			if (type.equals(Integer.class) || type.equals(Integer.TYPE))
			{
				r.mSimpleType = SimpleFieldType.INTEGER;
			}
			else if (type.equals(Boolean.class) || type.equals(Boolean.TYPE))
			{
				r.mSimpleType = SimpleFieldType.BOOLEAN;
			}
			else if (type.equals(Double.class) || type.equals(Double.TYPE))
			{
				r.mSimpleType = SimpleFieldType.DOUBLE;
			}
			else if (type.equals(Long.class) || type.equals(Long.TYPE))
			{
				r.mSimpleType = SimpleFieldType.LONG;
			}
			else if (type.equals(String.class))
			{
				r.mSimpleType = SimpleFieldType.STRING;
			}
		}

		// These checks are independent ifs, so a later match replaces an earlier one; Date and
		// enum types never pass isSimpleProcessor, so the order does not matter.
		if (type.equals(Date.class))
		{
			SysLog.vf(TAG, "Resolved as Date field: " + getField(field));
			r = new DateProcessor();
		}

		if (type.isEnum())
		{
			SysLog.vf(TAG, "Resolved as Enum field: " + getField(field));
			r = new EnumProcessor();
		}

		// Every other type ends up here, including nested arrays: for int[][] the component int[]
		// is not simple, so an ObjectProcessor with mArray TRUE is returned.
		if (r == null)
		{
			SysLog.vf(TAG, "Resolved as Object field: " + getField(field));
			r = new ObjectProcessor();
		}

		return r;
	}

	private static boolean isSimpleProcessor(Class<?> clazz)
	{
		return clazz.isPrimitive() ||
			clazz.equals(String.class) ||
			clazz.equals(Boolean.class) ||
			clazz.equals(Double.class) ||
			clazz.equals(Integer.class) ||
			clazz.equals(Long.class) ||
			clazz.equals(Byte.class) ||
			clazz.equals(Float.class) ||
			clazz.equals(Short.class);
	}

	private static String getField(Field field)
	{
		return field.getDeclaringClass().getSimpleName() + "#" + field.getName();
	}

	/**
	 * Each constant implements this; JsonCache calls it once per field while building the class's
	 * holder.
	 */
	abstract JsonProcessor getProcessor(Field field, FieldInfo annotation);
}
