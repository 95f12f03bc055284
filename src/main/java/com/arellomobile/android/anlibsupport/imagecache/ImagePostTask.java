/*
 * Runs one ImagePostProcessor on a bitmap inside this library's AsyncTask. The constructor rejects
 * a null processor. doInBackground renames its thread, passes the url and bitmap to processBitmap,
 * then drops both references and returns no result.
 */
package com.arellomobile.android.anlibsupport.imagecache;

import android.graphics.Bitmap;

import com.arellomobile.android.anlibsupport.async.AsyncTask;

/**
 * @category Ap.libs.cache
 * @description Asynctask for separate post image image handling
 */
public class ImagePostTask extends AsyncTask<Void, Void, Void>
{
    private static final String THREAD_NAME = "ImagePostProcess";
    private static final String COMPLETE_THREAD_NAME = "Complete";

    private Bitmap mBitmap;
    private final String mUrl;
    private ImagePostProcessor mImagePostProcessor;

    /**
     * Default constructor
     * 
     * @param url url
     * @param bitmap bitmap to work with
     * @param postProcessor image post processor
     */
    public ImagePostTask(final String url, final Bitmap bitmap, final ImagePostProcessor postProcessor)
    {
        super();

        if (postProcessor == null)
        {
            throw new IllegalArgumentException("ImagePostProcessor cannot be null");
        }

        mUrl = url;
        mBitmap = bitmap;
        mImagePostProcessor = postProcessor;
    }

    @Override
    protected final Void doInBackground(final Void... params)
    {
        // The thread keeps the name it is given here after the task returns, so it is renamed
        // again with the "Complete" suffix at the end.
        Thread.currentThread().setName(THREAD_NAME);
        mImagePostProcessor.processBitmap(mUrl, mBitmap);
        // Clearing the fields lets the bitmap and processor be garbage collected while this task
        // object is still referenced.
        mImagePostProcessor = null;
        mBitmap = null;

        Thread.currentThread().setName(THREAD_NAME + " " + COMPLETE_THREAD_NAME);
        return null;
    }
}
