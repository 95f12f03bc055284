package com.arellomobile.android.anlibsupport.imagecache;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Image post processor interface. Post processing doing is possible with this interface on
 * different thread. You should get no more performance lose here, because no one processor is
 * got guaranty of being executed on main thread. You should use it where you should do something
 * which you do not want do on main thread, e.g. writing image to disk and so on.
 * 
 * @category Ap.libs.images.cache
 * @description Post processor for images previously displayed
 */
public abstract class ImagePostProcessor
{
    /**
     * Holds the application context, not the given one.
     */
    private final Context mContext;

    /**
     * Default constructor
     * 
     * @param ctx context to be used
     */
    public ImagePostProcessor(final Context ctx)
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
     * Interface method to process bitmap. Usually there is no output
     * 
     * @param url url
     * @param bitmap bitmap to process
     */
    public abstract void processBitmap(final String url, final Bitmap bitmap);
}
