package com.arellomobile.android.anlibsupport.imagecache;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Abstract class for image retrieving
 * 
 * @category Ap.libs
 * @description Image retrieving
 */
public abstract class ImageRetriever
{
    private final Context mContext;

    public ImageRetriever(final Context ctx)
    {
        // Stores the application context, not the given one.
        mContext = ctx.getApplicationContext();
    }

    public Context getContext()
    {
        return mContext;
    }

    /**
     * If it possible, retrieve image from something
     * 
     * @param url
     * @return result or <code>null</code>
     * @throws ImageRetrieveException
     */
    protected abstract Bitmap retrieveImage(final String url) throws ImageRetrieveException;
}
