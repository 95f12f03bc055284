/*
 * Creates AnLibDialogFragment instances of a chosen subclass and fills each one's argument Bundle
 * with a title, a message, button labels, list items and checked state. Every text value can be
 * given either as an int resource id or as a CharSequence, and both forms are stored under the
 * same AnLibDialogFragment keys. Instance overloads use the factory's default class, and static
 * overloads take the class explicitly. Shorter overloads fill the missing buttons with 0 or null
 * and forward to the longest overload of the same family. Every path instantiates through
 * initDialog, puts the keys into a fresh Bundle and then calls setArguments. MiniBuilder collects
 * the same values through chained setters, with flags that pick the int or the CharSequence form,
 * and writes them all at once in create().
 */
package com.arellomobile.android.anlibsupport.app;

import android.os.Bundle;

/**
 * Final holder of a default dialog class, with static and instance overloads that differ only in
 * whether that class is passed in or taken from the field.
 */
public final class DialogFactory
{
	/**
	 * Class that every instance overload and miniBuilder() instantiate; it is package-private so
	 * that same-package code can read it or replace it through setDefaultDialogFragment.
	 */
	Class<? extends AnLibDialogFragment> mDefaultDialogFragment = AnLibDialogFragment.class;
	
	/**
	 * Package-private constructor that keeps AnLibDialogFragment.class as the default, so only
	 * same-package code can create a factory without naming a subclass.
	 */
	DialogFactory()
	{
		
	}
	
	/**
	 * A null class here is only noticed later, when an instance overload reaches initDialog and
	 * calls newInstance on it, which throws NullPointerException.
	 */
	public DialogFactory(Class<? extends AnLibDialogFragment> classInherit)
	{
		mDefaultDialogFragment = classInherit;
	}
	
	/**
	 * Affects only dialogs created after this call, because each create call reads the field at
	 * the moment it runs.
	 */
	void setDefaultDialogFragment(Class<? extends AnLibDialogFragment> classInherit)
	{
		mDefaultDialogFragment = classInherit;
	}
	
	/**
	 * Returns a bare instance of the class; no Bundle is built and setArguments is not called.
	 */
	public static AnLibDialogFragment createDialog(Class<? extends AnLibDialogFragment> classInherit)
	{
		return initDialog(classInherit);
	}

	/**
	 * Passes 0 for the negative and neutral ids, so those keys are still written to the Bundle,
	 * with the value 0.
	 */
	public AnLibDialogFragment createDialog(int titleId, int msgId, int positiveId)
	{
		return createDialog(mDefaultDialogFragment, titleId, msgId, positiveId, 0, 0);
	}

	public AnLibDialogFragment createDialog(int titleId, int msgId, int positiveId, int negativeId)
	{
		return createDialog(mDefaultDialogFragment, titleId, msgId, positiveId, negativeId, 0);
	}

	public AnLibDialogFragment createDialog(int titleId, int msgId, int positiveId, int negativeId, int neutralId)
	{
		return createDialog(mDefaultDialogFragment, titleId, msgId, positiveId, negativeId, neutralId);
	}

	/**
	 * Static counterpart that writes the same keys; as an example, createDialog(cls, t, m, ok)
	 * ends up with NEGATIVE_KEY=0 and NEUTRAL_KEY=0.
	 */
	public static AnLibDialogFragment createDialog(Class<? extends AnLibDialogFragment> classInherit, int titleId, int msgId, int positiveId)
	{
		return createDialog(classInherit, titleId, msgId, positiveId, 0, 0);
	}

	public static AnLibDialogFragment createDialog(Class<? extends AnLibDialogFragment> classInherit, int titleId, int msgId, int positiveId, int negativeId)
	{
		return createDialog(classInherit, titleId, msgId, positiveId, negativeId, 0);
	}

