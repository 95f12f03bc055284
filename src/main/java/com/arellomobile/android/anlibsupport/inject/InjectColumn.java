package com.arellomobile.android.anlibsupport.inject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kept at run time so reflection can find it on fields; value defaults to an empty string and
 * optional to false.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectColumn
{
	String value() default "";
	boolean optional() default false;
}
