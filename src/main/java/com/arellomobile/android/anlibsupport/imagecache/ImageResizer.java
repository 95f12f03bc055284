/*
 * Scales every bitmap to one fixed width and height as a step in an image intent's processor
 * chain. Its nested Builder is created by reflection through
 * ImageIntent.Builder.addProcessor(BUILDER). Calling setSize and then commit adds a new resizer.
 */
package com.arellomobile.android.anlibsupport.imagecache;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageResizer extends ImageProcessor
{
    private final int mWidth;
    private final int mHeight;

    public static final Class<Builder> BUILDER = Builder.class;

    /**
     * @param context context to be used
     * @param width target width
     * @param height target height
     */
    public ImageResizer(Context context, int width, int height)
    {
        super(context);

        // A Builder committed without calling setSize passes 0 and 0, so it fails here.
        if (width <= 0 || height <= 0)
        {
            throw new IllegalArgumentException("Width and Height cannot be 0 or less");
        }

        mWidth = width;
        mHeight = height;
    }

    @Override
    public Bitmap processBitmap(Bitmap bitmap, String url)
    {
        // Aspect ratio is not kept, so 400x300 into 100x100 gives 100x100, squeezed horizontally.
        // The false flag turns off bilinear filtering.
        return Bitmap.createScaledBitmap(bitmap, mWidth, mHeight, false);
    }

    public static class Builder extends ImageIntent.ProcessPartBuilder<ImageResizer>
    {
        private int mWidth;
        private int mHeight;

        Builder()
        {
        }

        public Builder setSize(int width, int height)
        {
            mWidth = width;
            mHeight = height;
            return this;
        }

        @Override
        protected void apply(ImageIntent.Builder builder)
        {
            builder.addProcessor(new ImageResizer(getContext(), mWidth, mHeight));
        }
    }
}
