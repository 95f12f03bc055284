package com.arellomobile.android.anlibsupport.imagecache;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Abstract class to process {@link Bitmap} during loading process. One or more
 * processors could be associated with {@link ImageFetchTask} and be called
 * one-by-one on single thread during loading, before displaying. Processor should
 * be atomic (does not handle simultaneously loading) and thread safe, this will
 * increase speed of loading, especially if you are going to use them in different tasks
 * 
 * @category Ap.libs
 * @description Image loading post loading process
 * @see ImageFetchTask
 */
public abstract class ImageProcessor
{
    /**
     * Holds the application context, not the given one, so processors shared between tasks do not
     * keep an activity.
     */
    private final Context mContext;

    /**
     * Default constructor
     * 
     * @param ctx cacher context
     */
    public ImageProcessor(final Context ctx)
    {
        mContext = ctx.getApplicationContext();
    }

    /**
     * Context getter
     * 
     * @return context
     */
    public Context getContext()
    {
        return mContext;
    }

    /**
     * Image processing method. Here you can process image before finish and displaying (using it).
     * Great thing here, that processing process is fully controlled by cache (have not any timer race).
     * 
     * @param bitmap bitmap to work with
     * @param url url
     * @return new bitmap which was created by given
     * @throws ImageProcessException on exception during processing
     */
    public abstract Bitmap processBitmap(final Bitmap bitmap, final String url) throws ImageProcessException;
}
