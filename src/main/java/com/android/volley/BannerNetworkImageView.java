package com.android.volley;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import com.android.volley.toolbox.ImageLoader;

/**
 * Handles fetching an image from a URL as well as the life-cycle of the
 * associated request.
 */
public class BannerNetworkImageView extends ImageView {
	/** The URL of the network image to load */
	private String mUrl;

	/**
	 * Resource ID of the image to be used as a placeholder until the network
	 * image is loaded.
	 */
	private int mDefaultImageId;

	/**
	 * Resource ID of the image to be used if the network response fails.
	 */
	private int mErrorImageId;

	/** Local copy of the ImageLoader. */
	private ImageLoader mImageLoader;

	/**
	 * Current ImageContainer. (either in-flight or finished)
	 */
	private ImageLoader.ImageContainer mImageContainer;

	/**
	 * Optional; every callback site checks for null, so with no listener set the view loads images
	 * without notifying anyone.
	 */
	private LoadImageListener mListener;

	/**
	 * onImageLoadError covers an empty URL, a failed request, and a response without a bitmap
	 * while a default image id is set.
	 */
	public interface LoadImageListener {
		public void onImageLoaded();

		public void onImageLoadError();
	}

	public BannerNetworkImageView(Context context) {
		this(context, null);
	}

	public BannerNetworkImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BannerNetworkImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Sets URL of the image that should be loaded into this view. Note that
	 * calling this will immediately either set the cached image (if available)
	 * or the default image specified by
	 * {@link BannerNetworkImageView#setDefaultImageResId(int)} on the view.
	 * 
	 * NOTE: If applicable, {@link BannerNetworkImageView#setDefaultImageResId(int)} and
	 * {@link BannerNetworkImageView#setErrorImageResId(int)} should be called prior to calling
	 * this function.
	 * 
	 * @param url
	 *            The URL that should be loaded into this ImageView.
	 * @param imageLoader
	 *            ImageLoader that will be used to make the request.
	 */
	public void setImageUrl(String url, ImageLoader imageLoader) {
		setUrl(url);
		mImageLoader = imageLoader;
		// The URL has potentially changed. See if we need to load it.
		loadImageIfNecessary(false);
	}

	/**
	 * Sets the default image resource ID to be used for this view until the
	 * attempt to load it completes.
	 */
	public void setDefaultImageResId(int defaultImage) {
		mDefaultImageId = defaultImage;
	}

	/**
	 * Sets the error image resource ID to be used for this view in the event
	 * that the image requested fails to load.
	 */
	public void setErrorImageResId(int errorImage) {
		mErrorImageId = errorImage;
	}

	/**
	 * Loads the image for the view if it isn't already loaded.
	 * 
	 * @param isInLayoutPass
	 *            True if this was invoked from a layout pass, false otherwise.
	 */
	private void loadImageIfNecessary(final boolean isInLayoutPass) {
		// Before the first layout both sizes are zero. The load then waits unless both dimensions
		// wrap content, and onLayout retries it. getLayoutParams() is dereferenced, so the view
		// needs layout params before setImageUrl is called.
		int width = getWidth();
		int height = getHeight();

		boolean wrapHeight = getLayoutParams().height == LayoutParams.WRAP_CONTENT;
		boolean wrapWidth = getLayoutParams().width == LayoutParams.WRAP_CONTENT;
		boolean isFullyWrapContent = wrapHeight && wrapWidth;
		if (width == 0 && height == 0 && !isFullyWrapContent) {
			return;
		}

		// if the URL to be loaded in this view is empty, cancel any old
		// requests and clear the
		// currently loaded image.
		if (TextUtils.isEmpty(getUrl())) {
			// A null or empty URL counts as cleared: it shows the default image and reports an
			// error rather than requesting anything.
			if (mImageContainer != null) {
				mImageContainer.cancelRequest();
				mImageContainer = null;
			}
			setImageResource(mDefaultImageId);
			if (mListener != null)
				mListener.onImageLoadError();
			return;
		}

		// if there was an old request in this view, check if it needs to be
		// canceled.
		if (mImageContainer != null && mImageContainer.getRequestUrl() != null) {
			// Repeated layout passes hit this path, so a request for the same URL is never issued
			// twice.
			if (mImageContainer.getRequestUrl().equals(getUrl())) {
				// if the request is from the same URL, return.
				return;
			} else {
				// if there is a pre-existing request, cancel it if it's fetching
				// a different URL.
				mImageContainer.cancelRequest();
				setImageResource(mDefaultImageId);
			}
		}

		// The pre-existing content of this view didn't match the current URL.
		// Load the new image
		// from the network.
		setImageResource(mDefaultImageId);
		// mImageLoader comes from setImageUrl; a URL set only through setUrl must still have had a
		// loader supplied earlier.
		ImageLoader.ImageContainer newContainer = mImageLoader.get(getUrl(),
				new ImageLoader.ImageListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (mErrorImageId != 0) {
							setImageResource(mErrorImageId);
						}
						if (mListener != null)
							mListener.onImageLoadError();
					}

					@Override
					public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
						// If this was an immediate response that was delivered
						// inside of a layout
						// pass do not set the image immediately as it will
						// trigger a requestLayout
						// inside of a layout. Instead, defer setting the image
						// by posting back to
						// the main thread.
						if (isImmediate && isInLayoutPass) {
							// The posted call passes isImmediate false, so on the main thread it
							// skips this branch and sets the image directly.
							post(new Runnable() {
								@Override
								public void run() {
									onResponse(response, false);
								}
							});
							return;
						}
						
						// With mDefaultImageId zero, a response without a bitmap changes nothing
						// and notifies no one.
						if (response.getBitmap() != null) {
							setImageBitmap(response.getBitmap());
							if (mListener != null)
								mListener.onImageLoaded();
						} else if (mDefaultImageId != 0) {
							setImageResource(mDefaultImageId);
							if (mListener != null)
								mListener.onImageLoadError();
						}
					}
				});

		// update the ImageContainer to be the new bitmap container.
		mImageContainer = newContainer;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Layout is when width and height become known; true makes immediate responses post
		// instead of setting the image mid-layout.
		loadImageIfNecessary(true);
	}

	@Override
	protected void onDetachedFromWindow() {
		// The URL is kept, so after reattaching the next layout loads it again.
		if (mImageContainer != null) {
			// If the view was bound to an image request, cancel it and clear
			// out the image from the view.
			mImageContainer.cancelRequest();
			setImageBitmap(null);
			// also clear out the container so we can reload the image if
			// necessary.
			mImageContainer = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	public LoadImageListener getListener() {
		return mListener;
	}

	public void setListener(LoadImageListener listener) {
		mListener = listener;
	}

	public String getUrl() {
		return mUrl;
	}

	/**
	 * This only stores the URL; the load starts on the next layout pass or through setImageUrl.
	 */
	public void setUrl(String mUrl) {
		this.mUrl = mUrl;
	}
}
