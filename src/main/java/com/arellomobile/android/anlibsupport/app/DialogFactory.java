package com.arellomobile.android.anlibsupport.app;

import android.os.Bundle;

/**
 * Builds dialog fragments by reflection and passes every setting as a Bundle argument under fixed
 * keys. The text and id overloads share those keys, so the dialog class reads them back by value
 * type.
 */
public final class DialogFactory
{
	/**
	 * The subclass instantiated by the instance overloads; the static overloads take the class as
	 * a parameter and ignore it. It starts as AnLibDialogFragment, which needs a constructor the
	 * caller can reach through newInstance.
	 */
	Class<? extends AnLibDialogFragment> sDefaultDiglogFragment = AnLibDialogFragment.class;
	
	DialogFactory()
	{
		
	}
	
	public DialogFactory(Class<? extends AnLibDialogFragment> classInherit)
	{
		// A null class is accepted here and fails only later, when initDialog calls newInstance on
		// it.
		sDefaultDiglogFragment = classInherit;
	}
	
	/**
	 * Only instance methods called after this point use the new class. A MiniBuilder made earlier
	 * keeps the class it was created with.
	 */
	void setDefaultDialogFragment(Class<? extends AnLibDialogFragment> classInherit)
	{
		sDefaultDiglogFragment = classInherit;
	}
	
	public static AnLibDialogFragment createDialog(Class<? extends AnLibDialogFragment> classInherit)
	{
		return initDialog(classInherit);
	}

	public AnLibDialogFragment createDialog(int titleId, int msgId, int positiveId)
	{
		// A button left out is passed on as 0. The key is still written, so the dialog sees the
		// value 0 rather than a missing entry; 0 is never a valid Android resource id.
		return createDialog(sDefaultDiglogFragment, titleId, msgId, positiveId, 0, 0);
	}

	public AnLibDialogFragment createDialog(int titleId, int msgId, int positiveId, int negativeId)
	{
		return createDialog(sDefaultDiglogFragment, titleId, msgId, positiveId, negativeId, 0);
	}

	public AnLibDialogFragment createDialog(int titleId, int msgId, int positiveId, int negativeId, int neutralId)
	{
		return createDialog(sDefaultDiglogFragment, titleId, msgId, positiveId, negativeId, neutralId);
	}

	public static AnLibDialogFragment createDialog(Class<? extends AnLibDialogFragment> classInherit, int titleId, int msgId, int positiveId)
	{
		return createDialog(classInherit, titleId, msgId, positiveId, 0, 0);
	}

	public static AnLibDialogFragment createDialog(Class<? extends AnLibDialogFragment> classInherit, int titleId, int msgId, int positiveId, int negativeId)
	{
		return createDialog(classInherit, titleId, msgId, positiveId, negativeId, 0);
	}

	public static AnLibDialogFragment createDialog(Class<? extends AnLibDialogFragment> classInherit, int titleId, int msgId, int positiveId, int negativeId, int neutralId)
	{
		AnLibDialogFragment sDialog = initDialog(classInherit);
		if (sDialog == null)
		{
			return null;
		}
		Bundle sArguments = new Bundle();

		// The same keys carry an int resource id in these overloads and a CharSequence in the text
		// overloads. Which form was used shows only in the type of the stored value, so the
		// reading side has to check for both.
		sArguments.putInt("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_TITLE_KEY", titleId);
		sArguments.putInt("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_MESSAGE_KEY", msgId);
		sArguments.putInt("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_POSITIVE_KEY", positiveId);
		sArguments.putInt("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_NEGATIVE_KEY", negativeId);
		sArguments.putInt("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_NEUTRAL_KEY", neutralId);

		sDialog.setArguments(sArguments);
		return sDialog;
	}
	
	public AnLibDialogFragment createDialog(CharSequence title, CharSequence message, CharSequence positive)
	{
		// A button left out is passed on as null. putCharSequence still stores the key, with a
		// null value.
		return createDialog(sDefaultDiglogFragment, title, message, positive, null, null);
	}
	
	public AnLibDialogFragment createDialog(CharSequence title, CharSequence message, CharSequence positive, CharSequence negative)
	{
		return createDialog(sDefaultDiglogFragment, title, message, positive, negative, null);
	}
	
	public AnLibDialogFragment createDialog(CharSequence title, CharSequence message, CharSequence positive, CharSequence negative, CharSequence neutral)
	{
		return createDialog(sDefaultDiglogFragment, title, message, positive, negative, neutral);
	}
	