	/**
	 * Writes all five keys as ints on every call, including zeros from the shorter overloads, so
	 * the fragment always finds TITLE, MESSAGE, POSITIVE, NEGATIVE and NEUTRAL in its arguments.
	 */
	public static AnLibDialogFragment createDialog(Class<? extends AnLibDialogFragment> classInherit, int titleId, int msgId, int positiveId, int negativeId, int neutralId)
	{
		AnLibDialogFragment dialog = initDialog(classInherit);
		if (dialog == null)
		{
			return null;
		}
		// A new Bundle per dialog, so no two fragments share argument state.
		Bundle arguments = new Bundle();

		arguments.putInt(AnLibDialogFragment.TITLE_KEY, titleId);
		arguments.putInt(AnLibDialogFragment.MESSAGE_KEY, msgId);
		arguments.putInt(AnLibDialogFragment.POSITIVE_KEY, positiveId);
		arguments.putInt(AnLibDialogFragment.NEGATIVE_KEY, negativeId);
		arguments.putInt(AnLibDialogFragment.NEUTRAL_KEY, neutralId);

		// Arguments are attached while the fragment is still freshly constructed; Android's
		// Fragment.setArguments is rejected once a fragment's state has been saved.
		dialog.setArguments(arguments);
		return dialog;
	}
	
	/**
	 * The null negative and neutral labels are forwarded and stored under their keys as null
	 * values, not left out.
	 */
	public AnLibDialogFragment createDialog(CharSequence title, CharSequence message, CharSequence positive)
	{
		return createDialog(mDefaultDialogFragment, title, message, positive, null, null);
	}
	
	public AnLibDialogFragment createDialog(CharSequence title, CharSequence message, CharSequence positive, CharSequence negative)
	{
		return createDialog(mDefaultDialogFragment, title, message, positive, negative, null);
	}
	
	public AnLibDialogFragment createDialog(CharSequence title, CharSequence message, CharSequence positive, CharSequence negative, CharSequence neutral)
	{
		return createDialog(mDefaultDialogFragment, title, message, positive, negative, neutral);
	}
	
	public static AnLibDialogFragment createDialog(Class<? extends AnLibDialogFragment> classInherit, CharSequence title, CharSequence message, CharSequence positive)
	{
		return createDialog(classInherit, title, message, positive, null, null);
	}
	
	public static AnLibDialogFragment createDialog(Class<? extends AnLibDialogFragment> classInherit, CharSequence title, CharSequence message, CharSequence positive, CharSequence negative)
	{
		return createDialog(classInherit, title, message, positive, negative, null);
	}
	
	/**
	 * Mirrors the int version key for key, but stores CharSequence values under the same keys, so
	 * the fragment gets text instead of resource ids.
	 */
	public static AnLibDialogFragment createDialog(Class<? extends AnLibDialogFragment> classInherit, CharSequence title, CharSequence message, CharSequence positive, CharSequence negative, CharSequence neutral)
	{
		AnLibDialogFragment dialog = initDialog(classInherit);
		if (dialog == null)
		{
			return null;
		}
		Bundle arguments = new Bundle();

		arguments.putCharSequence(AnLibDialogFragment.TITLE_KEY, title);
		arguments.putCharSequence(AnLibDialogFragment.MESSAGE_KEY, message);
		arguments.putCharSequence(AnLibDialogFragment.POSITIVE_KEY, positive);
		arguments.putCharSequence(AnLibDialogFragment.NEGATIVE_KEY, negative);
		arguments.putCharSequence(AnLibDialogFragment.NEUTRAL_KEY, neutral);

		dialog.setArguments(arguments);
		return dialog;
	}
	
	/**
	 * Uses 0 for the negative id; MESSAGE_KEY and NEUTRAL_KEY are not written by any multi-choice
	 * overload.
	 */
	public AnLibDialogFragment createMultiChoiceDialog(int titleId, int positiveId, int listId, boolean toCheck)
	{
		return createMultiChoiceDialog(mDefaultDialogFragment, titleId, positiveId, 0, listId, toCheck);
	}
	
	public AnLibDialogFragment createMultiChoiceDialog(int titleId, int positiveId, int negativeId, int listId, boolean toCheck)
	{
		return createMultiChoiceDialog(mDefaultDialogFragment, titleId, positiveId, negativeId, listId, toCheck);
	}
	
	public static AnLibDialogFragment createMultiChoiceDialog(Class<? extends AnLibDialogFragment> classInherit, int titleId, int positiveId, int listId, boolean toCheck)
	{
		return createMultiChoiceDialog(classInherit, titleId, positiveId, 0, listId, toCheck);
	}
	
