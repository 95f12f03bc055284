package com.arellomobile.android.anlibsupport.imagecache;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Image display class. Because of nature of image cacher ({@link ImageCacher}) does not return {@link Drawable}
 * directly, but save it somewhere else. This abstract class is to make some interactions between cacher and
 * actual displaying.
 * 
 * @category Ap.libs
 * @description Image displaying helper
 */
public abstract class ImageDisplayer
{
    /**
     * Holds the application context, never the given one, so a displayer kept with an intent does
     * not hold an activity.
     */
    private final Context mContext;

    /**
     * Default constructor
     * 
     * @param ctx image cacher context
     */
    public ImageDisplayer(final Context ctx)
    {
        // The argument must be non-null, since its application context is read here.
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
     * Display bitmap wherever you want
     * 
     * @param bitmap bitmap
     * @throws ImageDisplayException if something goes wrong
     */
    public abstract void displayBitmap(final Bitmap bitmap) throws ImageDisplayException;
}