	public static AnLibDialogFragment createDialog(Class<? extends AnLibDialogFragment> classInherit, CharSequence title, CharSequence message, CharSequence positive)
	{
		return createDialog(classInherit, title, message, positive, null, null);
	}
	
	public static AnLibDialogFragment createDialog(Class<? extends AnLibDialogFragment> classInherit, CharSequence title, CharSequence message, CharSequence positive, CharSequence negative)
	{
		return createDialog(classInherit, title, message, positive, negative, null);
	}
	
	public static AnLibDialogFragment createDialog(Class<? extends AnLibDialogFragment> classInherit, CharSequence title, CharSequence message, CharSequence positive, CharSequence negative, CharSequence neutral)
	{
		AnLibDialogFragment sDialog = initDialog(classInherit);
		if (sDialog == null)
		{
			return null;
		}
		Bundle sArguments = new Bundle();

		sArguments.putCharSequence("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_TITLE_KEY", title);
		sArguments.putCharSequence("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_MESSAGE_KEY", message);
		sArguments.putCharSequence("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_POSITIVE_KEY", positive);
		sArguments.putCharSequence("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_NEGATIVE_KEY", negative);
		sArguments.putCharSequence("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_NEUTRAL_KEY", neutral);

		sDialog.setArguments(sArguments);
		return sDialog;
	}
	
	public AnLibDialogFragment createMultiChoiceDialog(int titleId, int positiveId, int listId, boolean toCheck)
	{
		return createMultiChoiceDialog(sDefaultDiglogFragment, titleId, positiveId, 0, listId, toCheck);
	}
	
	public AnLibDialogFragment createMultiChoiceDialog(int titleId, int positiveId, int negativeId, int listId, boolean toCheck)
	{
		return createMultiChoiceDialog(sDefaultDiglogFragment, titleId, positiveId, negativeId, listId, toCheck);
	}
	
	public static AnLibDialogFragment createMultiChoiceDialog(Class<? extends AnLibDialogFragment> classInherit, int titleId, int positiveId, int listId, boolean toCheck)
	{
		return createMultiChoiceDialog(classInherit, titleId, positiveId, 0, listId, toCheck);
	}
	
	public static AnLibDialogFragment createMultiChoiceDialog(Class<? extends AnLibDialogFragment> classInherit, int titleId, int positiveId, int negativeId, int listId, boolean toCheck)
	{
		AnLibDialogFragment sDialog = initDialog(classInherit);
		if (sDialog == null)
		{
			return null;
		}
		Bundle sArguments = new Bundle();

		sArguments.putInt("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_TITLE_KEY", titleId);
		sArguments.putInt("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_POSITIVE_KEY", positiveId);
		sArguments.putInt("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_NEGATIVE_KEY", negativeId);
		sArguments.putInt("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_MULTI_ITEMS_KEY", listId);
		// This key holds a single boolean in these overloads and a boolean[] in the array
		// overloads further down, which fill it with putBooleanArray.
		sArguments.putBoolean("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_MULTI_CHECKED_KEY", toCheck);

		sDialog.setArguments(sArguments);
		return sDialog;
	}
	
	public AnLibDialogFragment createMultiChoiceDialog(CharSequence title, CharSequence positive, CharSequence[] list, boolean toCheck)
	{
		return createMultiChoiceDialog(sDefaultDiglogFragment, title, positive, null, list, toCheck);
	}
	
	public AnLibDialogFragment createMultiChoiceDialog(CharSequence title, CharSequence positive, CharSequence negative, CharSequence[] list, boolean toCheck)
	{
		return createMultiChoiceDialog(sDefaultDiglogFragment, title, positive, negative, list, toCheck);
	}
	
	public static AnLibDialogFragment createMultiChoiceDialog(Class<? extends AnLibDialogFragment> classInherit, CharSequence title, CharSequence positive, CharSequence[] list, boolean toCheck)
	{
		return createMultiChoiceDialog(classInherit, title, positive, null, list, toCheck);
	}
	
