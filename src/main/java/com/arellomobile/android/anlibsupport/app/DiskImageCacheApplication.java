/*
 * Capability an application implements to expose its disk image cache;
 * ApplicationClient.getDiskImageCache throws when the application lacks it.
 */
package com.arellomobile.android.anlibsupport.app;

import com.arellomobile.android.anlibsupport.imagecache.ImageCache;

public interface DiskImageCacheApplication
{
    ImageCache getDiskImageCache();
}
