package com.arellomobile.android.anlibsupport.inject;

/**
 * value defaults to an empty string and optional to false.
 */
public @interface InjectColumn
{
	String value() default "";
	boolean optional() default false;
}