	public static AnLibDialogFragment createMultiChoiceDialog(Class<? extends AnLibDialogFragment> classInherit, CharSequence title, CharSequence positive, CharSequence negative, CharSequence[] list, boolean toCheck)
	{
		AnLibDialogFragment sDialog = initDialog(classInherit);
		if (sDialog == null)
		{
			return null;
		}
		Bundle sArguments = new Bundle();

		sArguments.putCharSequence("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_TITLE_KEY", title);
		sArguments.putCharSequence("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_POSITIVE_KEY", positive);
		sArguments.putCharSequence("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_NEGATIVE_KEY", negative);
		sArguments.putCharSequenceArray("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_MULTI_ITEMS_KEY", list);
		sArguments.putBoolean("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_MULTI_CHECKED_KEY", toCheck);

		sDialog.setArguments(sArguments);
		return sDialog;
	}
	
	public AnLibDialogFragment createMultiChoiceDialog(int titleId, int positiveId, int listId, boolean[] toCheck)
	{
		return createMultiChoiceDialog(sDefaultDiglogFragment, titleId, positiveId, 0, listId, toCheck);
	}
	
	public AnLibDialogFragment createMultiChoiceDialog(int titleId, int positiveId, int negativeId, int listId, boolean[] toCheck)
	{
		return createMultiChoiceDialog(sDefaultDiglogFragment, titleId, positiveId, negativeId, listId, toCheck);
	}
	
	public static AnLibDialogFragment createMultiChoiceDialog(Class<? extends AnLibDialogFragment> classInherit, int titleId, int positiveId, int listId, boolean[] toCheck)
	{
		return createMultiChoiceDialog(classInherit, titleId, positiveId, 0, listId, toCheck);
	}
	
	public static AnLibDialogFragment createMultiChoiceDialog(Class<? extends AnLibDialogFragment> classInherit, int titleId, int positiveId, int negativeId, int listId, boolean[] toCheck)
	{
		AnLibDialogFragment sDialog = initDialog(classInherit);
		if (sDialog == null)
		{
			return null;
		}
		Bundle sArguments = new Bundle();

		sArguments.putInt("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_TITLE_KEY", titleId);
		sArguments.putInt("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_POSITIVE_KEY", positiveId);
		sArguments.putInt("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_NEGATIVE_KEY", negativeId);
		sArguments.putInt("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_MULTI_ITEMS_KEY", listId);
		sArguments.putBooleanArray("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_MULTI_CHECKED_KEY", toCheck);

		sDialog.setArguments(sArguments);
		return sDialog;
	}
	
	public AnLibDialogFragment createMultiChoiceDialog(CharSequence title, CharSequence positive, CharSequence[] list, boolean[] toCheck)
	{
		return createMultiChoiceDialog(sDefaultDiglogFragment, title, positive, null, list, toCheck);
	}
	
	public AnLibDialogFragment createMultiChoiceDialog(CharSequence title, CharSequence positive, CharSequence negative, CharSequence[] list, boolean[] toCheck)
	{
		return createMultiChoiceDialog(sDefaultDiglogFragment, title, positive, negative, list, toCheck);
	}
	
	public static AnLibDialogFragment createMultiChoiceDialog(Class<? extends AnLibDialogFragment> classInherit, CharSequence title, CharSequence positive, CharSequence[] list, boolean[] toCheck)
	{
		return createMultiChoiceDialog(classInherit, title, positive, null, list, toCheck);
	}
	
	public static AnLibDialogFragment createMultiChoiceDialog(Class<? extends AnLibDialogFragment> classInherit, CharSequence title, CharSequence positive, CharSequence negative, CharSequence[] list, boolean[] toCheck)
	{
		AnLibDialogFragment sDialog = initDialog(classInherit);
		if (sDialog == null)
		{
			return null;
		}
		Bundle sArguments = new Bundle();

		sArguments.putCharSequence("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_TITLE_KEY", title);
		sArguments.putCharSequence("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_POSITIVE_KEY", positive);
		sArguments.putCharSequence("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_NEGATIVE_KEY", negative);
		sArguments.putCharSequenceArray("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_MULTI_ITEMS_KEY", list);
		sArguments.putBooleanArray("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_MULTI_CHECKED_KEY", toCheck);

		sDialog.setArguments(sArguments);
		return sDialog;
	}
	
	public AnLibDialogFragment createSingleChoiceDialog(int titleId, int positiveId, int listId, int selectedItem)
	{
		return createSingleChoiceDialog(sDefaultDiglogFragment, titleId, positiveId, 0, listId, selectedItem);
	}
	
