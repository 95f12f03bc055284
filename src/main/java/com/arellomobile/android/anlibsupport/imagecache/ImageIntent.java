package com.arellomobile.android.anlibsupport.imagecache;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.arellomobile.android.anlibsupport.R;
import com.arellomobile.android.anlibsupport.app.AnLibActivity;
import com.arellomobile.android.anlibsupport.app.AnLibFragment;
import com.arellomobile.android.anlibsupport.common.ViewTagUtils;

/**
 * Image intent description
 */
public class ImageIntent
{
    /**
     * Describes one load. All parts except the url may be null, and a null part means that stage
     * is skipped.
     */
    private String mUrl;
    private ImageRetriever mImageRetriever;
    private ImageProcessor mImageProcessor;
    private ImageDisplayer mImageDisplayer;
    private ImagePostProcessor mImagePostProc;
    /**
     * Defaults to true. Builder.create() always overwrites it with the builder's own flag.
     */
    private boolean mUseETag = true;

    /**
     * Free caller tag. Builder methods that take no id leave it at 0.
     */
    private int mId;

    /**
     * Full constructor
     * 
     * @param id intent ID
     * @param url image url
     * @param imageRetriever image retriever ({@link ImageRetriever} to fetch image, may be <code>null</code>
     * @param imageProcessor image processor ({@link ImageProcessor} mext after fetching, may be <code>null</code>
     *            (no processing)
     * @param imageDisplayer image display {@link ImageDisplayer} thing to display image, may be <code>null</code>
     *            (no displaying)
     * @param imagePostProcessor image post processor ({@link ImagePostProcessor} last finishing, may be
     *            <code>null</code> (no post processing)
     */
    public ImageIntent(final int id, String url, ImageRetriever imageRetriever, ImageProcessor imageProcessor,
            ImageDisplayer imageDisplayer, ImagePostProcessor imagePostProcessor)
    {
        mId = id;
        mUrl = url;
        mImageRetriever = imageRetriever;
        mImageProcessor = imageProcessor;
        mImageDisplayer = imageDisplayer;
        mImagePostProc = imagePostProcessor;
    }

    /**
     * Getter for url
     * 
     * @return url
     */
    public String getUrl()
    {
        return mUrl;
    }

    /**
     * Setter for url
     * 
     * @param url url
     */
    public void setUrl(final String url)
    {
        mUrl = url;
    }

    /**
     * Mark that task should save ETag
     * 
     * @param useETag is ETag should be used
     */
    public void setUseETag(final boolean useETag)
    {
        mUseETag = useETag;
    }

    /**
     * Is ETag should be used on image load
     * 
     * @return should ETag be used
     */
    public boolean isUseETag()
    {
        return mUseETag;
    }

    /**
     * Image processor getter
     * 
     * @return image processor
     */
    public ImageProcessor getImageProcessor()
    {
        return mImageProcessor;
    }

    /**
     * Image processor setter
     * 
     * @param imageProcessor image processor
     */
    public void setImageProcessor(final ImageProcessor imageProcessor)
    {
        mImageProcessor = imageProcessor;
    }

    /**
     * Image retriever getter
     * 
     * @return image retriever
     */
    public ImageRetriever getImageRetriever()
    {
        return mImageRetriever;
    }

    /**
     * Image getter setter
     * 
     * @param imageRetriever image retriever
     */
    public void setImageRetriever(final ImageRetriever imageRetriever)
    {
        mImageRetriever = imageRetriever;
    }

    /**
     * Image displayer getter
     * 
     * @return image displayer
     */
    public ImageDisplayer getImageDisplayer()
    {
        return mImageDisplayer;
    }

    /**
     * Image display setter
     * 
     * @param imageDisplayer image displayer
     */
    public void setImageDisplayer(final ImageDisplayer imageDisplayer)
    {
        mImageDisplayer = imageDisplayer;
    }

    /**
     * Image post processor getter
     * 
     * @return image post processor
     */
    public ImagePostProcessor getImagePostProcessor()
    {
        return mImagePostProc;
    }

    /**
     * Image post processor setter
     * 
     * @param imageSaver image post processor
     */
    public void setImagePostProcessor(final ImagePostProcessor imageSaver)
    {
        mImagePostProc = imageSaver;
    }

    /**
     * Getter for intent ID
     * 
     * @return intent ID
     */
    public int getId()
    {
        return mId;
    }

    /**
     * Setter of intenet ID
     * 
     * @param id ID you need to use
     */
    public void setId(final int id)
    {
        this.mId = id;
    }

