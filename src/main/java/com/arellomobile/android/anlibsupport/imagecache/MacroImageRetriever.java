/*
 * Chains image retrievers: retrieveImage asks each added retriever in insertion order and returns
 * the first non-null bitmap, or null when the list is empty or every retriever returns null.
 */
package com.arellomobile.android.anlibsupport.imagecache;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class MacroImageRetriever extends ImageRetriever
{
	private final ArrayList<ImageRetriever> mRetrievers = new ArrayList<ImageRetriever>();
	
	public MacroImageRetriever(Context cntx)
	{
		super(cntx);
	}
	
	public void addImageRetriever(ImageRetriever retriever)
	{
		if (retriever == null)
			throw new IllegalArgumentException("ImageRetriever cannot be null");
		// Rejecting a nested chain keeps the list one level deep.
		if (retriever instanceof MacroImageRetriever)
			throw new IllegalArgumentException("MacroImageRetriever cannot be inside MacroImageRetriever");
		
		mRetrievers.add(retriever);
	}
	
	public void removeImageRetriever(ImageRetriever retriever)
	{
		mRetrievers.remove(retriever);
	}

	@Override
	public Bitmap retrieveImage(String imageKey) throws ImageRetrieveException
	{
		Bitmap result = null;
		
		for (ImageRetriever retriever : mRetrievers)
		{
			// An ImageRetrieveException from any retriever ends the search here, and later
			// retrievers are not asked.
			result = retriever.retrieveImage(imageKey);
			
			if (result != null)
				break;
		}
		
		return result;
	}

}