	public AnLibDialogFragment createSingleChoiceDialog(int titleId, int positiveId, int negativeId, int listId, int selectedItem)
	{
		return createSingleChoiceDialog(sDefaultDiglogFragment, titleId, positiveId, negativeId, listId, selectedItem);
	}
	
	public static AnLibDialogFragment createSingleChoiceDialog(Class<? extends AnLibDialogFragment> classInherit, int titleId, int positiveId, int listId, int selectedItem)
	{
		return createSingleChoiceDialog(classInherit, titleId, positiveId, 0, listId, selectedItem);
	}
	
	public static AnLibDialogFragment createSingleChoiceDialog(Class<? extends AnLibDialogFragment> classInherit, int titleId, int positiveId, int negativeId, int listId, int selectedItem)
	{
		AnLibDialogFragment sDialog = initDialog(classInherit);
		if (sDialog == null)
		{
			return null;
		}
		Bundle sArguments = new Bundle();

		sArguments.putInt("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_TITLE_KEY", titleId);
		sArguments.putInt("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_POSITIVE_KEY", positiveId);
		sArguments.putInt("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_NEGATIVE_KEY", negativeId);
		sArguments.putInt("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_SINGLE_ITEMS_KEY", listId);
		// Stored as given; the index is not checked against the list here.
		sArguments.putInt("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_SINGLE_CHECKED_KEY", selectedItem);

		sDialog.setArguments(sArguments);
		return sDialog;
	}
	
	public AnLibDialogFragment createSingleChoiceDialog(CharSequence title, CharSequence positive, CharSequence[] list, int selectedItem)
	{
		return createSingleChoiceDialog(sDefaultDiglogFragment, title, positive, null, list, selectedItem);
	}
	
	public AnLibDialogFragment createSingleChoiceDialog(CharSequence title, CharSequence positive, CharSequence negative, CharSequence[] list, int selectedItem)
	{
		return createSingleChoiceDialog(sDefaultDiglogFragment, title, positive, negative, list, selectedItem);
	}
	
	public static AnLibDialogFragment createSingleChoiceDialog(Class<? extends AnLibDialogFragment> classInherit, CharSequence title, CharSequence positive, CharSequence[] list, int selectedItem)
	{
		return createSingleChoiceDialog(classInherit, title, positive, null, list, selectedItem);
	}
	
	public static AnLibDialogFragment createSingleChoiceDialog(Class<? extends AnLibDialogFragment> classInherit, CharSequence title, CharSequence positive, CharSequence negative, CharSequence[] list, int selectedItem)
	{
		AnLibDialogFragment sDialog = initDialog(classInherit);
		if (sDialog == null)
		{
			return null;
		}
		Bundle sArguments = new Bundle();

		sArguments.putCharSequence("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_TITLE_KEY", title);
		sArguments.putCharSequence("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_POSITIVE_KEY", positive);
		sArguments.putCharSequence("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_NEGATIVE_KEY", negative);
		sArguments.putCharSequenceArray("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_SINGLE_ITEMS_KEY", list);
		sArguments.putInt("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_SINGLE_CHECKED_KEY", selectedItem);

		sDialog.setArguments(sArguments);
		return sDialog;
	}
	
	public AnLibDialogFragment createListDialog(int titleId, int listId)
	{
		return createListDialog(sDefaultDiglogFragment, titleId, listId);
	}
	
	public static AnLibDialogFragment createListDialog(Class<? extends AnLibDialogFragment> classInherit, int titleId, int listId)
	{
		AnLibDialogFragment sDialog = initDialog(classInherit);
		if (sDialog == null)
		{
			return null;
		}
		Bundle sArguments = new Bundle();

		sArguments.putInt("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_TITLE_KEY", titleId);
		// A list dialog writes only the title and the items; no message or button keys are added.
		sArguments.putInt("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_ITEMS_KEY", listId);

		sDialog.setArguments(sArguments);
		return sDialog;
	}
	
	public AnLibDialogFragment createListDialog(CharSequence title, CharSequence[] list)
	{
		return createListDialog(sDefaultDiglogFragment, title, list);
	}
	
	public static AnLibDialogFragment createListDialog(Class<? extends AnLibDialogFragment> classInherit, CharSequence title, CharSequence[] list)
	{
		AnLibDialogFragment sDialog = initDialog(classInherit);
		if (sDialog == null)
		{
			return null;
		}
		Bundle sArguments = new Bundle();

		sArguments.putCharSequence("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_TITLE_KEY", title);
		sArguments.putCharSequenceArray("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_ITEMS_KEY", list);

		sDialog.setArguments(sArguments);
		return sDialog;
	}
	
