package com.arellomobile.android.anlibsupport.imagecache;

/**
 * Thrown by ImageProcessor when a processing step fails. It extends ImageCacheException, so
 * handlers catching that type also catch this.
 */
public class ImageProcessException extends ImageCacheException

{
    /**
     * Fixed so that serialized instances stay readable after the class changes.
     */
    private static final long serialVersionUID = 2106840352423743535L;

    /**
     * Default constructor
     */
    public ImageProcessException()
    {
        super();
    }

    /**
     * Full constructor
     * 
     * @param msg message
     * @param t cause
     */
    public ImageProcessException(final String msg, final Throwable t)
    {
        super(msg, t);
    }

    /**
     * Constructor with message
     * 
     * @param msg message
     */
    public ImageProcessException(final String msg)
    {
        super(msg);
    }

    /**
     * Constructor with nested exception
     * 
     * @param t nested exception
     */
    public ImageProcessException(final Throwable t)
    {
        super(t);
    }
}
