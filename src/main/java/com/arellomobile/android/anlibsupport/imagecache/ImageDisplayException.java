package com.arellomobile.android.anlibsupport.imagecache;

/**
 * Thrown when a bitmap cannot be shown. It extends ImageCacheException, so a handler catching that
 * type also catches this one.
 */
public class ImageDisplayException extends ImageCacheException
{
    /**
     * Fixed so that serialized instances stay readable after the class changes.
     */
    private static final long serialVersionUID = 1219627299651544546L;

    /**
     * Default constructor
     */
    public ImageDisplayException()
    {
        super();
    }

    /**
     * Full constructor
     * 
     * @param msg message
     * @param t cause
     */
    public ImageDisplayException(final String msg, final Throwable t)
    {
        super(msg, t);
    }

    /**
     * Constructor with message
     * 
     * @param msg message
     */
    public ImageDisplayException(final String msg)
    {
        super(msg);
    }

    /**
     * Constructor with nested exception
     * 
     * @param t nested exception
     */
    public ImageDisplayException(final Throwable t)
    {
        super(t);
    }
}