    /**
     * Base part builder
     */
    public abstract static class ProcessPartBuilder<T>
    {
        /**
         * Both fields are filled by Builder.initBuilder after the no-arg constructor runs, so they
         * are null inside a part builder's constructor.
         */
        Builder mBuilder;
        Context mContext;

        /**
         * Apply part to builder
         * 
         * @return builder itself
         */
        public Builder commit()
        {
            // Nothing reaches the main builder before commit(). A part builder that is dropped
            // without it adds nothing.
            apply(mBuilder);
            return mBuilder;
        }

        /**
         * Getter for context
         * 
         * @return context context
         */
        public Context getContext()
        {
            return mContext;
        }

        /**
         * Adds this part to the given builder, usually through addProcessor, addRetriever or
         * setDisplayer.
         */
        protected abstract void apply(Builder builder);
    }

    /**
     * Builder for intents
     */
    public static class Builder
    {
        /**
         * When set, create() writes the builder state into this object instead of making a new
         * one.
         */
        ImageIntent mIntent;
        String mImageUrl;
        Context mContext;
        /**
         * Null for the Context constructors. load() then needs mFragment or mActivity, so only
         * create() fits those builders.
         */
        final AnLibActivity mActivity;
        final AnLibFragment mFragment;

        private int mId;
        /**
         * Applied to every intent from create(), including a restored or reused one.
         */
        private boolean mUseETag = true;

        /**
         * These lists are created by reset() and by the activity, fragment and url constructors.
         * Other constructors need reset(), a standart method or setTemplate first, before any add
         * call.
         */
        private MacroImageRetriever mImageRetriever;
        private MacroImageProcessor mImageProcessor;
        private ImageDisplayer mImageDisplayer;
        private MacroImagePostProcessor mImagePostProcessor;

        /**
         * Constructor for creating builder from {@link Context}
         * 
         * @param id intent ID
         * @param context context to be used
         */
        public Builder(final int id, final Context context)
        {
            // The part lists and the url stay null here.
            mId = id;
            mActivity = null;
            mFragment = null;
            mContext = context.getApplicationContext();
        }

        /**
         * Constructor for creating from {@link Activity}
         * 
         * @param id intent ID
         * @param activity activity to create builder
         */
        public Builder(final int id, final AnLibActivity activity)
        {
            mId = id;
            mActivity = activity;
            mFragment = null;
            // Parts get the application context, so the builder and its intent do not keep the
            // activity alive.
            mContext = mActivity.getApplicationContext();

            mImageRetriever = new MacroImageRetriever(mContext);
            mImageProcessor = new MacroImageProcessor(mContext);
            mImagePostProcessor = new MacroImagePostProcessor(mContext);
        }

        /**
         * Constructor for creating from {@link Fragment}
         * 
         * @param id intent ID
         * @param fragment fragment to create builder
         */
        public Builder(final int id, final AnLibFragment fragment)
        {
            mId = id;
            mFragment = fragment;
            // The fragment's activity must be available at this point, because its application
            // context is read on the next line.
            mActivity = fragment.getAnLibActivity();
            mContext = mActivity.getApplicationContext();

            mImageRetriever = new MacroImageRetriever(mContext);
            mImageProcessor = new MacroImageProcessor(mContext);
            mImagePostProcessor = new MacroImagePostProcessor(mContext);
        }

        /**
         * Constructor for simple loading
         * 
         * @param id intent ID
         * @param url url for image
         * @param context context to be used
         */
        public Builder(final int id, final String url, final Context context)
        {
            // Uses the same defaults as the activity constructor, but with no activity or fragment
            // for load().
            mId = id;
            mActivity = null;
            mFragment = null;
            mContext = context.getApplicationContext();

            mImageRetriever = new MacroImageRetriever(mContext);
            mImageProcessor = new MacroImageProcessor(mContext);
            mImagePostProcessor = new MacroImagePostProcessor(mContext);
            mImageUrl = url;
        }

        /**
         * Constructor for default intent ID (0)
         * 
         * @param context context to be used
         */
        public Builder(final Context context)
        {
            this(0, context);
        }

        /**
         * Constructor for default intent ID (0)
         * 
         * @param url url for image
         * @param context context to be used
         */
        public Builder(final String url, final Context context)
        {
            this(0, url, context);
        }

        /**
         * Constructor for default intent ID (0)
         * 
         * @param url url for image
         * @param activity activity
         */
        public Builder(final String url, final AnLibActivity activity)
        {
            this(0, url, activity);
        }

