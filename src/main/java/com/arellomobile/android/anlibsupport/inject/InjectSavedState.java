/*
 * Field annotation kept at run time for reflection, whose two string elements, value and
 * additional, both default to an empty string.
 */
package com.arellomobile.android.anlibsupport.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectSavedState
{
	String value() default ""; // preference for key value
	String additional() default ""; // additional key value
}
