/*
 * A DialogFragment base that builds its dialog from subclass hooks or from argument bundle values,
 * turns button, list, multi-choice, show, cancel and dismiss callbacks into DialogEvent objects,
 * and delivers them either to the host activity or to a target fragment looked up by id or tag.
 * The target and the event flags come from setters, then from arguments and saved state in
 * onCreate, and are written back in onSaveInstanceState. onAttach creates the ApplicationClient
 * behind the cache, network and database accessors, so those accessors only work after attachment.
 * showAllowingStateLoss uses reflective handles taken in the constructor to set DialogFragment's
 * private state as a normal show would, while committing with state loss allowed. The Injector is
 * created in onCreate and notified from the view and state lifecycle hooks.
 */
package com.arellomobile.android.anlibsupport.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.arellomobile.android.anlibsupport.common.SdkVersionUtils;
import com.arellomobile.android.anlibsupport.common.ThemeUtils;
import com.arellomobile.android.anlibsupport.imagecache.ImageCache;
import com.arellomobile.android.anlibsupport.logger.SysLog;
import com.arellomobile.android.anlibsupport.network.AnLibNetworker;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.lang.reflect.Field;

public class AnLibDialogFragment extends DialogFragment implements DialogInterface.OnClickListener, DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnShowListener, IApplicationClient {
	/**
	 * Argument keys read by readString or readStringArray, whose values may be either a string
	 * resource id (Integer) or the text itself.
	 */
	static final String TITLE_KEY = "com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_TITLE_KEY";
	static final String MESSAGE_KEY = "com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_MESSAGE_KEY";

	static final String POSITIVE_KEY = "com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_POSITIVE_KEY";
	static final String NEGATIVE_KEY = "com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_NEGATIVE_KEY";
	static final String NEUTRAL_KEY = "com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_NEUTRAL_KEY";
	static final String ITEMS_KEY = "com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_ITEMS_KEY";
	static final String SINGLE_ITEMS_KEY = "com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_SINGLE_ITEMS_KEY";
	static final String MULTI_ITEMS_KEY = "com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_MULTI_ITEMS_KEY";
	static final String MULTI_CHECKED_KEY = "com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_MULTI_CHECKED_KEY";
	static final String SINGLE_CHECKED_KEY = "com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_SINGLE_CHECKED_KEY";

	/**
	 * Read by checkTarget from both arguments and saved state; when both id and tag are present,
	 * the id wins.
	 */
	static final String TARGET_FRAG_ID = "com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_TARGET_FRAG_ID";
	static final String TARGET_FRAG_TAG = "com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_TARGET_FRAG_TAG";
	static final String SEARCH_IN_PARENT_MANAGER = "com.arellomobile.android.anlib.BaseDialogFragment.USE_PARENT_MANAGER";

	/**
	 * Used only for saved state, so the per-event flags survive recreation.
	 */
	private static final String DISPATCH_EVENTS_KEY = "com.arellomobile.android.anlib.BaseDialogFragment.DISPATCH_EVENTS_KEY";
	private static final String DISPATCH_SHOW_EVENT_KEY = "com.arellomobile.android.anlib.BaseDialogFragment.DISPATCH_SHOW_EVENT_KEY";
	private static final String DISPATCH_CANCEL_EVENT_KEY = "com.arellomobile.android.anlib.BaseDialogFragment.DISPATCH_CANCEL_EVENT_KEY";
	private static final String DISPATCH_DISMISS_EVENT_KEY = "com.arellomobile.android.anlib.BaseDialogFragment.DISPATCH_DISMISS_EVENT_KEY";

	private static final String TAG = "AnLibDialogFragment";
	/**
	 * Master switch for every event; show, dismiss and cancel events also need their own flag,
	 * which defaults to off.
	 */
	private boolean mDispatchEvents = true;
	private boolean mDispatchShowEvent = false;
	private boolean mDispatchDismissEvent = false;
	private boolean mDispatchCancelEvent = false;

	/**
	 * When false, events go to the activity and the id, tag and parent-search fields are ignored.
	 */
	private boolean mUseFragAsTarget;
	private boolean mSearchInParentManager = true;
	private boolean mUseFragId;
	private int mTargetFragId;
	private String mTargetFragTag;
	/**
	 * Not written to saved state, so after recreation it is back to false unless set again before
	 * onCreateDialog.
	 */
	private boolean mUseSuperCreation = false;
	private View mDialogView = null;

