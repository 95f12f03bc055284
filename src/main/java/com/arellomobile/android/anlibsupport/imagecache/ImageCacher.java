/*
 * Runs image loads on a thread pool shared by every ImageCacher instance, keeping one tracked
 * ImageTask per intent id. A new load for an id cancels the earlier task and replaces it in
 * mTasks. Each task reports back through taskComplete so its entry is dropped. cancelTasks cancels
 * and forgets everything still tracked.
 */
package com.arellomobile.android.anlibsupport.imagecache;

import android.content.Context;
import android.util.SparseArray;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageCacher
{
	// Sets the amount of time an idle thread waits before terminating
	private static final int KEEP_ALIVE = 1;

	private static final int CORE_POOL_SIZE = 10;
	private static final int MAXIMUM_POOL_SIZE = 128;

	private static final ThreadFactory sThreadFactory = new ThreadFactory()
	{
		private final AtomicInteger mCount = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r)
		{
			return new Thread(r, "ImageTask #" + mCount.getAndIncrement());
		}
	};

	/**
	 * The queue holds at most 10 runnables. With 10 core threads busy, the next 10 loads wait in
	 * the queue, and the 21st starts an extra thread, up to 128. Beyond 138 in flight, the default
	 * handler rejects submissions with RejectedExecutionException.
	 */
	private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(CORE_POOL_SIZE);
	private static final Executor THREAD_POOL_EXECUTOR
		= new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, sPoolWorkQueue,
		                                sThreadFactory);
	private final Context mContext;
	private final SparseArray<ImageTask> mTasks = new SparseArray<ImageTask>();

	public ImageCacher(Context context)
	{
		// Only the application context is kept, so tasks never hold the caller's context.
		mContext = context.getApplicationContext();
	}

	public void loadImage(final ImageIntent intent)
	{
		final int id = intent.getId();
		final ImageTask taskForId = mTasks.get(id);
		// Cancels the previous load for this id before registering its replacement, so only the
		// latest request per id stays tracked.
		if(taskForId != null)
		{
			taskForId.cancel(false);
		}
		final ImageTask imageLoadTask = new ImageTask(mContext, intent, this, id);
		mTasks.put(id, imageLoadTask);
		imageLoadTask.executeOnExecutor(THREAD_POOL_EXECUTOR, (Void[]) null);
	}

	public void cancelTasks()
	{
		for (int index = 0; index < mTasks.size(); index++)
		{
			mTasks.valueAt(index).cancel(false);
		}
		// Clearing after cancelling means later taskComplete calls find no entries to remove.
		mTasks.clear();
	}

	void taskComplete(final ImageTask imageTask)
	{
		// Removes by id alone, so it drops whatever task is currently stored under that id.
		mTasks.remove(imageTask.mId);
	}
}
