/*
 * Wraps doInBackground in a FutureTask whose Callable posts the result to the main thread from a
 * finally block, so each run posts exactly one callback. mTaskInvoked tells done() whether call()
 * ever ran. mCancelled, set by cancel() or by an exception, makes the posted Runnable choose
 * onCancelled over onPostExecute.
 */
package com.arellomobile.android.anlibsupport.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The library's own AsyncTask, with the same behaviour on every Android version: doInBackground
 * on an executor, onPreExecute on the calling thread, and onPostExecute, or onCancelled(Result)
 * once cancelled, on the main thread. execute() runs tasks one at a time.
 */
public abstract class AsyncTask<Params, Progress, Result>
{
	/**
	 * A single daemon thread: tasks started with execute() queue behind each other, and the thread
	 * does not keep the process alive.
	 */
	private static final ExecutorService SERIAL_EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory()
	{
		@Override
		public Thread newThread(Runnable r)
		{
			final Thread thread = new Thread(r, "AsyncTask");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final AtomicBoolean mCancelled = new AtomicBoolean();
	private final AtomicBoolean mTaskInvoked = new AtomicBoolean();
	private final FutureTask<Result> mFuture;
	/**
	 * Volatile because it is written on the calling thread and read on the executor thread.
	 */
	private volatile Params[] mParams;

	public AsyncTask()
	{
		mFuture = new FutureTask<Result>(new Callable<Result>()
		{
			@Override
			public Result call() throws Exception
			{
				mTaskInvoked.set(true);
				Result result = null;
				try
				{
					result = doInBackground(mParams);
				}
				catch(RuntimeException e)
				{
					// An exception marks the task cancelled, so the null result posted in finally
					// reaches onCancelled. The exception then surfaces from done(), wrapped in a
					// RuntimeException.
					mCancelled.set(true);
					throw e;
				}
				finally
				{
					postResult(result);
				}
				return result;
			}
		})
		{
			@Override
			protected void done()
			{
				try
				{
					get();
				}
				catch(InterruptedException e)
				{
				}
				catch(ExecutionException e)
				{
					throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
				}
				catch(CancellationException e)
				{
				}
				// A task cancelled before it ran still reports, with a null result.
				if(!mTaskInvoked.get())
				{
					postResult(null);
				}
			}
		};
	}

	protected void onPreExecute()
	{
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result)
	{
	}

	protected void onCancelled(Result result)
	{
	}

	public final boolean isCancelled()
	{
		return mCancelled.get();
	}

	public final boolean cancel(boolean mayInterruptIfRunning)
	{
		mCancelled.set(true);
		// The flag is set before the future is cancelled, so a result posted afterwards goes to
		// onCancelled.
		return mFuture.cancel(mayInterruptIfRunning);
	}

	public final AsyncTask<Params, Progress, Result> execute(Params... params)
	{
		return executeOnExecutor(SERIAL_EXECUTOR, params);
	}

	public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, Params... params)
	{
		// onPreExecute runs synchronously before the task is queued, so it finishes before
		// doInBackground can start.
		onPreExecute();
		mParams = params;
		executor.execute(mFuture);
		return this;
	}

	private void postResult(final Result result)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if(isCancelled())
				{
					onCancelled(result);
				}
				else
				{
					onPostExecute(result);
				}
			}
		});
	}
}
