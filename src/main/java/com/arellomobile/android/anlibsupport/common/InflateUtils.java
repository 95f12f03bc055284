/*
 * Thin wrappers over LayoutInflater, plus a holder factory that creates an object reflectively and
 * hands it to Injector.injectViews.
 */
package com.arellomobile.android.anlibsupport.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.arellomobile.android.anlibsupport.app.Injector;

import java.lang.reflect.Constructor;

/**
 * Inflates layouts from a plain Context and fills view holders whose fields carry InjectView.
 */
public class InflateUtils {

	public static View inflate(Context context, int layoutId) {
		// With no parent, the inflated root's layout_ attributes are not applied and the view is
		// returned unattached.
		return LayoutInflater.from(context).inflate(layoutId, null);
	}

	public static View inflate(Context context, int layoutId, ViewGroup root, boolean attachToRoot) {
		return LayoutInflater.from(context).inflate(layoutId, root, attachToRoot);
	}

	/**
	 * Creates a holder through its no-argument constructor and fills its InjectView fields from the
	 * views under view. The caller keeps the holder (for example as the view's tag).
	 */
	public static <T> T inject(View view, Class<T> holderClass) {
		T holder;
		try {
			Constructor<T> constructor = holderClass.getDeclaredConstructor();
			// Allows private constructors too, e.g. in a private static nested holder class.
			constructor.setAccessible(true);
			holder = constructor.newInstance();
		}
		catch (Exception e) {
			// Any reflective failure, such as a missing no-argument constructor or an abstract
			// class, becomes one IllegalStateException.
			throw new IllegalStateException("Can not create holder " + holderClass.getName(), e);
		}
		Injector.injectViews(holder, view);
		return holder;
	}
}