        /**
         * Constructor for simple loading
         * 
         * @param id intent ID
         * @param url url for image
         * @param activity activity
         */
        public Builder(final int id, final String url, final AnLibActivity activity)
        {
            // Chains to the activity constructor first, because the url must be set after the part
            // lists exist.
            this(id, activity);
            mImageUrl = url;
        }

        /**
         * Constructor for default intent ID (0)
         * 
         * @param activity activity to create builder
         */
        public Builder(final AnLibActivity activity)
        {
            this(0, activity);
        }

        /**
         * Constructor for default intent ID (0)
         * 
         * @param url url for image
         * @param fragment fragment to create builder
         */
        public Builder(final String url, final AnLibFragment fragment)
        {
            this(0, url, fragment);
        }

        /**
         * Constructor for simple loading
         * 
         * @param id intent ID
         * @param url url for image
         * @param fragment fragment
         */
        public Builder(final int id, final String url, final AnLibFragment fragment)
        {
            this(id, fragment);
            mImageUrl = url;
        }

        /**
         * Constructor for default intent ID (0)
         * 
         * @param fragment fragment to create builder
         */
        public Builder(final AnLibFragment fragment)
        {
            this(0, fragment);
        }

        /**
         * Method for creating standard simple async image fetch
         * 
         * @param view view to display image
         * @param progress loading progress view to show for loading process
         * @return Builder itself
         */
        public Builder standartIntent(final ImageView view, final View progress)
        {
            // Clears earlier parts and any held intent, so create() builds a fresh intent.
            reset();

            // Retriever template first, then displayer, then the saver template. This fixes the
            // order in which each template adds to the lists.
            addTemplate(new FullRetrieverTemplate());
            // The fourth argument is passed as null.
            setDisplayer(new ImageViewDisplayer(mContext, view, progress, null));
            addTemplate(new CacheSaverTemplate());
            return this;
        }

        /**
         * Method for creating standard simple async image fetch
         * 
         * @param view view to set image as background
         * @return Builder itself
         */
        public Builder standartIntent(final View view)
        {
            reset();

            addTemplate(new FullRetrieverTemplate());
            setDisplayer(new BackgroundDisplayer(mContext, view));
            addTemplate(new CacheSaverTemplate());
            return this;
        }

        /**
         * Method for creating standard simple async image fetch
         * 
         * @return Builder itself
         */
        public Builder standartIntent()
        {
            // With no displayer the image is fetched and post-processed but not shown.
            reset();

            addTemplate(new FullRetrieverTemplate());
            addTemplate(new CacheSaverTemplate());
            return this;
        }

        /**
         * Method for creating standard simple synchronized image fetch
         * 
         * @param view view to display image
         * @param progress loading progress view to show for loading process
         * @return Builder itself
         */
        public Builder standartLockingIntent(final ImageView view, final View progress)
        {
            reset();

            addTemplate(new FullLockingRetrieverTemplate());
            setDisplayer(new ImageViewDisplayer(mContext, view, progress, null));
            addTemplate(new CacheSaverTemplate());
            return this;
        }

        /**
         * Method for creating standard simple synchronized image fetch
         * 
         * @param view view to set image as background
         * @return Builder itself
         */
        public Builder standartLockingIntent(final View view)
        {
            reset();

            addTemplate(new FullLockingRetrieverTemplate());
            setDisplayer(new BackgroundDisplayer(mContext, view));
            addTemplate(new CacheSaverTemplate());
            return this;
        }

        /**
         * Method for creating standard simple synchronized image fetch
         * 
         * @return Builder itself
         */
        public Builder standartLockingIntent()
        {
            reset();

            addTemplate(new FullLockingRetrieverTemplate());
            addTemplate(new CacheSaverTemplate());
            return this;
        }

        /**
         * Method for creating standart intent from stored
         * 
         * @param intent intent to be use
         * @return Builder itself
         */
        public Builder setIntent(final ImageIntent intent)
        {
            // The next create() mutates this object in place, so every holder of it sees the
            // change.
            mIntent = intent;
            return this;
        }

        /**
         * Mark if ETag should be used
         * 
         * @param use flag
         * @return Builder itself
         */
        public Builder useETag(final boolean use)
        {
            mUseETag = use;
            return this;
        }

        /**
         * Method to set image url
         * 
         * @param url url to be set
         * @return Builder itself
         */
        public Builder setUrl(final String url)
        {
            mImageUrl = url;
            return this;
        }

        /**
         * Method to add new retriever
         * 
         * @param retriever retriever to be added
         * @return Builder itself
         */
        public Builder addRetriever(final ImageRetriever retriever)
        {
            // Processors, retrievers and post processors are appended in call order. The displayer
            // is replaced instead.
            mImageRetriever.addImageRetriever(retriever);
            return this;
        }

