package com.arellomobile.android.anlibsupport.imagecache;

/**
 * Thrown by ImageRetriever when fetching fails. It extends ImageCacheException, so handlers
 * catching that type also catch this.
 */
public class ImageRetrieveException extends ImageCacheException
{
    /**
     * Fixed so that serialized instances stay readable after the class changes.
     */
    private static final long serialVersionUID = -3893849157268914524L;

    /**
     * Default constructor
     */
    public ImageRetrieveException()
    {
        super();
    }

    /**
     * Full constructor
     * 
     * @param msg message
     * @param t cause
     */
    public ImageRetrieveException(final String msg, final Throwable t)
    {
        super(msg, t);
    }

    /**
     * Constructor with message
     * 
     * @param msg message
     */
    public ImageRetrieveException(final String msg)
    {
        super(msg);
    }

    /**
     * Constructor with nested exception
     * 
     * @param t nested exception
     */
    public ImageRetrieveException(final Throwable t)
    {
        super(t);
    }
}
