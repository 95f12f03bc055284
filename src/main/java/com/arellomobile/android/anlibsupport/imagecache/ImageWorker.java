/*
 * Declares loading an image and loading it once more.
 */
package com.arellomobile.android.anlibsupport.imagecache;

public interface ImageWorker
{
	public void loadImage();
	public void reloadImage();
}