        /**
         * Method to add new processor
         * 
         * @param processor processor to be added
         * @return Builder itself
         */
        public Builder addProcessor(final ImageProcessor processor)
        {
            mImageProcessor.addImageProcessor(processor);
            return this;
        }

        /**
         * Method to set new displayer
         * 
         * @param displayer displayer to be set
         * @return Builder itself
         */
        public Builder setDisplayer(final ImageDisplayer displayer)
        {
            mImageDisplayer = displayer;
            return this;
        }

        /**
         * Method to add new post processor
         * 
         * @param postProcessor post processor to be added
         * @return Builder itself
         */
        public Builder addPostProcessor(final ImagePostProcessor postProcessor)
        {
            mImagePostProcessor.addImagePostProcessor(postProcessor);
            return this;
        }

        /**
         * Method create new retriever and append to list
         * 
         * @param builderClass retriever builder class
         * @return builder itself
         */
        public <U extends ImageRetriever, T extends ProcessPartBuilder<U>> T addRetriever(
                final Class<T> builderClass)
        {
            // The U bound is checked only at compile time. What the part builder's apply() adds
            // decides the slot it fills.
            return initBuilder(builderClass);
        }

        /**
         * Method create new processor and append to list
         * 
         * @param builderClass processor builder class
         * @return builder itself
         */
        public <U extends ImageProcessor, T extends ProcessPartBuilder<U>> T addProcessor(
                final Class<T> builderClass)
        {
            return initBuilder(builderClass);
        }

        /**
         * Method create new displayer and replace old
         * 
         * @param builderClass display builder class
         * @return builder itself
         */
        public <U extends ImageDisplayer, T extends ProcessPartBuilder<U>> T setDisplayer(
                final Class<T> builderClass)
        {
            // Nothing is replaced until the returned part builder commits.
            return initBuilder(builderClass);
        }

        /**
         * Method creatr new post processor and append to list
         * 
         * @param builderClass po processor builder class
         * @return builder itself
         */
        public <U extends ImagePostProcessor, T extends ProcessPartBuilder<U>> T addPostProcessor(
                final Class<T> builderClass)
        {
            return initBuilder(builderClass);
        }

        /**
         * Each part builder class needs a no-arg constructor reachable from this package.
         * ImageResizer.Builder's package-private one qualifies.
         */
        private <T extends ProcessPartBuilder<?>> T initBuilder(final Class<T> builderClass)
        {
            try
            {
                final T result = builderClass.newInstance();
                result.mBuilder = this;
                result.mContext = mContext;
                return result;
            }
            catch (InstantiationException e)
            {
                // All reflection failures are rethrown unchecked, so builder chains need no try
                // blocks.
                throw new IllegalArgumentException("Could not create Builder", e);
            }
            catch (IllegalAccessException e)
            {
                throw new IllegalArgumentException("Could not create Builder", e);
            }
            catch (IllegalArgumentException e)
            {
                throw new IllegalArgumentException("Could not create Builder", e);
            }
        }

        /**
         * Save intent to view with ID R.id.intent_tag
         * 
         * @param view view to store intent
         * @return builder itself
         */
        public Builder saveIntent(final View view)
        {
            // Stores a new intent built with create(). That intent also becomes the held one, so
            // later create() calls mutate what the view holds.
            ViewTagUtils.setTag(view, R.id.intent_tag, create());
            return this;
        }

        /**
         * Restore intent from view with ID R.id.intent_tag
         * 
         * @param view view which sored intent previously
         * @return builder itself
         */
        public Builder restoreIntent(final View view)
        {
            // A missing tag gives null here and the exception below.
            mIntent = (ImageIntent) ViewTagUtils.getTag(view, R.id.intent_tag);
            if (mIntent == null)
            {
                throw new IllegalStateException("Could not restore intent, check if you save it before");
            }
            try
            {
                // The casts succeed only for intents whose parts were built by this Builder.
                mImageRetriever = (MacroImageRetriever) mIntent.getImageRetriever();
                mImageProcessor = (MacroImageProcessor) mIntent.getImageProcessor();
                mImagePostProcessor = (MacroImagePostProcessor) mIntent.getImagePostProcessor();
                mImageDisplayer = mIntent.getImageDisplayer();
                mImageUrl = mIntent.getUrl();
                // The ETag flag is not restored. The builder's own flag replaces it on the next
                // create().
                mId = mIntent.getId();
            }
            catch (ClassCastException e)
            {
                throw new IllegalStateException("Could not restore invalid intent. "
                        + "You must restore intent which was saved by Builder.");
            }
            return this;
        }