	/**
	 * Stores the item array resource id under MULTI_ITEMS_KEY and one boolean under
	 * MULTI_CHECKED_KEY, not a per-item array.
	 */
	public static AnLibDialogFragment createMultiChoiceDialog(Class<? extends AnLibDialogFragment> classInherit, int titleId, int positiveId, int negativeId, int listId, boolean toCheck)
	{
		AnLibDialogFragment dialog = initDialog(classInherit);
		if (dialog == null)
		{
			return null;
		}
		Bundle arguments = new Bundle();

		arguments.putInt(AnLibDialogFragment.TITLE_KEY, titleId);
		arguments.putInt(AnLibDialogFragment.POSITIVE_KEY, positiveId);
		arguments.putInt(AnLibDialogFragment.NEGATIVE_KEY, negativeId);
		arguments.putInt(AnLibDialogFragment.MULTI_ITEMS_KEY, listId);
		arguments.putBoolean(AnLibDialogFragment.MULTI_CHECKED_KEY, toCheck);

		dialog.setArguments(arguments);
		return dialog;
	}
	
	public AnLibDialogFragment createMultiChoiceDialog(CharSequence title, CharSequence positive, CharSequence[] list, boolean toCheck)
	{
		return createMultiChoiceDialog(mDefaultDialogFragment, title, positive, null, list, toCheck);
	}
	
	public AnLibDialogFragment createMultiChoiceDialog(CharSequence title, CharSequence positive, CharSequence negative, CharSequence[] list, boolean toCheck)
	{
		return createMultiChoiceDialog(mDefaultDialogFragment, title, positive, negative, list, toCheck);
	}
	
	public static AnLibDialogFragment createMultiChoiceDialog(Class<? extends AnLibDialogFragment> classInherit, CharSequence title, CharSequence positive, CharSequence[] list, boolean toCheck)
	{
		return createMultiChoiceDialog(classInherit, title, positive, null, list, toCheck);
	}
	
	/**
	 * Text form of the multi-choice dialog: the items go in as a CharSequence[] under
	 * MULTI_ITEMS_KEY, next to the single boolean.
	 */
	public static AnLibDialogFragment createMultiChoiceDialog(Class<? extends AnLibDialogFragment> classInherit, CharSequence title, CharSequence positive, CharSequence negative, CharSequence[] list, boolean toCheck)
	{
		AnLibDialogFragment dialog = initDialog(classInherit);
		if (dialog == null)
		{
			return null;
		}
		Bundle arguments = new Bundle();

		arguments.putCharSequence(AnLibDialogFragment.TITLE_KEY, title);
		arguments.putCharSequence(AnLibDialogFragment.POSITIVE_KEY, positive);
		arguments.putCharSequence(AnLibDialogFragment.NEGATIVE_KEY, negative);
		arguments.putCharSequenceArray(AnLibDialogFragment.MULTI_ITEMS_KEY, list);
		arguments.putBoolean(AnLibDialogFragment.MULTI_CHECKED_KEY, toCheck);

		dialog.setArguments(arguments);
		return dialog;
	}
	
	/**
	 * Same as the boolean overload above, except that per-item flags are passed in as a boolean[].
	 */
	public AnLibDialogFragment createMultiChoiceDialog(int titleId, int positiveId, int listId, boolean[] toCheck)
	{
		return createMultiChoiceDialog(mDefaultDialogFragment, titleId, positiveId, 0, listId, toCheck);
	}
	
	public AnLibDialogFragment createMultiChoiceDialog(int titleId, int positiveId, int negativeId, int listId, boolean[] toCheck)
	{
		return createMultiChoiceDialog(mDefaultDialogFragment, titleId, positiveId, negativeId, listId, toCheck);
	}
	
	public static AnLibDialogFragment createMultiChoiceDialog(Class<? extends AnLibDialogFragment> classInherit, int titleId, int positiveId, int listId, boolean[] toCheck)
	{
		return createMultiChoiceDialog(classInherit, titleId, positiveId, 0, listId, toCheck);
	}
	
	/**
	 * MULTI_CHECKED_KEY holds a boolean[] here, so that key carries either a boolean or a
	 * boolean[] depending on which overload built the dialog.
	 */
	public static AnLibDialogFragment createMultiChoiceDialog(Class<? extends AnLibDialogFragment> classInherit, int titleId, int positiveId, int negativeId, int listId, boolean[] toCheck)
	{
		AnLibDialogFragment dialog = initDialog(classInherit);
		if (dialog == null)
		{
			return null;
		}
		Bundle arguments = new Bundle();

		arguments.putInt(AnLibDialogFragment.TITLE_KEY, titleId);
		arguments.putInt(AnLibDialogFragment.POSITIVE_KEY, positiveId);
		arguments.putInt(AnLibDialogFragment.NEGATIVE_KEY, negativeId);
		arguments.putInt(AnLibDialogFragment.MULTI_ITEMS_KEY, listId);
		arguments.putBooleanArray(AnLibDialogFragment.MULTI_CHECKED_KEY, toCheck);

		dialog.setArguments(arguments);
		return dialog;
	}
	
