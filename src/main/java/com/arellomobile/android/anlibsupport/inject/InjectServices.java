/*
 * Class annotation kept at run time that lists Service entries, each naming a service class and
 * its bind way.
 */
package com.arellomobile.android.anlibsupport.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectServices
{
	Service[] value();
}
