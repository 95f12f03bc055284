/*
 * Holds the serialization settings for one reflected field. The two factories fill every setting,
 * either from defaults or by copying each JsonField attribute. globalKeyName is left null by both
 * and is filled in later by JsonProcessor.bindKeyName. One instance is created per field when
 * JsonCache builds a class, and it is kept with that field's cached processor.
 */
package com.arellomobile.android.anlibsupport.json;

import android.text.TextUtils;

import java.lang.reflect.Field;

class FieldInfo
{
	public boolean arrayNullIfEmpty;
	public boolean arrayEmptyIfNull;
	public boolean objectEmptyIfNull;
	public boolean readable;
	public boolean writeable;
	public boolean array;
	public boolean collection;
	public boolean nullable;
	public Direction direction;
	public boolean inline;
	public SimpleFieldType simpleFieldType;
	public Class<? extends JsonArrayProcessor> arrayProcessor;
	public Class<? extends JsonObjectProcessor> objectProcessor;
	public JsonFieldType fieldType;
	public String keyName;
	/**
	 * Stays null until bindKeyName first resolves a prefixed or dotted key; it then caches the
	 * split path, such as [data, user, name], so later calls skip the splitting.
	 */
	public String[] globalKeyName;
	public String datePattern;
	public EnumResolveWay enumResolveWay;

	/**
	 * Used for unannotated fields of an implicit class. The defaults match JsonField's, except
	 * that the processor classes are null rather than the abstract base classes; with fieldType
	 * AUTO they are never read.
	 */
	public static FieldInfo constract(Field field)
	{
		FieldInfo r = new FieldInfo();
		r.keyName = field.getName();
		r.fieldType = JsonFieldType.AUTO;
		r.objectProcessor = null;
		r.arrayProcessor = null;
		r.simpleFieldType = SimpleFieldType.UNSPECIFIED;
		r.inline = false;
		r.direction = Direction.READ_WRITE;
		r.nullable = true;
		r.collection = false;
		r.array = false;
		r.objectEmptyIfNull = false;
		r.arrayNullIfEmpty = false;
		r.arrayEmptyIfNull = true;
		r.enumResolveWay = EnumResolveWay.NUMBER;
		r.datePattern = "";
		r.readable = false;
		r.writeable = false;
		return r;
	}

	public static FieldInfo constract(JsonField annotation, Field field)
	{
		FieldInfo r = new FieldInfo();

		r.keyName = annotation.value();
		// An empty value (the annotation default) falls back to the Java field name, so
		// @JsonField() on a field named userId maps to the key "userId".
		if (TextUtils.isEmpty(r.keyName))
		{
			r.keyName = field.getName();
		}
		r.fieldType = annotation.fieldType();
		r.objectProcessor = annotation.objectProcessor();
		r.arrayProcessor = annotation.arrayProcessor();
		r.simpleFieldType = annotation.simpleFieldType();
		r.inline = annotation.inline();
		r.direction = annotation.direction();
		r.nullable = annotation.nullable();
		r.collection = annotation.collection();
		r.array = annotation.array();
		r.objectEmptyIfNull = annotation.objectEmptyIfNull();
		r.arrayEmptyIfNull = annotation.arrayEmptyIfNull();
		r.arrayNullIfEmpty = annotation.arrayNullIfEmpty();
		r.enumResolveWay = annotation.enumResolveWay();
		r.datePattern = annotation.datePattern();
		r.readable = annotation.readable();
		r.writeable = annotation.writeable();
		return r;
	}
}
