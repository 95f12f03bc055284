/*
 * Field annotation kept at run time for reflection, holding a required string and an optional flag
 * defaulting to false.
 */
package com.arellomobile.android.anlibsupport.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectArgument
{
	String value();
	boolean optional() default false;
}
