/*
 * Chains processors so each one receives the previous one's output. An empty chain returns the
 * input bitmap unchanged, and a processor that throws stops the chain. Macros cannot be nested.
 */
package com.arellomobile.android.anlibsupport.imagecache;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class MacroImageProcessor extends ImageProcessor
{
	private final ArrayList<ImageProcessor> mProcessors = new ArrayList<ImageProcessor>();

	public MacroImageProcessor(Context context)
	{
		super(context);
	}

	public void addImageProcessor(ImageProcessor processor)
	{
		if (processor == null)
			throw new IllegalArgumentException("ImageProcessor cannot be null");
		if(processor instanceof MacroImageProcessor)
			throw new IllegalArgumentException("MacroImageProcessor cannot be inside MacroImageProcessor");
		mProcessors.add(processor);
	}

	public void removeImageProcessor(ImageProcessor processor)
	{
		if (mProcessors.contains(processor))
			mProcessors.remove(processor);
	}

	@Override
	public Bitmap processBitmap(Bitmap bitmap, String url) throws ImageProcessException
	{
		Bitmap bm = bitmap;
	
		for(ImageProcessor processor : mProcessors)
		{
			// A null returned by one processor is passed to the next one as its input.
			bm = processor.processBitmap(bm, url);
		}
		
		return bm;
	}
}
