package com.arellomobile.android.anlibsupport.async;

import android.content.Context;
import android.net.Uri;

public abstract class AbsUriLoader<Result> extends AbsDataLoader<Result> {
    
	/**
	 * Both fields are fixed at construction. One observer is shared by every load and by
	 * unregistration.
	 */
	private final Uri mUri;
	private final ForceLoadContentObserver mObserver;
	
    public AbsUriLoader(Context context) {
        this(context, null);
    }

    public AbsUriLoader(Context context, Uri uri) {
    	super(context);
    	mUri = uri;
    	mObserver = new ForceLoadContentObserver();
    }

    @Override
    protected final Result doWork() throws Exception {
    	// applyUri runs after getResult, in the same background call, and only when a uri was
    	// given.
    	Result result = getResult();
    	
    	// With a null uri no observer is registered, and content changes never trigger a reload.
    	if(mUri != null){
    		applyUri(result, mUri);
    	}
    	
    	return result;
    }
    
    /**
     * Will be called from loadInBackground() call.
     * Register your content observers and/or other same things here 
     * @param result - loaded result
     * @param uri - uri to apply
     */
    protected abstract void applyUri(Result result, Uri uri);
    
    /**
     * Will be called from onReset() call.
     * Unregister your content observers and release resources here 
     * @param uri - uri to release
     */
    protected abstract void deapplyUri(Uri uri);
    
    protected abstract Result getResult() throws Exception;
    
    @Override
    protected void onReset() {
    	// deapplyUri runs after super.onReset has stopped the loader and released its data.
    	super.onReset();
    	
    	if(mUri != null){
    		deapplyUri(mUri);
    	}
    }

	protected ForceLoadContentObserver getObserver() {
		return mObserver;
	}

	public Uri getUri() {
		return mUri;
	}
}