	public AnLibDialogFragment createMultiChoiceDialog(CharSequence title, CharSequence positive, CharSequence[] list, boolean[] toCheck)
	{
		return createMultiChoiceDialog(mDefaultDialogFragment, title, positive, null, list, toCheck);
	}
	
	public AnLibDialogFragment createMultiChoiceDialog(CharSequence title, CharSequence positive, CharSequence negative, CharSequence[] list, boolean[] toCheck)
	{
		return createMultiChoiceDialog(mDefaultDialogFragment, title, positive, negative, list, toCheck);
	}
	
	public static AnLibDialogFragment createMultiChoiceDialog(Class<? extends AnLibDialogFragment> classInherit, CharSequence title, CharSequence positive, CharSequence[] list, boolean[] toCheck)
	{
		return createMultiChoiceDialog(classInherit, title, positive, null, list, toCheck);
	}
	
	/**
	 * The lengths of list and toCheck are not compared; three items with two flags are stored
	 * exactly as given.
	 */
	public static AnLibDialogFragment createMultiChoiceDialog(Class<? extends AnLibDialogFragment> classInherit, CharSequence title, CharSequence positive, CharSequence negative, CharSequence[] list, boolean[] toCheck)
	{
		AnLibDialogFragment dialog = initDialog(classInherit);
		if (dialog == null)
		{
			return null;
		}
		Bundle arguments = new Bundle();

		arguments.putCharSequence(AnLibDialogFragment.TITLE_KEY, title);
		arguments.putCharSequence(AnLibDialogFragment.POSITIVE_KEY, positive);
		arguments.putCharSequence(AnLibDialogFragment.NEGATIVE_KEY, negative);
		arguments.putCharSequenceArray(AnLibDialogFragment.MULTI_ITEMS_KEY, list);
		arguments.putBooleanArray(AnLibDialogFragment.MULTI_CHECKED_KEY, toCheck);

		dialog.setArguments(arguments);
		return dialog;
	}
	
	/**
	 * Single-choice counterpart; the negative id defaults to 0 as in the other families.
	 */
	public AnLibDialogFragment createSingleChoiceDialog(int titleId, int positiveId, int listId, int selectedItem)
	{
		return createSingleChoiceDialog(mDefaultDialogFragment, titleId, positiveId, 0, listId, selectedItem);
	}
	
	public AnLibDialogFragment createSingleChoiceDialog(int titleId, int positiveId, int negativeId, int listId, int selectedItem)
	{
		return createSingleChoiceDialog(mDefaultDialogFragment, titleId, positiveId, negativeId, listId, selectedItem);
	}
	
	public static AnLibDialogFragment createSingleChoiceDialog(Class<? extends AnLibDialogFragment> classInherit, int titleId, int positiveId, int listId, int selectedItem)
	{
		return createSingleChoiceDialog(classInherit, titleId, positiveId, 0, listId, selectedItem);
	}
	
	/**
	 * selectedItem is stored unchanged under SINGLE_CHECKED_KEY with no range check, so passing 5
	 * for a three-item list stores 5.
	 */
	public static AnLibDialogFragment createSingleChoiceDialog(Class<? extends AnLibDialogFragment> classInherit, int titleId, int positiveId, int negativeId, int listId, int selectedItem)
	{
		AnLibDialogFragment dialog = initDialog(classInherit);
		if (dialog == null)
		{
			return null;
		}
		Bundle arguments = new Bundle();

		arguments.putInt(AnLibDialogFragment.TITLE_KEY, titleId);
		arguments.putInt(AnLibDialogFragment.POSITIVE_KEY, positiveId);
		arguments.putInt(AnLibDialogFragment.NEGATIVE_KEY, negativeId);
		arguments.putInt(AnLibDialogFragment.SINGLE_ITEMS_KEY, listId);
		arguments.putInt(AnLibDialogFragment.SINGLE_CHECKED_KEY, selectedItem);

		dialog.setArguments(arguments);
		return dialog;
	}
	