	private OrmLiteSqliteOpenHelper mHelper;
	/**
	 * If one lookup fails, it and the later handles stay null; the set calls in
	 * showAllowingStateLoss then throw, and their catch blocks only log.
	 */
	private Field mDismissedField;
	private Field mShownByMeField;
	private Field mViewDestroyedField;
	private Field mBackStackIdField;
	private ApplicationClient mAppClient;
    private Injector mInjector;

	/**
	 * Implemented by the activity or fragment that should receive events; a target without it gets
	 * nothing and a warning is logged.
	 */
	public interface OnDialogEventListener {
		public void onDialogEvent(AnLibDialogFragment dialogFragment, DialogEvent event);
	}

	public AnLibDialogFragment() {
		try {
			Class<?> cls = DialogFragment.class;

			mDismissedField = cls.getDeclaredField("mDismissed");
			mDismissedField.setAccessible(true);

			mShownByMeField = cls.getDeclaredField("mShownByMe");
			mShownByMeField.setAccessible(true);

			mViewDestroyedField = cls.getDeclaredField("mViewDestroyed");
			mViewDestroyedField.setAccessible(true);

			mBackStackIdField = cls.getDeclaredField("mBackStackId");
			mBackStackIdField.setAccessible(true);
		}
		catch (Throwable t) {
			SysLog.wf(TAG, "Could not get internal field. showAllowStateLoss can work bad");
		}
	}

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Every ApplicationClient-backed accessor below dereferences this, so calling them before
        // attachment throws.
        mAppClient = new ApplicationClient(activity);
    }

	/**
	 * Sets mDismissed to false and mShownByMe to true, as DialogFragment.show does, then commits
	 * with commitAllowingStateLoss so showing after onSaveInstanceState does not throw; unlike the
	 * transaction variant it leaves mViewDestroyed and mBackStackId untouched.
	 */
	public void showAllowingStateLoss(FragmentManager fm, String tag) {
		try {
			mDismissedField.set(this, false);
			mShownByMeField.set(this, true);
		}
		catch (Throwable t) {
			SysLog.wf(TAG, "Could not set internal field. showAllowStateLoss can work bad");
		}

		FragmentTransaction ft = fm.beginTransaction();
		ft.add(this, tag);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Also clears mViewDestroyed and stores the commit's back-stack id in mBackStackId, which
	 * DialogFragment uses when dismissing; the same id is returned, a negative value if the
	 * transaction was not added to the back stack.
	 */
	public int showAllowingStateLoss(FragmentTransaction transaction, String tag) {
		try {
			mDismissedField.set(this, false);
			mShownByMeField.set(this, true);
		}
		catch (Throwable t) {
			SysLog.wf(TAG, "Could not set internal field. showAllowStateLoss can work bad");
		}

		transaction.add(this, tag);

		try {
			mViewDestroyedField.set(this, false);
		}
		catch (Throwable t) {
			SysLog.wf(TAG, "Could not set internal field. showAllowStateLoss can work bad");
		}

		int backStackId = transaction.commitAllowingStateLoss();

		try {
			mBackStackIdField.set(this, backStackId);
		}
		catch (Throwable t) {
			SysLog.wf(TAG, "Could not set internal field. showAllowStateLoss can work bad");
		}

		return backStackId;
	}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The injector is created before any state is read, and the later lifecycle hooks assume
        // it exists.
        mInjector = Injector.init(this);
        mInjector.applyOnDialogFragmentCreate(savedInstanceState);

		if (savedInstanceState != null)
		{
			mDispatchEvents = savedInstanceState.getBoolean(DISPATCH_EVENTS_KEY, true);

			mDispatchShowEvent = savedInstanceState.getBoolean(DISPATCH_SHOW_EVENT_KEY, false);
			mDispatchDismissEvent = savedInstanceState.getBoolean(DISPATCH_DISMISS_EVENT_KEY, false);
			mDispatchCancelEvent = savedInstanceState.getBoolean(DISPATCH_CANCEL_EVENT_KEY, false);
		}

		// Arguments are checked first; saved state is only consulted if arguments gave no fragment
		// target. For example, arguments holding TARGET_FRAG_TAG fix the target even if saved
		// state holds a different id.
		checkTarget(getArguments());

		if (!mUseFragAsTarget)
		{
			checkTarget(savedInstanceState);
		}
	}

	/**
	 * With null args or neither key present the fields are left as they were, so a target set
	 * earlier through setEventTargetFragment stays in force.
	 */
	private void checkTarget(Bundle args)
	{
		// Фрагмент по Id
		if (args != null)
		{
			if (args.containsKey(TARGET_FRAG_ID))
			{
				this.mSearchInParentManager = args.getBoolean(SEARCH_IN_PARENT_MANAGER, true);
				this.mUseFragAsTarget = true;
				this.mUseFragId = true;
				this.mTargetFragId = args.getInt(TARGET_FRAG_ID);
			}
			// Фрагмент по тегу
			else if (args.containsKey(TARGET_FRAG_TAG))
			{
				this.mSearchInParentManager = args.getBoolean(SEARCH_IN_PARENT_MANAGER, true);
				this.mUseFragAsTarget = true;
				this.mUseFragId = false;
				this.mTargetFragTag = args.getString(TARGET_FRAG_TAG);
			}
		}
	}

	public Dialog getSuperCreateDialog(Bundle savedInstanceState)
	{
		return super.onCreateDialog(savedInstanceState);
	}

	/**
	 * Tries, in order: the superclass dialog when mUseSuperCreation is set, a Dialog from
	 * onDialogCreate, a builder from onDialogBuilderCreate, and finally a builder filled from the
	 * argument bundle.
	 */
	@SuppressLint("NewApi")
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = null;
		if (mUseSuperCreation)
		{
			SysLog.df(TAG, "Using super.onCreateDialog()");

			return super.onCreateDialog(savedInstanceState);
		}
		else
		{
			Dialog dialog = onDialogCreate(savedInstanceState);

			if (dialog == null)
			{
				SysLog.df(TAG, "No valid Dialog provided. Using AlertDialog.Builder");

				builder = onDialogBuilderCreate(savedInstanceState);

				if (builder == null)
				{
					SysLog.df(TAG, "No valid AlertDialog.Builder provided. Making default build operations.");

					// Before Honeycomb the builder has no theme constructor, so the fragment's
					// theme is applied by wrapping the activity context instead.
					if (SdkVersionUtils.GE_HONEYCOMB)
					{
						builder = new AlertDialog.Builder(getActivity(), getTheme());
					}
					else
					{
						builder = new AlertDialog.Builder(ThemeUtils.wrapTheme(getActivity(), getTheme()));
					}
					Bundle args = getArguments();

					// Without arguments the plain superclass dialog is returned, which skips
					// onCreateDialogView, onDialogBuild and the show listener, so no SHOW event is
					// sent.
					if (args == null)
					{
						return super.onCreateDialog(savedInstanceState);
					}

					// readString returns null for absent keys, so each title, message or button is
					// only given text when its key is in the arguments; all buttons report back
					// through onClick.
					builder.setTitle(readString(getActivity(), args, TITLE_KEY));
					builder.setMessage(readString(getActivity(), args, MESSAGE_KEY));

					builder.setNeutralButton(readString(getActivity(), args, NEUTRAL_KEY), this);
					builder.setNegativeButton(readString(getActivity(), args, NEGATIVE_KEY), this);
					builder.setPositiveButton(readString(getActivity(), args, POSITIVE_KEY), this);

					CharSequence[] array = readStringArray(getActivity(), args, ITEMS_KEY);

					if (array != null)
					{
						builder.setItems(array, this);
					}

					array = readStringArray(getActivity(), args, SINGLE_ITEMS_KEY);

					if (array != null)
					{
						// A missing SINGLE_CHECKED_KEY gives -1, meaning no item starts checked.
						builder.setSingleChoiceItems(array, args.getInt(SINGLE_CHECKED_KEY, -1), this);
					}

					array = readStringArray(getActivity(), args, MULTI_ITEMS_KEY);

					if (array != null)
					{
						// The checked array is sized to the item count, so a missing key or a
						// single Boolean still yields one entry per item.
						builder.setMultiChoiceItems(array, readBoolArray(args, MULTI_CHECKED_KEY, array.length), this);
					}
				}

				// Runs for both a subclass builder and the default one; onDialogViewCreated is
				// only called when a view was returned.
				mDialogView = onCreateDialogView(savedInstanceState, getActivity().getLayoutInflater());
				if (mDialogView != null)
				{
					builder.setView(mDialogView);
					onDialogViewCreated(mDialogView, savedInstanceState);
				}

				// Last hook before create, so subclasses can override anything set above.
				onDialogBuild(savedInstanceState, builder);

				dialog = builder.create();
			}

			// Set on every dialog leaving this branch, including those from onDialogCreate; onShow
			// depends on it.
			dialog.setOnShowListener(this);
			return dialog;
		}
	}

	protected View onCreateDialogView(Bundle savedInstanceState, LayoutInflater inflater)
	{
		return null;
	}

	/**
	 * Subclasses overriding this or onDestroyDialogView should call super, or the injector misses
	 * the notification.
	 */
	protected void onDialogViewCreated(View dialogView, Bundle savedInstanceState)
	{
        mInjector.applyOnDialogFragmentDialogViewCreated();
	}

	protected void onDestroyDialogView()
	{
        mInjector.applyOnDialogFragmentDestroyDialogView();
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        mInjector.applyOnDialogFragmentViewCreated();
    }

    @Override
    public void onDestroyView()
    {
        // The dialog view is released before the superclass tears the dialog down and before the
        // injector's destroy hook runs.
        onDestroyDialogView();
        mDialogView = null;
        super.onDestroyView();
        mInjector.applyOnDialogFragmentDestroyView();
    }

    protected AlertDialog.Builder onDialogBuilderCreate(Bundle savedInstanceState)
	{
		return null;
	}

	protected Dialog onDialogCreate(Bundle savedInstanceState)
	{
		return null;
	}

	protected void onDialogBuild(Bundle savedInstanceState, AlertDialog.Builder builder)
	{

	}

	/**
	 * The one-argument forms keep the current parent-search setting, which defaults to true; the
	 * target is saved in onSaveInstanceState and restored by checkTarget.
	 */
	public void setEventTargetFragment(int fragId)
	{
		this.mUseFragAsTarget = true;
		this.mUseFragId = true;
		this.mTargetFragId = fragId;
	}

	public void setEventTargetFragment(String fragTag)
	{
		this.mUseFragAsTarget = true;
		this.mUseFragId = false;
		this.mTargetFragTag = fragTag;
	}

	public void setEventTargetFragment(int fragId, boolean searchInParent)
	{
		this.mSearchInParentManager = searchInParent;
		this.mUseFragAsTarget = true;
		this.mUseFragId = true;
		this.mTargetFragId = fragId;
	}

	public void setEventTargetFragment(String fragTag, boolean searchInParent)
	{
		this.mSearchInParentManager = searchInParent;
		this.mUseFragAsTarget = true;
		this.mUseFragId = false;
		this.mTargetFragTag = fragTag;
	}

	/**
	 * Only clears the flag; a stored id or tag is kept but ignored, and nothing about the target
	 * is saved.
	 */
	public void setEventTargetActivity()
	{
		this.mUseFragAsTarget = false;
	}

	/**
	 * A missing key gives an all-false array of the given length; a Boolean fills every entry,
	 * e.g. TRUE with length 3 gives {true, true, true}; a boolean[] is returned as stored even if
	 * its length differs; a null value or any other type gives null.
	 */
	private static boolean[] readBoolArray(Bundle args, String key, int arrayLength)
	{
		boolean[] array = null;

		if (!args.containsKey(key))
		{
			array = new boolean[arrayLength];

			for (int i = 0; i < array.length; i++)
			{
				array[i] = false;
			}
		}
		else
		{
			Object value = args.get(key);

			if (value != null)
			{
				if (value instanceof Boolean)
				{
					Boolean checked = (Boolean)value;
					array = new boolean[arrayLength];

					for (int i = 0; i < array.length; i++)
					{
						array[i] = checked;
					}
				}
				else if (value instanceof boolean[])
				{
					return (boolean[])value;
				}
			}
		}

		return array;
	}

	/**
	 * A non-zero Integer is loaded as a string-array resource, while 0 gives null; a String[] also
	 * matches the CharSequence[] test through array covariance; any other type gives null.
	 */
	private static CharSequence[] readStringArray(Context context, Bundle args, String key)
	{
		CharSequence[] array = null;
		if (!args.containsKey(key))
		{
			array = null;
		}
		else
		{
			Object value = args.get(key);

			if (value != null)
			{
				if (value instanceof Integer)
				{
					int id = (Integer)value;
					if (id != 0)
					{
						array = context.getResources().getStringArray(id);
					}
				}
				else if (value instanceof CharSequence[])
				{
					array = (CharSequence[])value;
				}
			}
		}

		return array;
	}

	/**
	 * Same rules as readStringArray for a single value: a non-zero resource id is resolved through
	 * the context, a CharSequence is used as is, and anything else yields null.
	 */
	private static CharSequence readString(Context context, Bundle args, String key)
	{
		CharSequence dialogString = null;

		if (!args.containsKey(key))
		{
			dialogString = null;
		}
		else
		{
			Object value = args.get(key);
			if (value != null)
			{
				if (value instanceof Integer)
				{
					int id = (Integer)value;
					if (id != 0)
					{
						dialogString = context.getString(id);
					}
				}
				else if (value instanceof CharSequence)
				{
					dialogString = (CharSequence)value;
				}
			}
		}

		return dialogString;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		// The superclass runs first, then the CANCEL event is sent only if both the master and
		// cancel flags are on.
		super.onCancel(dialog);

		if (mDispatchEvents && mDispatchCancelEvent)
		{
			dispatchDialogEvent(createDialogEvent(DialogEvent.CANCEL));
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// The DISMISS event is sent before super.onDismiss, so the listener gets it before the
		// superclass's dismiss handling runs.
		if (mDispatchEvents && mDispatchDismissEvent)
		{
			dispatchDialogEvent(createDialogEvent(DialogEvent.DISMISS));
		}

		super.onDismiss(dialog);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
        mInjector.applyOnDialogFragmentSaveInstanceState(outState);

		outState.putBoolean(DISPATCH_EVENTS_KEY, mDispatchEvents);

		outState.putBoolean(DISPATCH_SHOW_EVENT_KEY, mDispatchShowEvent);
		outState.putBoolean(DISPATCH_DISMISS_EVENT_KEY, mDispatchDismissEvent);
		outState.putBoolean(DISPATCH_CANCEL_EVENT_KEY, mDispatchCancelEvent);

		// Target keys are written only for a fragment target, so a restored activity-targeted
		// dialog gets no target keys from checkTarget.
		if (mUseFragAsTarget)
		{
			outState.putBoolean(SEARCH_IN_PARENT_MANAGER, mSearchInParentManager);

			if (mUseFragId)
			{
				outState.putInt(TARGET_FRAG_ID, mTargetFragId);
			}
			else
			{
				outState.putString(TARGET_FRAG_TAG, mTargetFragTag);
			}
		}
	}

	/**
	 * Every dispatch path in this class creates its event through these two methods, so overriding
	 * the two-argument form changes all events.
	 */
	protected DialogEvent createDialogEvent(int which)
	{
		return createDialogEvent(which, null);
	}

	protected DialogEvent createDialogEvent(int which, Object object)
	{
		return new DialogEvent(which, object);
	}

	private void dispatchToActivity(DialogEvent event)
	{
		dispatchDialogEvent(event, getActivity());
	}

	/**
	 * Does nothing when no fragment target is set; dispatchDialogEvent only calls it when one is.
	 */
	private void dispatchToFragment(DialogEvent event)
	{
		if (mUseFragAsTarget)
		{
			if (mUseFragId)
			{
				dispatchToFragment(mTargetFragId, event);
			}
			else
			{
				dispatchToFragment(mTargetFragTag, event);
			}
		}
	}

	private void dispatchToFragment(int id, DialogEvent event)
	{
		Fragment targetFrag = searchEventTargetFragment(true, id);

		if (targetFrag != null)
		{
			dispatchDialogEvent(event, targetFrag);
		}
		else
		{
			SysLog.ef(TAG, "Could not get target fragment with id: " + id + ", search tree: " + this.mSearchInParentManager);
		}
	}

	private void dispatchToFragment(String tag, DialogEvent event)
	{
		Fragment targetFrag = searchEventTargetFragment(false, tag);

		if (targetFrag != null)
		{
			dispatchDialogEvent(event, targetFrag);
		}
		else
		{
			SysLog.ef(TAG, "Could not get target fragment with tag: " + tag + ", search tree: " + this.mSearchInParentManager);
		}
	}

	/**
	 * Looks first in this fragment's own manager; if nothing is found and parent search is on, it
	 * climbs one parent at a time and searches the manager that holds each parent, stopping at the
	 * first match or the top. For a dialog in B's child manager, where B is a child of A, the
	 * second step searches A's child manager, where B lives.
	 */
	private Fragment searchEventTargetFragment(boolean searchById, Object searchIndentifier)
	{
		FragmentManager fragmentManager = getFragmentManager();
		Fragment targetFragment = getFragmentByIden(fragmentManager, searchById, searchIndentifier);
		Fragment currFrag = this;

		while (currFrag.getParentFragment() != null && targetFragment == null)
		{
			if (this.mSearchInParentManager)
			{
				currFrag = currFrag.getParentFragment();
				fragmentManager = currFrag.getFragmentManager();
				targetFragment = getFragmentByIden(fragmentManager, searchById, searchIndentifier);
			}
			else
			{
				break;
			}
		}

		return targetFragment;
	}

	private static Fragment getFragmentByIden(FragmentManager fragmentManager, boolean searchById, Object searchIndentifier)
	{
		// The cast depends on searchById matching the identifier's type: an Integer for ids, a
		// String for tags.
		return searchById ? fragmentManager.findFragmentById((Integer)searchIndentifier) : fragmentManager.findFragmentByTag((String)searchIndentifier);
	}

	/**
	 * Hook called just before delivery, and only when the target implements OnDialogEventListener.
	 */
	protected void configureDialogEvent(DialogEvent event)
	{

	}

	private void dispatchDialogEvent(DialogEvent event, Object object)
	{
		// A null target, such as getActivity() after detachment, fails the instanceof test and
		// only logs a warning.
		if (checkObject(object))
		{
			configureDialogEvent(event);
			((OnDialogEventListener)object).onDialogEvent(this, event);
		}
		else
		{
			SysLog.wf(TAG, "Could not dispatch event: target does not implement onDialogEvent. Fragment Tag: " + getTag());
		}
	}

	protected void dispatchDialogEvent(DialogEvent event)
	{
		if (mUseFragAsTarget)
		{
			dispatchToFragment(event);
		}
		else
		{
			dispatchToActivity(event);
		}
	}

	protected void dispatchDialogEvent(int which)
	{
		dispatchDialogEvent(createDialogEvent(which));
	}

	protected void dispatchDialogEvent(int which, Object object)
	{
		dispatchDialogEvent(createDialogEvent(which, object));
	}

	/**
	 * These bypass the configured target; the id and tag forms still use the current parent-search
	 * setting.
	 */
	protected void dispatchDialogEventToFragment(int id, DialogEvent event)
	{
		dispatchToFragment(id, event);
	}

	protected void dispatchDialogEventToFragment(String tag, DialogEvent event)
	{
		dispatchToFragment(tag, event);
	}

	protected void dispatchDialogEventToActivity(DialogEvent event)
	{
		dispatchToActivity(event);
	}

	private static boolean checkObject(Object object)
	{
		return object instanceof OnDialogEventListener;
	}

	/**
	 * Returns null when detached or when the application is not an AnLibApplication.
	 */
	public final DialogFactory getDialogFactory()
	{
		DialogFactory dFactory = null;

		if (getActivity() != null)
		{
			Application application = getActivity().getApplication();
			if (application instanceof AnLibApplication)
			{
				dFactory = ((AnLibApplication)application).getDialogFactory();
			}
			else
			{
				SysLog.wf(TAG, "Could not get DialogFragmentFactory: application does not extends of AnLibApplication");
			}
		}

		return dFactory;
	}

	public final DialogShower getDialogShower()
	{
		DialogShower shower = null;

		if (getActivity() != null)
		{
			Application application = getActivity().getApplication();
			if (application instanceof AnLibApplication)
			{
				// A new shower is built on each call, bound to the manager that holds this dialog.
				shower = new DialogShower(getFragmentManager(), ((AnLibApplication)application).getDialogFactory());
			}
			else
			{
				SysLog.wf(TAG, "Could not get DialogFragmentShower: application does not extends of AnLibApplication");
			}
		}

		return shower;
	}

	public final AnLibActivity getAnLibActivity()
	{
		return getActivity() instanceof AnLibActivity ? (AnLibActivity)getActivity() : null;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Button constants are negative, so any other value is a list index from setItems or
		// setSingleChoiceItems and is sent as an ITEM event carrying the boxed index.
		if (mDispatchEvents)
		{
			switch (which)
			{
				case DialogInterface.BUTTON_NEGATIVE:
				{
					dispatchDialogEvent(createDialogEvent(DialogInterface.BUTTON_NEGATIVE));
					break;
				}
				case DialogInterface.BUTTON_NEUTRAL:
				{
					dispatchDialogEvent(createDialogEvent(DialogInterface.BUTTON_NEUTRAL));
					break;
				}
				case DialogInterface.BUTTON_POSITIVE:
				{
					dispatchDialogEvent(createDialogEvent(DialogInterface.BUTTON_POSITIVE));
					break;
				}
				default:
				{
					dispatchDialogEvent(createDialogEvent(DialogEvent.ITEM, which));
					break;
				}
			}
		}

	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked)
	{
		if (mDispatchEvents)
		{
			// Multi-choice toggles carry both the index and the new checked state in one
			// MultiItemData.
			DialogEvent.MultiItemData data = new DialogEvent.MultiItemData();
			data.which = which;
			data.checked = isChecked;

			dispatchDialogEvent(createDialogEvent(DialogEvent.MULTI_ITEM, data));
		}
	}

	@Override
	public void onShow(DialogInterface dialog)
	{
		// Only reached for dialogs that got this listener in onCreateDialog.
		if (mDispatchEvents && mDispatchShowEvent)
		{
			dispatchDialogEvent(DialogEvent.SHOW);
		}
	}

	public boolean isDispatchCancelEvent()
	{
		return mDispatchCancelEvent;
	}

	public void setDispatchCancelEvent(boolean dispatchCancelEvent)
	{
		this.mDispatchCancelEvent = dispatchCancelEvent;
	}

	public boolean isDispatchShowEvent()
	{
		return mDispatchShowEvent;
	}

	public void setDispatchShowEvent(boolean dispatchShowEvent)
	{
		this.mDispatchShowEvent = dispatchShowEvent;
	}

	public boolean isDispatchDismissEvent()
	{
		return mDispatchDismissEvent;
	}

	public void setDispatchDismissEvent(boolean dispatchDismissEvent)
	{
		this.mDispatchDismissEvent = dispatchDismissEvent;
	}

	public boolean isDispatchEvents()
	{
		return mDispatchEvents;
	}

	public void setDispatchEvents(boolean dispatchEvents)
	{
		this.mDispatchEvents = dispatchEvents;
	}

	@Override
	public ImageCache getDiskImageCache()
	{
		return mAppClient.getDiskImageCache();
	}

	@Override
	public ImageCache getMemImageCache()
	{
		return mAppClient.getMemImageCache();
	}

	@Override
	public OrmLiteSqliteOpenHelper getDBHelper()
	{
		// The helper is fetched once and cached until releaseDBHelpder, which only delegates when
		// a helper is cached, so each fetch is released at most once.
		if (mHelper == null)
		{
			mHelper = mAppClient.getDBHelper();
		}

		return mHelper;
	}

	@Override
	public AnLibNetworker getNetworker()
	{
		return mAppClient.getNetworker();
	}

	@Override
	public void releaseDBHelpder()
	{
		if (mHelper != null)
		{
			mAppClient.releaseDBHelpder();
			mHelper = null;
		}
	}

	@Override
	public AnLibApplication getAnLibApplication()
	{
		return mAppClient.getAnLibApplication();
	}

    public Application getApplication() {
        return mAppClient.getApplication();
    }

    public boolean isUseSuperCreation()
	{
		return mUseSuperCreation;
	}

	/**
	 * Must be set before onCreateDialog runs to take effect.
	 */
	public void setUseSuperCreation(boolean useSuperCreation)
	{
		this.mUseSuperCreation = useSuperCreation;
	}

	/**
	 * Null until onCreateDialogView returns a view, and again after onDestroyView.
	 */
	public View getDialogView()
	{
		return mDialogView;
	}
}
