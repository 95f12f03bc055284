/*
 * Posts a fixed share message to the user's Facebook feed and reports the outcome as the activity
 * result. onCreate presets RESULT_CANCELED and calls execute. execute posts only when
 * ensureOpenSession finds an open active session that holds publish_actions. Otherwise
 * ensureOpenSession starts opening a session or requesting that permission and returns, and the
 * session callback calls execute again once the state is opened. onCompleted sets RESULT_OK on
 * success, while session and request errors go through showErrorToast.
 */
package com.nordavex.ptf.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.nordavex.ptf.R;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class HelpFacebookActivity extends TaxFreeActivity implements Session.StatusCallback, Request.Callback
{
	private static final List<String> USER_PERMISIIONS = Arrays.asList("publish_actions");
	
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Preset so that any finish other than a successful post reports cancellation to the
		// caller.
		setResult(RESULT_CANCELED);
		
		execute();
	}
	
	/**
	 * Ensure that Session is opened.
	 * @return Return <b>true</b> if session is opened; <b>false</b> if session is <em>not</em> opened yet 
	 */
	private boolean ensureOpenSession()
	{
		Session session = Session.getActiveSession();
		
		
		// Returns false whenever a login or permission request had to be started, so execute posts
		// nothing now and waits for the session callback to retry.
		if(session == null || !session.isOpened() || !isSubsetOf(USER_PERMISIIONS, session.getPermissions()))
		{
			if(session == null || !session.isOpened())
			{
				// create & open new session
				session = new Session(this);
				// Registering this activity routes state changes into onSessionStateChanged, which
				// calls execute again once the session is opened.
				session.addCallback(this);
				Session.setActiveSession(session);
	
				Session.OpenRequest request = new Session.OpenRequest(this);
				request.setPermissions(USER_PERMISIIONS);
				session.openForPublish(request);
			}
			else if(!isSubsetOf(USER_PERMISIIONS, session.getPermissions()))
			{
				// request required permissions
				final Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this, USER_PERMISIIONS);
				// With the callback set here, call() fires after the grant and re-runs execute,
				// which then sees the permission.
				newPermissionsRequest.setCallback(this);
				session.requestNewPublishPermissions(newPermissionsRequest);
			}
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * An empty subset yields true; each element is checked with contains, so duplicates in the
	 * subset are harmless.
	 */
	private boolean isSubsetOf(final Collection<String> subset, final Collection<String> superset)
	{
		for(final String str : subset)
		{
			if(!superset.contains(str))
			{
				return false;
			}
		}
		return true;
	}
	
	private void execute()
	{
		if(ensureOpenSession())
		{
			final Session session = Session.getActiveSession();
			
			// session is valid and needed publish permissions are granted
			// make request
			Bundle postParams = new Bundle();
			postParams.putString("name", getString(R.string.share_title));
			postParams.putString("description", getString(R.string.share_text));
			postParams.putString("link", "http://www.company.example");
			
			// The request runs off the UI thread via RequestAsyncTask, and its response arrives in
			// onCompleted.
			Request request = new Request(session, "me/feed", postParams, HttpMethod.POST, this);
			
			RequestAsyncTask requestAsync = new RequestAsyncTask(request);
			requestAsync.execute();
		}
	}
	public static Intent newIntent(final Context context)
	{
		return new Intent(context, HelpFacebookActivity.class);
	}
	private void onSessionStateChanged(Session session, SessionState state, Exception exception)
	{
		// A state that is neither opened nor carries an exception, such as one still opening, is
		// ignored until a later callback.
		if(state.isOpened())
		{
			execute();
		}
		else if (exception != null)
		{
			showErrorToast(exception.getMessage());
		}
	}
	@Override
	public void call(Session session, SessionState state, Exception exception)
	{
		onSessionStateChanged(session, state, exception);
	}
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled login dialog ends the screen with the preset RESULT_CANCELED; other results
		// go to the session so it can finish opening.
		if(resultCode == RESULT_CANCELED)
		{
			finish();
		}
		else if (Session.getActiveSession() != null) 
		{
			  Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}
	}
	@Override
	public void onCompleted(Response response)
	{
		FacebookRequestError error = response.getError();
		if (error != null)
		{
			showErrorToast(error.getErrorMessage());
		}
		else
		{
			Toast.makeText(this, R.string.fb_published, Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
		}
	}
	
	private void showErrorToast(final String message)
	{
		// The toast shows a generic string resource, not the message itself; a null or blank
		// message shows no toast but still closes the session and finishes.
		if(message != null && !TextUtils.isEmpty(message.trim()))
		{
			Toast.makeText(this, R.string.fb_error, Toast.LENGTH_SHORT).show();
		}
		if (Session.getActiveSession() != null) 
		{
			// Clearing the token means the next attempt starts a new login instead of reusing the
			// failed session.
			Session.getActiveSession().closeAndClearTokenInformation();
		}
		setResult(RESULT_CANCELED);
		finish();
	}
}
