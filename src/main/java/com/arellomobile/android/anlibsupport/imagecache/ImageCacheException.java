/*
 * Checked exception for image-cache failures, with constructors mirroring Exception's message and
 * cause forms.
 */
package com.arellomobile.android.anlibsupport.imagecache;

public class ImageCacheException extends Exception
{
	private static final long serialVersionUID = 8480718596406466000L;

	public ImageCacheException()
	{
	}

	public ImageCacheException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}

	public ImageCacheException(String detailMessage)
	{
		super(detailMessage);
	}

	public ImageCacheException(Throwable throwable)
	{
		super(throwable);
	}
}
