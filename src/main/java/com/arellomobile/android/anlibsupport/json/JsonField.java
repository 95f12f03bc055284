/*
 * Runtime-retained field annotation that JsonCache reads through reflection; FieldInfo.constract
 * copies every attribute into a FieldInfo.
 */
package com.arellomobile.android.anlibsupport.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonField
{
	/**
	 * Key name
	 *
	 * @return
	 */
	String value() default "";

	/**
	 * True by default, unlike the other flags; for unannotated fields in implicit classes
	 * FieldInfo uses the same value.
	 */
	boolean arrayEmptyIfNull() default true;

	boolean arrayNullIfEmpty() default false;

	boolean objectEmptyIfNull() default false;

	/**
	 * Date pattern
	 *
	 * @return
	 */
	String datePattern() default "";

	/**
	 * Processor for Object type
	 *
	 * @return
	 */
	Class<? extends JsonObjectProcessor> objectProcessor() default JsonObjectProcessor.class;

	/**
	 * Processor for Array or Collection
	 *
	 * @return
	 */
	Class<? extends JsonArrayProcessor> arrayProcessor() default JsonArrayProcessor.class;

	SimpleFieldType simpleFieldType() default SimpleFieldType.UNSPECIFIED;

	EnumResolveWay enumResolveWay() default EnumResolveWay.NUMBER;

	/**
	 * AUTO infers the processor from the declared Java type; CUSTOM instantiates arrayProcessor
	 * when collection or array is set, otherwise objectProcessor.
	 */
	JsonFieldType fieldType() default JsonFieldType.AUTO;

	/**
	 * When true, bindKeyName does no key binding, so the processor works on the enclosing JSON
	 * object itself.
	 */
	boolean inline() default false;

	Direction direction() default Direction.READ_WRITE;

	boolean nullable() default true;

	boolean readable() default false;

	boolean writeable() default false;

	boolean collection() default false;

	boolean array() default false;
}
