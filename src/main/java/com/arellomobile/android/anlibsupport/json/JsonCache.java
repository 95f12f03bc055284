/*
 * Builds and memoizes per-class field metadata. It takes only fields declared on the class itself,
 * not inherited ones, and skips synthetic, transient and static fields. It keeps the annotated
 * ones, or all remaining fields when the class's JsonObject is implicit, each with a FieldInfo and
 * a processor picked by its fieldType. If two threads make a first call for the same class
 * concurrently, each may build a holder, and the later put replaces the earlier.
 */
package com.arellomobile.android.anlibsupport.json;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class JsonCache
{
	private final Map<Class<?>, ClassHolder> sClasses = Collections.synchronizedMap(new HashMap<Class<?>, ClassHolder>());

	public ClassHolder readClass(Class<?> clazz)
	{
		ClassHolder r = sClasses.get(clazz);
		if (r != null)
		{
			return r;
		}

		JsonObject objAnnotation = clazz.getAnnotation(JsonObject.class);
		boolean implicit = objAnnotation == null ? false : objAnnotation.implicit();
		Field[] fields = clazz.getDeclaredFields();
		ArrayList<FieldHolder> fs = new ArrayList<FieldHolder>();
		for (Field f: fields)
		{
			// This runs before the skip checks, so skipped fields are made accessible too; it lets
			// processors get and set private fields.
			f.setAccessible(true);
			int modifiers = f.getModifiers();
			if (f.isSynthetic() ||
				Modifier.isTransient(modifiers) ||
				Modifier.isStatic(modifiers))
			{
				continue;
			}

			JsonField annotation = f.getAnnotation(JsonField.class);
			if (annotation != null || implicit)
			{
				// Reading assigns fields by reflection, so a final field aborts the whole class
				// with IllegalStateException and nothing is cached for it.
				if (Modifier.isFinal(modifiers))
				{
					throw new IllegalStateException("Field cannot be final: " + clazz.getSimpleName() + "#" + f.getName());
				}
				FieldHolder fieldHolder = new FieldHolder();
				fieldHolder.field = f;
				if (annotation == null)
				{
					fieldHolder.info = FieldInfo.constract(f);
				}
				else
				{
					fieldHolder.info = FieldInfo.constract(annotation, f);
				}

				// The processor is created once per field and stored in the cached holder, so its
				// per-call state sits on this shared instance.
				fieldHolder.processor = fieldHolder.info.fieldType.getProcessor(f, fieldHolder.info);
				fs.add(fieldHolder);
			}
		}
		r = new ClassHolder();
		r.fields = fs;
		// Stays null without a JsonObject annotation; bindKeyName treats a null ObjectInfo as no
		// key prefix.
		r.info = null;

		if (objAnnotation != null)
		{
			r.info = ObjectInfo.construct(objAnnotation);
		}

		sClasses.put(clazz, r);
		return r;
	}

	public static class FieldHolder
	{
		public Field field;
		public FieldInfo info;
		public JsonProcessor processor;
	}

	public static class ClassHolder
	{
		public ObjectInfo info;
		public ArrayList<FieldHolder> fields;
	}
}
