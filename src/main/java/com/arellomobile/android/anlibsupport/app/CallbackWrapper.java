/*
 * Adapts an AbsLoader and a LoaderListener to the support LoaderManager callbacks. The loader is
 * handed out once from onCreateLoader, each ComplexResult is routed to completion or failure by
 * whether it carries an exception, and a reset becomes onLoaderDestroy with the loader id.
 */
package com.arellomobile.android.anlibsupport.app;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.arellomobile.android.anlibsupport.async.AbsLoader;
import com.arellomobile.android.anlibsupport.async.ComplexResult;

class CallbackWrapper<Result> implements LoaderManager.LoaderCallbacks<ComplexResult<Result>>
{
    private final AbsLoader.LoaderListener mBaseLoaderCallback;
    private AbsLoader<Result> mLoader;

    public CallbackWrapper(AbsLoader.LoaderListener baseCallback, AbsLoader<Result> loader)
    {
        mBaseLoaderCallback = baseCallback;
        mLoader = loader;
    }

    @Override
    public Loader<ComplexResult<Result>> onCreateLoader(int id, Bundle args)
    {
        // The reference is dropped after the first hand-out, so a second onCreateLoader call on
        // this wrapper returns null.
        final Loader<ComplexResult<Result>> loader = mLoader;
        mLoader = null;
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<ComplexResult<Result>> loader, ComplexResult<Result> data)
    {
        if(mBaseLoaderCallback != null)
        {
            // A null exception counts as success even when the data itself is null.
            if(data.getException() == null)
            {
                mBaseLoaderCallback.onLoaderComplete(loader.getId(), data.getData());
            }
            else
            {
                mBaseLoaderCallback.onLoaderFail(loader.getId(), data.getException());
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<ComplexResult<Result>> loader)
    {
        if(mBaseLoaderCallback != null)
        {
            mBaseLoaderCallback.onLoaderDestroy(loader.getId());
        }
    }
}
