/*
 * Lets a reusable template fill in an ImageIntent.Builder for a context.
 */
package com.arellomobile.android.anlibsupport.imagecache;

import android.content.Context;

public interface IntentTemplate
{
	public void applyTemplate(Context context, ImageIntent.Builder builder);
}