	private static AnLibDialogFragment initDialog(Class<? extends AnLibDialogFragment> classInherit)
	{
		try
		{
			// Class.newInstance needs a no-argument constructor the caller can access, so a
			// subclass that is abstract, has no such constructor, or is not accessible ends up as
			// an IllegalArgumentException. An exception thrown inside the subclass constructor is
			// not caught here and reaches the caller unchanged. No path in this method returns
			// null.
			return classInherit.newInstance();
		} catch (InstantiationException e)
		{
			throw new IllegalArgumentException("Could not create custom Dialog class" + classInherit.getSimpleName());
		} catch (IllegalAccessException e)
		{
			throw new IllegalArgumentException("Could not create custom Dialog class" + classInherit.getSimpleName());
		}
	}

	
	public MiniBuilder miniBuilder()
	{
		// The current default class is copied into the builder; setDefaultDialogFragment later
		// does not change it.
		return miniBuilder(sDefaultDiglogFragment);
	}
	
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
		private Class<? extends AnLibDialogFragment> mClass;
		private CharSequence mMessage;
		private CharSequence mPositive;
		private CharSequence mNegative;
		private CharSequence mNeutral;
		private CharSequence mTitle;
		/**
		 * -1 is the value create() writes when setChecked(int) was never called.
		 */
		private int mSingleChecked = -1;
		private boolean mMultiChecked;
		
		private boolean[] mMultiCheckedArray;
		/**
		 * Picks which of mMultiChecked and mMultiCheckedArray create() writes. Both setChecked
		 * overloads set it, so the later call wins.
		 */
		private boolean mMultiCheckedUseList;
		
		private CharSequence[] mList;
		
		private int mMsgResId;
		private int mPositiveResId;
		private int mNegativeResId;
		private int mNeutralResId;
		private int mTitleResId;
		private int mListResId;
		
		private String mTargetFragTag;
		private int mTargetFragId;
		
		/**
		 * Null means no list was set. Otherwise it holds one of the three items keys, and set*List
		 * switches it.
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
		 * Defaults to true. It is written only together with a target fragment.
		 */
		private boolean mSearchParentManager = true;
		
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
		
		public MiniBuilder setChecked(int checked)
		{
			mSingleChecked = checked;
			return this;
		}
		
		public MiniBuilder setChecked(boolean checked)
		{
			mMultiCheckedUseList = false;
			mMultiChecked = checked;
			return this;
		}
		
		public MiniBuilder setChecked(boolean[] checked)
		{
			mMultiCheckedUseList = true;
			mMultiCheckedArray = checked;
			
			return this;
		}
		
		public MiniBuilder setList(CharSequence[] list)
		{
			mListUseId = false;
			mList = list;
			mListKey = "com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_ITEMS_KEY";
			return this;
		}
		
		public MiniBuilder setList(int listId)
		{
			mListUseId = true;
			mListResId = listId;
			mListKey = "com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_ITEMS_KEY";
			return this;
		}
		
		/**
		 * Shares mList, mListResId and mListUseId with setList and setMultiList; only the key
		 * differs, so the last list call replaces an earlier one of any kind.
		 */
		public MiniBuilder setSingleList(CharSequence[] list)
		{
			mListUseId = false;
			mList = list;
			mListKey = "com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_SINGLE_ITEMS_KEY";
			return this;
		}
		
		public MiniBuilder setSingleList(int listId)
		{
			mListUseId = true;
			mListResId = listId;
			mListKey = "com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_SINGLE_ITEMS_KEY";
			return this;
		}
		
		public MiniBuilder setMultiList(CharSequence[] list)
		{
			mListUseId = false;
			mList = list;
			mListKey = "com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_MULTI_ITEMS_KEY";
			return this;
		}
		
		public MiniBuilder setMultiList(int listId)
		{
			mListUseId = true;
			mListResId = listId;
			mListKey = "com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_MULTI_ITEMS_KEY";
			return this;
		}
		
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
		 * Overrides the class from the constructor; create() instantiates whatever class is set
		 * when it runs.
		 */
		public MiniBuilder setClass(Class<? extends AnLibDialogFragment> classInherit)
		{
			mClass = classInherit;
			return this;
		}
		
