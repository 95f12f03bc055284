/*
 * Annotation kept at run time naming an AnLibService subclass and a BindWay defaulting to
 * START_STOP; InjectServices groups several of these on one class.
 */
package com.arellomobile.android.anlibsupport.inject;

import com.arellomobile.android.anlibsupport.app.AnLibService;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Service
{
	Class<? extends AnLibService> value();
	BindWay bindWay() default BindWay.START_STOP;
}
