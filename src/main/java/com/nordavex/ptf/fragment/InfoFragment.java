/*
 * A tab fragment that runs GetInfoPageWorker through the worker service once the service connects.
 * When the worker completes, the fragment loads the info URL into its WebView. Progress shows
 * while the worker runs and is hidden on either outcome. A failure opens a retry dialog tagged
 * with the worker's id, and a positive answer restarts the same worker.
 */
package com.nordavex.ptf.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.arellomobile.android.anlibsupport.async.AnLibWorkerService;
import com.arellomobile.android.anlibsupport.async.WorkerInfo;
import com.arellomobile.android.anlibsupport.inject.InjectView;
import com.arellomobile.android.anlibsupport.inject.Service;
import com.arellomobile.android.anlibsupport.network.RequestInfo;
import com.nordavex.ptf.R;
import com.nordavex.ptf.imobile.request.TaxFreeUrls;
import com.nordavex.ptf.tablib.TabFragment;
import com.nordavex.ptf.worker.GetInfoPageWorker;

/**
 * Root of the Info tab: checks with GetInfoPageWorker that the information page can be had, then
 * shows it; when it can't, offers the retry dialog.
 */
@Service(AnLibWorkerService.class)
public class InfoFragment extends TabFragment
{
	/**
	 * The one tag that ties the completion, failure and retry callbacks back to this worker.
	 */
	private static final String WORKER_GET_INFO_PAGE = "workerGetInfoPage";

	@InjectView(R.id.web_info)
	private WebView mWebView;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.frag_info, container, false);
	}

	@Override
	public int getTitle()
	{
		return R.string.tab_title_info;
	}

	@Override
	protected void onWorkerServiceConnect(AnLibWorkerService service)
	{
		super.onWorkerServiceConnect(service);
		showProgress();
		checkAndInitWorker(WORKER_GET_INFO_PAGE, new GetInfoPageWorker());
	}

	@Override
	public void onWorkerComplete(String id, WorkerInfo<?> info)
	{
		super.onWorkerComplete(id, info);
		// Callbacks reach this fragment for any of its workers, so each handler checks the tag
		// before acting.
		if (id.equals(WORKER_GET_INFO_PAGE))
		{
			hideProgress();
			mWebView.loadUrl(RequestInfo.redirect(TaxFreeUrls.INFO_URL));
		}
	}

	@Override
	public void onWorkerFail(String id, WorkerInfo<?> info)
	{
		super.onWorkerFail(id, info);
		if (id.equals(WORKER_GET_INFO_PAGE))
		{
			hideProgress();
			// The exception's message becomes the dialog text, and the worker id is handed back
			// later to onRetryDialogPositive.
			showRetryDialog(info.getException().getMessage(), id);
		}
	}

	@Override
	protected void onRetryDialogPositive(String workerTag)
	{
		if (workerTag.equals(WORKER_GET_INFO_PAGE))
		{
			showProgress();
			// A fresh worker instance replaces the failed one under the same tag, so the same
			// completion and failure handlers apply.
			restartWorker(workerTag, new GetInfoPageWorker());
		}
	}
}
