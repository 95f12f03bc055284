/*
 * Reads single attributes of a context's current theme as a drawable, resource id, color or color
 * state list. Each getter asks makeArray for a one-entry TypedArray, takes entry 0 and recycles
 * it. When the theme leaves the attribute unset, the getter returns null or the caller's default
 * instead.
 */
package com.arellomobile.android.anlibsupport.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;

public class ThemeUtils {
	public static Context wrapTheme(Context context, int themeResId) {
		// The wrapper layers themeResId over the given context's theme, so the getters below
		// resolve attributes against it.
		return new ContextThemeWrapper(context, themeResId);
	}

	public static Drawable getDrawable(Context context, int attr) {
		TypedArray arr = makeArray(context, attr);
		Drawable drawable = null;
		if (arr != null) {
			drawable = arr.getDrawable(0);
			arr.recycle();
		}

		return drawable;
	}

	public static int getResourceId(Context context, int attr, int defaultInt) {
		TypedArray arr = makeArray(context, attr);
		int res = defaultInt;
		if (arr != null) {
			res = arr.getResourceId(0, defaultInt);
			arr.recycle();
		}

		return res;
	}

	public static ColorStateList getColorStateList(Context context, int attr) {
		TypedArray arr = makeArray(context, attr);
		ColorStateList result = null;
		if (arr != null) {
			result = arr.getColorStateList(0);
			arr.recycle();
		}

		return result;
	}

	public static int getColor(Context context, int attr, int defaultColor) {
		TypedArray arr = makeArray(context, attr);
		int result = defaultColor;
		if (arr != null) {
			result = arr.getColor(0, defaultColor);
			arr.recycle();
		}

		return result;
	}

	/**
	 * Returns a TypedArray the caller must recycle, or null when the attribute has no value, in
	 * which case it is already recycled here.
	 */
	private static TypedArray makeArray(Context context, int attr) {
		int[] attrs = { attr };
		TypedArray arr = context.obtainStyledAttributes(attrs);
		// the attribute has no value in the current theme
		if (!arr.hasValue(0)) {
			arr.recycle();
			arr = null;
		}

		return arr;
	}
}