	public AnLibDialogFragment createSingleChoiceDialog(CharSequence title, CharSequence positive, CharSequence[] list, int selectedItem)
	{
		return createSingleChoiceDialog(mDefaultDialogFragment, title, positive, null, list, selectedItem);
	}
	
	public AnLibDialogFragment createSingleChoiceDialog(CharSequence title, CharSequence positive, CharSequence negative, CharSequence[] list, int selectedItem)
	{
		return createSingleChoiceDialog(mDefaultDialogFragment, title, positive, negative, list, selectedItem);
	}
	
	public static AnLibDialogFragment createSingleChoiceDialog(Class<? extends AnLibDialogFragment> classInherit, CharSequence title, CharSequence positive, CharSequence[] list, int selectedItem)
	{
		return createSingleChoiceDialog(classInherit, title, positive, null, list, selectedItem);
	}
	
	/**
	 * Text form: the items go under SINGLE_ITEMS_KEY as a CharSequence[], and the selected index
	 * goes in as an int.
	 */
	public static AnLibDialogFragment createSingleChoiceDialog(Class<? extends AnLibDialogFragment> classInherit, CharSequence title, CharSequence positive, CharSequence negative, CharSequence[] list, int selectedItem)
	{
		AnLibDialogFragment dialog = initDialog(classInherit);
		if (dialog == null)
		{
			return null;
		}
		Bundle arguments = new Bundle();

		arguments.putCharSequence(AnLibDialogFragment.TITLE_KEY, title);
		arguments.putCharSequence(AnLibDialogFragment.POSITIVE_KEY, positive);
		arguments.putCharSequence(AnLibDialogFragment.NEGATIVE_KEY, negative);
		arguments.putCharSequenceArray(AnLibDialogFragment.SINGLE_ITEMS_KEY, list);
		arguments.putInt(AnLibDialogFragment.SINGLE_CHECKED_KEY, selectedItem);

		dialog.setArguments(arguments);
		return dialog;
	}
	
	/**
	 * Plain list dialog with only a title and items; no button, message or checked keys are
	 * written.
	 */
	public AnLibDialogFragment createListDialog(int titleId, int listId)
	{
		return createListDialog(mDefaultDialogFragment, titleId, listId);
	}
	
	/**
	 * Stores the array resource id under ITEMS_KEY, which is different from the SINGLE_ITEMS_KEY
	 * and MULTI_ITEMS_KEY used by the choice dialogs.
	 */
	public static AnLibDialogFragment createListDialog(Class<? extends AnLibDialogFragment> classInherit, int titleId, int listId)
	{
		AnLibDialogFragment dialog = initDialog(classInherit);
		if (dialog == null)
		{
			return null;
		}
		Bundle arguments = new Bundle();

		arguments.putInt(AnLibDialogFragment.TITLE_KEY, titleId);
		arguments.putInt(AnLibDialogFragment.ITEMS_KEY, listId);

		dialog.setArguments(arguments);
		return dialog;
	}
	
	public AnLibDialogFragment createListDialog(CharSequence title, CharSequence[] list)
	{
		return createListDialog(mDefaultDialogFragment, title, list);
	}
	
	/**
	 * Text form of the list dialog, storing the CharSequence[] under ITEMS_KEY.
	 */
	public static AnLibDialogFragment createListDialog(Class<? extends AnLibDialogFragment> classInherit, CharSequence title, CharSequence[] list)
	{
		AnLibDialogFragment dialog = initDialog(classInherit);
		if (dialog == null)
		{
			return null;
		}
		Bundle arguments = new Bundle();

		arguments.putCharSequence(AnLibDialogFragment.TITLE_KEY, title);
		arguments.putCharSequenceArray(AnLibDialogFragment.ITEMS_KEY, list);

		dialog.setArguments(arguments);
		return dialog;
	}
	
	/**
	 * Shared instantiation step for every create path, including MiniBuilder.create.
	 * Class.newInstance needs an accessible no-argument constructor on a concrete class. An
	 * abstract class or a missing constructor raises InstantiationException, and an inaccessible
	 * constructor raises IllegalAccessException; both are turned into IllegalArgumentException.
	 */
	private static AnLibDialogFragment initDialog(Class<? extends AnLibDialogFragment> classInherit)
	{
		try
		{
			return classInherit.newInstance();
		} catch (InstantiationException e)
		{
			// Puts the class's simple name in the message so the failing subclass can be
			// identified.
			throw new IllegalArgumentException("Could not create custom Dialog class" + classInherit.getSimpleName());
		} catch (IllegalAccessException e)
		{
			throw new IllegalArgumentException("Could not create custom Dialog class" + classInherit.getSimpleName());
		}
	}

	
	/**
	 * The builder is seeded with the factory's current default class; a later setClass on the
	 * builder overrides it for that builder only.
	 */
	public MiniBuilder miniBuilder()
	{
		return miniBuilder(mDefaultDialogFragment);
	}
	
