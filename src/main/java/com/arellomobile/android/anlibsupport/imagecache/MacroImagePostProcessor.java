/*
 * Runs a list of post processors on the same URL and bitmap, in the order they were added. Adding
 * another macro is rejected, so the list never nests.
 */
package com.arellomobile.android.anlibsupport.imagecache;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class MacroImagePostProcessor extends ImagePostProcessor
{
	private final ArrayList<ImagePostProcessor> mPostProcs = new ArrayList<ImagePostProcessor>();

	public MacroImagePostProcessor(Context context)
	{
		super(context);
	}

	public void addImagePostProcessor(ImagePostProcessor saver)
	{
		if (saver == null)
			throw new IllegalArgumentException("ImageSaver cannot be null");
		if (saver instanceof MacroImagePostProcessor)
			throw new IllegalArgumentException("MacroImageSaver cannot be inside MacroImageSaver");
		mPostProcs.add(saver);
	}

	public void removeImagePostProcessor(ImagePostProcessor saver)
	{
		// Removing a processor that was never added does nothing; otherwise the first equal entry
		// is removed.
		if (mPostProcs.contains(saver))
			mPostProcs.remove(saver);
	}

	@Override
	public void processBitmap(String url, Bitmap bitmap)
	{
		for (ImagePostProcessor postProc : mPostProcs)
		{
			postProc.processBitmap(url, bitmap);
		}
	}
}
