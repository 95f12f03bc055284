/*
 * Shows a splash image for three seconds and then opens the language picker. onCreate picks
 * another image on screens near 320x470 pixels, and it empties the country, city and place tables
 * through the app's database helper before releasing it. onStart schedules SplashHideTask on a
 * Handler unless the task has already run. onStop cancels a pending task, and the next onStart
 * schedules a new one with the full delay.
 */
package com.nordavex.ptf.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.arellomobile.android.anlibsupport.inject.InjectSavedState;
import com.arellomobile.android.anlibsupport.logger.SysLog;
import com.nordavex.ptf.R;
import com.nordavex.ptf.app.TaxFreeApp;
import com.nordavex.ptf.app.TaxFreeDbHelper;
import com.nordavex.ptf.imobile.dto.City;
import com.nordavex.ptf.imobile.dto.Country;
import com.nordavex.ptf.imobile.dto.Place;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class SplashActivity extends Activity
{

	private static final long SPLASH_TIME = 3000;

	/**
	 * Set once the task has run; it is kept in saved state and checked in onStart and onStop so
	 * the task is not scheduled again.
	 */
	@InjectSavedState
	private boolean mSpashShowed;

	private SplashHideTask mSplashHideTask;

	private Handler mHandler;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_splash);

		mHandler = new Handler();

		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		final int height = metrics.heightPixels;
		final int width = metrics.widthPixels;
		// Each side must be within 29 px: for example, a height of 330 and a width of 480 both
		// differ by 10, so the other image is used.
		if (Math.abs(height - 320) < 30 && Math.abs(width - 470) < 30)
		{
			final ImageView imgSplash = (ImageView) findViewById(R.id.img_splash);
			imgSplash.setImageResource(R.drawable.spash147);
		}

		final TaxFreeApp app = (TaxFreeApp) getApplication();
		final TaxFreeDbHelper helper = app.getDBHelper();
		try
		{
			TableUtils.clearTable(helper.getConnectionSource(), Country.class);
			TableUtils.clearTable(helper.getConnectionSource(), City.class);
			TableUtils.clearTable(helper.getConnectionSource(), Place.class);
		}
		catch (SQLException e)
		{
			// A failure is only logged; the splash continues and the helper is still released.
			SysLog.e("SplashActivity", e.getMessage(), e);
		}
		// Released even when clearing failed, which balances getDBHelper.
		app.releaseDBHelper();
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		if (!mSpashShowed)
		{
			mSplashHideTask = new SplashHideTask();
			mHandler.postDelayed(mSplashHideTask, SPLASH_TIME);
		}
	}

	@Override
	protected void onStop()
	{
		if (mSplashHideTask != null)
		{
			if (!mSpashShowed)
			{
				mHandler.removeCallbacks(mSplashHideTask);
			}
		}
		super.onStop();
	}

	public class SplashHideTask implements Runnable
	{

		@Override
		public void run()
		{
			// The flag and the null reference are set first, so the onStop that follows finish()
			// has nothing to remove.
			mSpashShowed = true;
			mSplashHideTask = null;

			final Intent launIntent = new Intent(getApplicationContext(),
					LanguagesActivity.class);
			startActivity(launIntent);
			// Finishing here keeps back presses on the language screen from returning to the
			// splash.
			finish();
		}
	}
}
