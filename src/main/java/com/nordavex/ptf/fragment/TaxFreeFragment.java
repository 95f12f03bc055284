/*
 * Abstract base fragment: subclasses supply a view through createView and a title. The base
 * applies the typeface to the whole view tree, sets an upper-cased action bar title on each
 * resume, and offers a retry dialog keyed by worker tag. The dialog's buttons reach two hooks that
 * subclasses may override.
 */
package com.nordavex.ptf.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.arellomobile.android.anlibsupport.app.AnLibDialogFragment;
import com.arellomobile.android.anlibsupport.app.AnLibFragment;
import com.arellomobile.android.anlibsupport.app.DialogEvent;
import com.nordavex.ptf.R;
import com.nordavex.ptf.utils.TypeFacer;

public abstract class TaxFreeFragment extends AnLibFragment implements AnLibDialogFragment.OnDialogEventListener
{
	private static final String DIALOG_RETRY      = "dialogRetry";
	private static final String DIALOG_ARG_WORKER_TAG = "dialogArgWorkerTag";

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Being final, this forces subclasses to build their views in createView.
		return createView(inflater, container, savedInstanceState);
	}

	public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	public abstract int getTitle();

	public ActionBar getActionBar()
	{
		return getAnLibActivity().getSupportActionBar();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		TypeFacer.applyToTree(view);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// A positive resource id wins; otherwise getTitleString is used. Example: getTitle returns
		// 0 and getTitleString returns null, so setTitle is not called and the bar keeps its
		// title.
		int titleRes = getTitle();

		if (titleRes > 0)
		{
			String title = getString(titleRes);
			// Upper-casing uses the configuration locale, so that locale's case rules apply.
			getActionBar().setTitle(title.toUpperCase(getResources().getConfiguration().locale));
		}
		else
		{
			if (getTitleString() != null)
			{
				getActionBar().setTitle(getTitleString().toUpperCase(getResources().getConfiguration().locale));
			}
		}
	}

	public String getTitleString()
	{
		return null;
	}

	public void showRetryDialog(String msg, String workerTag)
	{
		// Cached data for this worker tag is cleared before the dialog appears, whichever button
		// is then picked.
		getWorkerService().clearCachedDate(workerTag);

		AnLibDialogFragment dialog = getDialogFactory().createDialog(getString(R.string.dialog_retry_title),
				msg,
				getString(R.string.dialog_btn_retry),
				getString(android.R.string.cancel));
		// Stored in the dialog's arguments, which a fragment keeps across recreation, so
		// onDialogEvent can read the tag back.
		dialog.getArguments().putString(DIALOG_ARG_WORKER_TAG, workerTag);
		dialog.setEventTargetFragment(getTag());

		dialog.show(getChildFragmentManager(), DIALOG_RETRY);
	}

	@Override
	public void onDialogEvent(AnLibDialogFragment dialogFragment, DialogEvent event)
	{
		// Only the retry dialog is handled; every action other than the positive button, cancel
		// included, goes to onRetryDialogCancel.
		if (dialogFragment.getTag().equals(DIALOG_RETRY))
		{
			String workerTag = dialogFragment.getArguments().getString(DIALOG_ARG_WORKER_TAG);

			if(event.getAction() == DialogInterface.BUTTON_POSITIVE)
			{
				onRetryDialogPositive(workerTag);
			}
			else
			{
				onRetryDialogCancel(workerTag);
			}
		}
	}

	/**
	 * Empty by default; subclasses override it to rerun their worker.
	 */
	protected void onRetryDialogPositive(String workerTag)
	{

	}

	protected void onRetryDialogCancel(String workerTag)
	{

	}
}