	/**
	 * Static entry point for callers that have no factory instance.
	 */
	public static MiniBuilder miniBuilder(Class<? extends AnLibDialogFragment> classInherit)
	{
		return new MiniBuilder(classInherit);
	}
	
	/**
	 * Build dialog from mini builder
	 * <li>Create new builder
	 * <li>Set the arguments for dialog
	 * <li>Create new instance of dialog by calling {@link #create()} 
	 * 
	 * @see MiniBuilder
	 */
	public static class MiniBuilder
	{
		/**
		 * Class instantiated by create(); it is set by the constructor and can be replaced through
		 * setClass.
		 */
		private Class<? extends AnLibDialogFragment> mClass;
		private CharSequence mMessage;
		private CharSequence mPositive;
		private CharSequence mNegative;
		private CharSequence mNeutral;
		private CharSequence mTitle;
		/**
		 * -1 when setChecked(int) is never called; create() writes this value to
		 * SINGLE_CHECKED_KEY every time.
		 */
		private int mSingleChecked = -1;
		private boolean mMultiChecked;
		
		private boolean[] mMultiCheckedArray;
		/**
		 * Chooses whether create() writes mMultiCheckedArray or mMultiChecked under
		 * MULTI_CHECKED_KEY; it starts false, so a plain false is written by default.
		 */
		private boolean mMultiCheckedUseList;
		
		/**
		 * Text items; they are written only when mListUseId is false and mListKey is set.
		 */
		private CharSequence[] mList;
		
		/**
		 * Each id below pairs with a *UseId flag and a CharSequence field; the most recent setter
		 * of a pair decides which one create() writes.
		 */
		private int mMsgResId;
		private int mPositiveResId;
		private int mNegativeResId;
		private int mNeutralResId;
		private int mTitleResId;
		private int mListResId;
		
		/**
		 * The tag and the id are both kept, but create() writes only the one selected by
		 * mUseFragId.
		 */
		private String mTargetFragTag;
		private int mTargetFragId;
		
		/**
		 * Stays null until a list setter runs; it decides whether the list is written at all and
		 * under which key.
		 */
		private String mListKey;
		private boolean mUseFragAsTarget;
		private boolean mUseFragId;
		private boolean mMessageUseId;
		private boolean mPositiveUseId;
		private boolean mNegativeUseId;
		private boolean mNeutralUseId;
		private boolean mTitleUseId;
		private boolean mListUseId;
		/**
		 * Starts true and is only written when a target fragment is set; the one-argument target
		 * setters leave it unchanged.
		 */
		private boolean mSearchParentManager = true;
		
		/**
		 * Package-private, so builders come only from miniBuilder().
		 */
		MiniBuilder(Class<? extends AnLibDialogFragment> classInherit)
		{
			mClass = classInherit;
		}
		
		public MiniBuilder setTitle(int titleId)
		{
			mTitleUseId = true;
			mTitleResId = titleId;
			return this;
		}
		
		/**
		 * Affects only SINGLE_CHECKED_KEY; the boolean overloads below set multi-choice state
		 * independently.
		 */
		public MiniBuilder setChecked(int checked)
		{
			mSingleChecked = checked;
			return this;
		}
		
		/**
		 * Switches to the single-boolean form; an earlier array stays in its field but is ignored
		 * by create().
		 */
		public MiniBuilder setChecked(boolean checked)
		{
			mMultiCheckedUseList = false;
			mMultiChecked = checked;
			return this;
		}
		
		/**
		 * With a null array, create() still writes MULTI_CHECKED_KEY, with a null value.
		 */
		public MiniBuilder setChecked(boolean[] checked)
		{
			mMultiCheckedUseList = true;
			mMultiCheckedArray = checked;
			
			return this;
		}
		