        /**
         * Add template to intent
         * 
         * @param clazz template class to be used
         * @return builder itself
         */
        public Builder addTemplate(Class<? extends IntentTemplate> clazz)
        {
            applyTemplate(clazz);
            return this;
        }

        /**
         * Reset builder and set new template
         * 
         * @param clazz template class to be used
         * @return builder itself
         */
        public Builder setTemplate(Class<? extends IntentTemplate> clazz)
        {
            // Unlike addTemplate, this discards all parts added earlier.
            reset();

            applyTemplate(clazz);
            return this;
        }

        /**
         * Add template to intent
         * 
         * @param template template to be used
         * @return builder itself
         */
        public Builder addTemplate(IntentTemplate template)
        {
            template.applyTemplate(mContext, this);
            return this;
        }

        /**
         * Reset builder and set new template
         * 
         * @param template template to be used
         * @return builder itself
         */
        public Builder setTemplate(IntentTemplate template)
        {
            reset();

            template.applyTemplate(mContext, this);
            return this;
        }

        private void applyTemplate(Class<? extends IntentTemplate> clazz)
        {
            try
            {
                // Template classes need an accessible no-arg constructor.
                clazz.newInstance().applyTemplate(mContext, this);
            }
            catch (InstantiationException e)
            {
                throw new IllegalArgumentException("Could not create Tempalte", e);
            }
            catch (IllegalAccessException e)
            {
                throw new IllegalArgumentException("Could not create Tempalte", e);
            }
        }

        /**
         * Reset builder to defaults
         * 
         * @return builder itself
         */
        public Builder reset()
        {
            // A new empty list is made each time, so lists shared with a previously created intent
            // are left untouched.
            mImageRetriever = new MacroImageRetriever(mContext);
            mImageProcessor = new MacroImageProcessor(mContext);
            mImageDisplayer = null;
            mImagePostProcessor = new MacroImagePostProcessor(mContext);
            // Dropping the held intent makes the next create() allocate a new object.
            mIntent = null;
            return this;
        }

        /**
         * Reset builder and create builder as copy of given intent
         * 
         * @param intent intent whose is used as using base
         * @return builder itself
         */
        public Builder reset(final ImageIntent intent)
        {
            // The id is kept from the builder, not taken from the intent. Non-Macro parts throw
            // ClassCastException here, not IllegalStateException.
            mIntent = intent;

            mImageRetriever = (MacroImageRetriever) mIntent.getImageRetriever();
            mImageProcessor = (MacroImageProcessor) mIntent.getImageProcessor();
            mImagePostProcessor = (MacroImagePostProcessor) mIntent.getImagePostProcessor();
            mImageDisplayer = mIntent.getImageDisplayer();
            mImageUrl = mIntent.getUrl();
            return this;
        }

        /**
         * Method to create configured intent, you shall not save it as shared state among application listeners
         * 
         * @return new intent
         */
        public ImageIntent create()
        {
            ImageIntent result;
            // A held intent is reused. For example, calling create() twice on one builder returns
            // the same object both times.
            if (mIntent != null)
            {
                result = mIntent;

                result.setId(mId);
                result.setUrl(mImageUrl);
                result.setImageDisplayer(mImageDisplayer);
                result.setImageProcessor(mImageProcessor);
                result.setImageRetriever(mImageRetriever);
                result.setImagePostProcessor(mImagePostProcessor);
            }
            else
            {
                result = new ImageIntent(mId, mImageUrl, mImageRetriever, mImageProcessor, mImageDisplayer,
                        mImagePostProcessor);
            }

            // Applied on both branches, so a reused intent also gets this builder's flag.
            result.setUseETag(mUseETag);

            // Later builder calls and create() keep changing this same object.
            mIntent = result;
            return result;
        }

        /**
         * Method to set built intent to loader
         * 
         * @return built intent
         */
        public ImageIntent load()
        {
            final ImageIntent intent = create();
            if (intent != null)
            {
                // A fragment takes priority. Its cacher is used even though mActivity is also set.
                if (mFragment != null)
                {
                    mFragment.getImageCacher().loadImage(intent);
                }
                else
                {
                    mActivity.getImageCacher().loadImage(intent);
                }
            }

            return intent;
        }

        /**
         * Set intent ID
         * 
         * @param id new ID
         * @return builder itself
         */
        public Builder setId(final int id)
        {
            // Takes effect only on the next create() or load().
            mId = id;
            return this;
        }
    }
}