		/**
		 * Clears the tag choice: create() writes the id and drops any tag set before.
		 */
		public MiniBuilder setTargetFragId(int fragId)
		{
			mUseFragAsTarget = true;
			mUseFragId = true;
			mTargetFragId = fragId;
			return this;
		}
		
		/**
		 * Clears the id choice: create() writes the tag and drops any id set before.
		 */
		public MiniBuilder setTargetFragTag(String fragTag)
		{
			mUseFragAsTarget = true;
			mUseFragId = false;
			mTargetFragTag = fragTag;
			return this;
		}
		
		/**
		 * The searchParent flag stays in the builder; the one-argument setTargetFragId and
		 * setTargetFragTag leave it unchanged, so a false set here survives a later call to either
		 * of them.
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
			// Each call makes a new instance, so one builder can produce several dialogs with the
			// same arguments.
			AnLibDialogFragment sDialog = initDialog(mClass);
			if (sDialog == null)
			{
				return null;
			}
			Bundle sArguments = new Bundle();
			
			// A part that was never set has its UseId flag false and its text null, so it lands in
			// the else branch and is stored as a null CharSequence. Every title, message and
			// button key is therefore present in the bundle, whether or not the caller set it.
			if (mTitleUseId)
			{
				sArguments.putInt("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_TITLE_KEY", mTitleResId);	
			}
			else
			{
				sArguments.putCharSequence("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_TITLE_KEY", mTitle);
			}
			
			if (mMessageUseId)
			{
				sArguments.putInt("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_MESSAGE_KEY", mMsgResId);
			}
			else
			{
				sArguments.putCharSequence("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_MESSAGE_KEY", mMessage);
			}
			
			if (mPositiveUseId)
			{
				sArguments.putInt("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_POSITIVE_KEY", mPositiveResId);
			}
			else
			{
				sArguments.putCharSequence("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_POSITIVE_KEY", mPositive);
			}
			
			if (mNegativeUseId)
			{
				sArguments.putInt("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_NEGATIVE_KEY", mNegativeResId);
			}
			else
			{
				sArguments.putCharSequence("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_NEGATIVE_KEY", mNegative);
			}
			
			if (mNeutralUseId)
			{
				sArguments.putInt("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_NEUTRAL_KEY", mNeutralResId);
			}
			else
			{
				sArguments.putCharSequence("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_NEUTRAL_KEY", mNeutral);
			}
			
			// The list key is null until one of the set*List methods runs, so a builder that never
			// set a list writes no items entry at all. The last set*List call decides both the key
			// and whether the id or the array form is written; fields left by an earlier call stay
			// in the builder but are ignored.
			if (mListKey != null)
			{
				if (mListUseId)
				{
					sArguments.putInt(mListKey, mListResId);
				}
				else
				{
					sArguments.putCharSequenceArray(mListKey, mList);
				}
			}
			
			// Unlike the list, the multi-checked entry is always written: a boolean false when
			// neither setChecked(boolean) nor setChecked(boolean[]) was called, so even a plain
			// message dialog carries it. The last of the two calls decides which type goes under
			// the key.
			if (mMultiCheckedUseList)
			{
				sArguments.putBooleanArray("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_MULTI_CHECKED_KEY", mMultiCheckedArray);
			}
			else
			{
				sArguments.putBoolean("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_MULTI_CHECKED_KEY", mMultiChecked);	
			}
			
			// Always written as well, so a dialog built without setChecked(int) receives -1 here.
			sArguments.putInt("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_SINGLE_CHECKED_KEY", mSingleChecked);
			
			// The parent-manager flag and the target are only written when some setTargetFrag*
			// call ran. The id and the tag are exclusive: the last call decides which one is
			// written, and the other is left out even if it was set earlier.
			if (mUseFragAsTarget)
			{
				sArguments.putBoolean("com.arellomobile.android.anlib.BaseDialogFragment.USE_PARENT_MANAGER", mSearchParentManager);
				
				if (mUseFragId)
				{
					sArguments.putInt("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_TARGET_FRAG_ID", 
							mTargetFragId);
				}
				else
				{
					sArguments.putString("com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_TARGET_FRAG_TAG", 
							mTargetFragTag);
				}
			}
			
			// The arguments go onto a fresh, unattached instance. Fragment refuses setArguments
			// once the fragment is active in a manager, so this has to happen before the dialog is
			// shown.
			sDialog.setArguments(sArguments);
			return sDialog;
		}
	}
}