		/**
		 * Each list setter overwrites the key, the text/id flag and one of the two list fields, so
		 * only the last call takes effect. For example, setList(arr) followed by setSingleList(id)
		 * writes only the int id under SINGLE_ITEMS_KEY, and arr is ignored.
		 */
		public MiniBuilder setList(CharSequence[] list)
		{
			mListUseId = false;
			mList = list;
			mListKey = AnLibDialogFragment.ITEMS_KEY;
			return this;
		}
		
		/**
		 * Resource-id form of the plain list under ITEMS_KEY.
		 */
		public MiniBuilder setList(int listId)
		{
			mListUseId = true;
			mListResId = listId;
			mListKey = AnLibDialogFragment.ITEMS_KEY;
			return this;
		}
		
		/**
		 * Single-choice list as text; pair it with setChecked(int) for the selected index.
		 */
		public MiniBuilder setSingleList(CharSequence[] list)
		{
			mListUseId = false;
			mList = list;
			mListKey = AnLibDialogFragment.SINGLE_ITEMS_KEY;
			return this;
		}
		
		/**
		 * Single-choice list given as an array resource id.
		 */
		public MiniBuilder setSingleList(int listId)
		{
			mListUseId = true;
			mListResId = listId;
			mListKey = AnLibDialogFragment.SINGLE_ITEMS_KEY;
			return this;
		}
		
		/**
		 * Multi-choice list as text; pair it with either setChecked(boolean) or
		 * setChecked(boolean[]).
		 */
		public MiniBuilder setMultiList(CharSequence[] list)
		{
			mListUseId = false;
			mList = list;
			mListKey = AnLibDialogFragment.MULTI_ITEMS_KEY;
			return this;
		}
		
		/**
		 * Multi-choice list given as an array resource id.
		 */
		public MiniBuilder setMultiList(int listId)
		{
			mListUseId = true;
			mListResId = listId;
			mListKey = AnLibDialogFragment.MULTI_ITEMS_KEY;
			return this;
		}
		
		/**
		 * Text counterpart of setTitle(int); clearing mTitleUseId makes create() write this value
		 * instead of any earlier id.
		 */
		public MiniBuilder setTitle(CharSequence title)
		{
			mTitleUseId = false;
			mTitle = title;
			return this;
		}
		
		public MiniBuilder setMessage(int msgId)
		{
			mMessageUseId = true;
			mMsgResId = msgId;
			return this;
		}
		
		public MiniBuilder setMessage(CharSequence message)
		{
			mMessageUseId = false;
			mMessage = message;
			return this;
		}
		
		/**
		 * The button setters follow the same pattern as the title: the int form sets its flag, the
		 * text form clears it.
		 */
		public MiniBuilder setPositive(int positiveId)
		{
			mPositiveUseId = true;
			mPositiveResId = positiveId;
			return this;
		}
		
		public MiniBuilder setPositive(CharSequence positive)
		{
			mPositiveUseId = false;
			mPositive = positive;
			return this;
		}
		
		public MiniBuilder setNegative(int negativeId)
		{
			mNegativeUseId = true;
			mNegativeResId = negativeId;
			return this;
		}
		
		public MiniBuilder setNegative(CharSequence negative)
		{
			mNegativeUseId = false;
			mNegative = negative;
			return this;
		}
		
		public MiniBuilder setNeutral(int neutralId)
		{
			mNeutralUseId = true;
			mNeutralResId = neutralId;
			return this;
		}
		
		public MiniBuilder setNeutral(CharSequence neutral)
		{
			mNeutralUseId = false;
			mNeutral = neutral;
			return this;
		}
		
		/**
		 * Changes the class that create() instantiates; it is not checked until create() runs.
		 */
		public MiniBuilder setClass(Class<? extends AnLibDialogFragment> classInherit)
		{
			mClass = classInherit;
			return this;
		}
		
		/**
		 * Marks the dialog as targeting a fragment found by id. Calling setTargetFragTag
		 * afterwards switches to the tag, because mUseFragId is reset.
		 */
		public MiniBuilder setTargetFragId(int fragId)
		{
			mUseFragAsTarget = true;
			mUseFragId = true;
			mTargetFragId = fragId;
			return this;
		}
		
		public MiniBuilder setTargetFragTag(String fragTag)
		{
			mUseFragAsTarget = true;
			mUseFragId = false;
			mTargetFragTag = fragTag;
			return this;
		}
		
