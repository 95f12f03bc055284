package com.arellomobile.android.anlibsupport.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * implicit maps every non-static, non-transient field; value is a dotted path prefixed to every
 * field's key.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JsonObject
{
	/**
	 * Should all fields of this class be walked or only those annotated with
	 * JsonField...
	 *
	 * @return
	 */
	boolean implicit() default false;

	boolean inherit() default false;

	String value() default "";
}
