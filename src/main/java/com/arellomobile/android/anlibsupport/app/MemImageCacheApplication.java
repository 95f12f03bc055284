/*
 * Contract for an application object that supplies the in-memory ImageCache.
 */
package com.arellomobile.android.anlibsupport.app;

import com.arellomobile.android.anlibsupport.imagecache.ImageCache;

public interface MemImageCacheApplication {

	public ImageCache getMemImageCache();
}