		/**
		 * Also records whether the parent manager should be searched. For example,
		 * setTargetFragTag("a", false) followed by setTargetFragId(3) keeps false.
		 */
		public MiniBuilder setTargetFragId(int fragId, boolean searchParent)
		{
			mSearchParentManager = searchParent;
			mUseFragAsTarget = true;
			mUseFragId = true;
			mTargetFragId = fragId;
			return this;
		}
		
		public MiniBuilder setTargetFragTag(String fragTag, boolean searchParent)
		{
			mSearchParentManager = searchParent;
			mUseFragAsTarget = true;
			mUseFragId = false;
			mTargetFragTag = fragTag;
			return this;
		}
		
		/**
		 * Return a AnLibDialogFragment with applied arguments which specified by this builder.
		 */
		public AnLibDialogFragment create()
		{
			// Instantiation goes through the same initDialog as the factory overloads, so an
			// unusable class raises IllegalArgumentException here.
			AnLibDialogFragment dialog = initDialog(mClass);
			if (dialog == null)
			{
				return null;
			}
			Bundle arguments = new Bundle();
			
			// Each of the five text slots is written exactly once, as an int or as text. An unset
			// slot has its flag false, so it is written as a null CharSequence; for example, a
			// builder with only setTitle("Hi") still writes MESSAGE_KEY through NEUTRAL_KEY as
			// nulls.
			if (mTitleUseId)
			{
				arguments.putInt(AnLibDialogFragment.TITLE_KEY, mTitleResId);	
			}
			else
			{
				arguments.putCharSequence(AnLibDialogFragment.TITLE_KEY, mTitle);
			}
			
			if (mMessageUseId)
			{
				arguments.putInt(AnLibDialogFragment.MESSAGE_KEY, mMsgResId);
			}
			else
			{
				arguments.putCharSequence(AnLibDialogFragment.MESSAGE_KEY, mMessage);
			}
			
			if (mPositiveUseId)
			{
				arguments.putInt(AnLibDialogFragment.POSITIVE_KEY, mPositiveResId);
			}
			else
			{
				arguments.putCharSequence(AnLibDialogFragment.POSITIVE_KEY, mPositive);
			}
			
			if (mNegativeUseId)
			{
				arguments.putInt(AnLibDialogFragment.NEGATIVE_KEY, mNegativeResId);
			}
			else
			{
				arguments.putCharSequence(AnLibDialogFragment.NEGATIVE_KEY, mNegative);
			}
			
			if (mNeutralUseId)
			{
				arguments.putInt(AnLibDialogFragment.NEUTRAL_KEY, mNeutralResId);
			}
			else
			{
				arguments.putCharSequence(AnLibDialogFragment.NEUTRAL_KEY, mNeutral);
			}
			
			// The list is written only after a list setter has chosen a key, so a message-only
			// dialog gets no items key.
			if (mListKey != null)
			{
				if (mListUseId)
				{
					arguments.putInt(mListKey, mListResId);
				}
				else
				{
					arguments.putCharSequenceArray(mListKey, mList);
				}
			}
			
			// MULTI_CHECKED_KEY is always written, even for dialogs without a multi-choice list.
			if (mMultiCheckedUseList)
			{
				arguments.putBooleanArray(AnLibDialogFragment.MULTI_CHECKED_KEY, mMultiCheckedArray);
			}
			else
			{
				arguments.putBoolean(AnLibDialogFragment.MULTI_CHECKED_KEY, mMultiChecked);	
			}
			
			// Always written, defaulting to -1 when setChecked(int) was not called.
			arguments.putInt(AnLibDialogFragment.SINGLE_CHECKED_KEY, mSingleChecked);
			
			// Target keys appear only after a target setter; then SEARCH_IN_PARENT_MANAGER is
			// written, together with exactly one of TARGET_FRAG_ID or TARGET_FRAG_TAG.
			if (mUseFragAsTarget)
			{
				arguments.putBoolean(AnLibDialogFragment.SEARCH_IN_PARENT_MANAGER, mSearchParentManager);
				
				if (mUseFragId)
				{
					arguments.putInt(AnLibDialogFragment.TARGET_FRAG_ID, 
							mTargetFragId);
				}
				else
				{
					arguments.putString(AnLibDialogFragment.TARGET_FRAG_TAG, 
							mTargetFragTag);
				}
			}
			
			// The builder keeps its state after create(), so calling create() again yields a new
			// dialog with the same arguments.
			dialog.setArguments(arguments);
			return dialog;
		}
	}
}
