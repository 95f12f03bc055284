/*
 * Applies field annotations to one activity, fragment or dialog fragment at its lifecycle
 * callbacks. The constructor walks the target's class chain once and sorts the annotated fields
 * into lists, and each hook then works only on those lists, so the scan over declared fields
 * happens once per owner. Views are filled when content or a view hierarchy appears and are nulled
 * when a fragment's view goes. Arguments (fragments only) and saved state are read at create, and
 * saved-state fields are written back on save. Services are bound and unbound in matching
 * create/destroy and start/stop pairs. The static injectViews skips these lists and rescans the
 * class chain on every call, so it works for any holder object.
 */
package com.arellomobile.android.anlibsupport.app;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.arellomobile.android.anlibsupport.inject.BindWay;
import com.arellomobile.android.anlibsupport.inject.InjectArgument;
import com.arellomobile.android.anlibsupport.inject.InjectLoaderId;
import com.arellomobile.android.anlibsupport.inject.InjectSavedState;
import com.arellomobile.android.anlibsupport.inject.InjectView;
import com.arellomobile.android.anlibsupport.inject.Service;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the inject annotations of an AnLibActivity, AnLibFragment or AnLibDialogFragment (and of its
 * superclasses) and applies them at the owner's lifecycle hooks: views, arguments, saved state,
 * loader ids and the service named by Service.
 */
public final class Injector
{
	/**
	 * Exactly one of the three owner fields is non-null, chosen by the init overload; mTarget is
	 * that same object, used for every field read and write.
	 */
	private final AnLibActivity mActivity;
	private final AnLibFragment mFragment;
	private final AnLibDialogFragment mDialogFragment;
	private final Object mTarget;

	/**
	 * Filled once by the constructor, subclass fields before superclass ones, and never changed
	 * after.
	 */
	private final List<Field> mViews = new ArrayList<Field>();
	private final List<Field> mArguments = new ArrayList<Field>();
	private final List<Field> mSavedStates = new ArrayList<Field>();
	private final List<Field> mLoaderIds = new ArrayList<Field>();
	/**
	 * Class-level Service annotations, one for each class in the chain that carries one.
	 */
	private final List<Service> mServices = new ArrayList<Service>();

	private Injector(AnLibActivity activity, AnLibFragment fragment, AnLibDialogFragment dialogFragment, Object target)
	{
		mActivity = activity;
		mFragment = fragment;
		mDialogFragment = dialogFragment;
		mTarget = target;

		// The walk starts at the target's own class and goes up through its library parents,
		// ending at the first class named android.*, java.* or javax.* or at null.
		for (Class<?> cls = target.getClass(); isOwnClass(cls); cls = cls.getSuperclass())
		{
			Service service = cls.getAnnotation(Service.class);
			if (service != null)
			{
				mServices.add(service);
			}

			for (Field field : cls.getDeclaredFields())
			{
				if (field.isAnnotationPresent(InjectView.class))
				{
					mViews.add(field);
				}
				if (field.isAnnotationPresent(InjectArgument.class))
				{
					mArguments.add(field);
				}
				if (field.isAnnotationPresent(InjectSavedState.class))
				{
					mSavedStates.add(field);
				}
				if (field.isAnnotationPresent(InjectLoaderId.class))
				{
					mLoaderIds.add(field);
				}
			}
		}
	}

	static Injector init(AnLibActivity activity)
	{
		return new Injector(activity, null, null, activity);
	}

	static Injector init(AnLibFragment fragment)
	{
		return new Injector(null, fragment, null, fragment);
	}

	static Injector init(AnLibDialogFragment dialogFragment)
	{
		return new Injector(null, null, dialogFragment, dialogFragment);
	}

	/**
	 * Fills the InjectView fields of any object (an activity, a fragment or a list row holder) from
	 * the views under root; a missing view throws unless the field is optional. A null root clears
	 * the fields.
	 */
	public static void injectViews(Object target, View root)
	{
		for (Class<?> cls = target.getClass(); isOwnClass(cls); cls = cls.getSuperclass())
		{
			for (Field field : cls.getDeclaredFields())
			{
				if (field.isAnnotationPresent(InjectView.class))
				{
					InjectView inject = field.getAnnotation(InjectView.class);
					injectView(target, field, root, inject.value(), inject.optional());
				}
			}
		}
	}

	// ------------------------------------------------- Activity hooks

	void applyOnActivityCreate(Bundle savedInstanceState)
	{
		restoreSavedState(savedInstanceState);
		injectLoaderIds(mActivity.mLoaderController);
		bindServices(BindWay.CREATE_DESTROY);
	}

	void applyOnActivityContentChange()
	{
		// The decor view is the top of the window, so any view set as content lies under it; every
		// call refills every view field.
		injectViews(mActivity.getWindow().getDecorView());
	}

	void applyOnActivityStart()
	{
		// START_STOP services are bound here and unbound in applyOnActivityStop, while
		// CREATE_DESTROY ones pair create with destroy.
		bindServices(BindWay.START_STOP);
	}

	void applyOnActivitySaveInstanceState(Bundle outState)
	{
		saveState(outState);
	}

	void applyOnActivityStop()
	{
		unbindServices(BindWay.START_STOP);
	}

	void applyOnActivityDestroy()
	{
		unbindServices(BindWay.CREATE_DESTROY);
	}

	// ------------------------------------------------- Fragment hooks

	void applyOnFragmentCreate(Bundle savedInstanceState)
	{
		// Arguments go in before saved state, so a field carrying both annotations ends up with
		// the saved value after re-creation.
		injectArguments(mFragment.getArguments());
		restoreSavedState(savedInstanceState);
		// A fragment with its own loader manager gets its controller only in onActivityCreated.
		if (mFragment.mLoaderController != null)
		{
			injectLoaderIds(mFragment.mLoaderController);
		}
		bindServices(BindWay.CREATE_DESTROY);
	}

	void applyOnFragmentStart()
	{
		bindServices(BindWay.START_STOP);
	}

	void applyOnFragmentViewCreated()
	{
		injectViews(mFragment.getView());
	}

	void applyOnFragmentActivityCreated(Bundle savedInstanceState)
	{
		// A key keeps its id, so a second pass over the shared controller changes nothing.
		injectLoaderIds(mFragment.mLoaderController);
	}

	void applyOnFragmentSaveInstanceState(Bundle outState)
	{
		saveState(outState);
	}

	void applyOnFragmentStop()
	{
		unbindServices(BindWay.START_STOP);
	}

	void applyOnFragmentDestroyView()
	{
		// The fragment outlives its view, so the view fields are set to null here and are filled
		// again at the next applyOnFragmentViewCreated.
		clearViews();
	}

	void applyOnFragmentDestroy()
	{
		unbindServices(BindWay.CREATE_DESTROY);
	}

	// ------------------------------------------------- DialogFragment hooks

	void applyOnDialogFragmentCreate(Bundle savedInstanceState)
	{
		// A dialog fragment gets arguments and saved state as a fragment does, but no loader ids
		// and no service binding.
		injectArguments(mDialogFragment.getArguments());
		restoreSavedState(savedInstanceState);
	}

	void applyOnDialogFragmentDialogViewCreated()
	{
	}

	void applyOnDialogFragmentDestroyDialogView()
	{
	}

	void applyOnDialogFragmentViewCreated()
	{
		injectViews(mDialogFragment.getView());
	}

	void applyOnDialogFragmentDestroyView()
	{
		clearViews();
	}

	void applyOnDialogFragmentSaveInstanceState(Bundle outState)
	{
		saveState(outState);
	}

	// ------------------------------------------------- Injection

	private void injectViews(View root)
	{
		// Each field's annotation is read again on every call; only the field list is cached.
		for (Field field : mViews)
		{
			InjectView inject = field.getAnnotation(InjectView.class);
			injectView(mTarget, field, root, inject.value(), inject.optional());
		}
	}

	private void clearViews()
	{
		for (Field field : mViews)
		{
			setField(mTarget, field, null);
		}
	}

	private static void injectView(Object target, Field field, View root, int id, boolean optional)
	{
		// A null root skips both the lookup and the missing-view check, so the field is simply set
		// to null.
		View view = root == null ? null : root.findViewById(id);
		if (view == null && root != null && !optional)
		{
			throw new IllegalStateException("No view " + idName(root, id) + " for field " + describe(field));
		}
		setField(target, field, view);
	}

	private void injectArguments(Bundle arguments)
	{
		for (Field field : mArguments)
		{
			InjectArgument inject = field.getAnnotation(InjectArgument.class);
			injectValue(field, arguments, inject.value(), inject.optional(), "argument");
		}
	}

	/**
	 * A present key is copied even when its value is null, except into a primitive field, which
	 * keeps its value.
	 */
	private void injectValue(Field field, Bundle bundle, String key, boolean optional, String what)
	{
		// A null bundle counts as missing every key; the message names what was looked for, e.g.
		// No argument "id" for field com.example.F.mId.
		if (bundle == null || !bundle.containsKey(key))
		{
			if (!optional)
			{
				throw new IllegalStateException("No " + what + " \"" + key + "\" for field " + describe(field));
			}
			return;
		}
		Object value = bundle.get(key);
		if (value != null || !field.getType().isPrimitive())
		{
			setField(mTarget, field, value);
		}
	}

	private void restoreSavedState(Bundle savedInstanceState)
	{
		// A null bundle means a fresh start, so the fields keep their declared values.
		if (savedInstanceState == null)
		{
			return;
		}
		for (Field field : mSavedStates)
		{
			String key = savedStateKey(field);
			// An absent key leaves the field untouched, whereas a missing argument throws unless
			// it is optional.
			if (savedInstanceState.containsKey(key))
			{
				Object value = savedInstanceState.get(key);
				if (value != null || !field.getType().isPrimitive())
				{
					setField(mTarget, field, value);
				}
			}
		}
	}

	private void saveState(Bundle outState)
	{
		for (Field field : mSavedStates)
		{
			String key = savedStateKey(field);
			Object value = getField(mTarget, field);
			// Serializable is tested first, so a value that is both Serializable and Parcelable is
			// stored as Serializable. A null field is stored as a null entry, which
			// restoreSavedState copies back into a non-primitive field. Field.get boxes
			// primitives, so an int field is saved as an Integer.
			if (value == null || value instanceof Serializable)
			{
				outState.putSerializable(key, (Serializable) value);
			}
			else if (value instanceof Parcelable)
			{
				outState.putParcelable(key, (Parcelable) value);
			}
			else
			{
				// Any other type fails at save time rather than being dropped without notice.
				throw new IllegalStateException("Can not save field " + describe(field) + " of type " + value.getClass().getName());
			}
		}
	}

	private static String savedStateKey(Field field)
	{
		InjectSavedState inject = field.getAnnotation(InjectSavedState.class);
		// Example: field mPage declared in com.example.ListFragment, with an empty value and
		// additional "_a", gets the key com.example.ListFragment.mPage_a.
		return keyOf(field, inject.value()) + inject.additional();
	}

	private void injectLoaderIds(LoaderController controller)
	{
		for (Field field : mLoaderIds)
		{
			InjectLoaderId inject = field.getAnnotation(InjectLoaderId.class);
			// The key is built the same way as a saved-state key, and the id the controller
			// returns is written into the field.
			setField(mTarget, field, controller.getLoaderId(keyOf(field, inject.value()) + inject.additional()));
		}
	}

	/**
	 * The given key, or the declaring class and field name when it is empty, so that a subclass field
	 * of the same name keeps apart.
	 */
	private static String keyOf(Field field, String value)
	{
		return value.length() > 0 ? value : field.getDeclaringClass().getName() + "." + field.getName();
	}

	// ------------------------------------------------- Services

	private void bindServices(BindWay way)
	{
		for (Service service : mServices)
		{
			if (service.bindWay() == way)
			{
				if (mActivity != null)
				{
					mActivity.bindService(service.value());
				}
				else if (mFragment != null)
				{
					mFragment.bindService(service.value());
				}
			}
		}
	}

	private void unbindServices(BindWay way)
	{
		for (Service service : mServices)
		{
			if (service.bindWay() == way)
			{
				if (mActivity != null)
				{
					mActivity.unbindService(service.value());
				}
				else if (mFragment != null)
				{
					mFragment.unbindService(service.value());
				}
			}
		}
	}

	// ------------------------------------------------- Reflection

	/**
	 * The classes above the app's own ones (the framework and support library) carry no annotations.
	 */
	private static boolean isOwnClass(Class<?> cls)
	{
		if (cls == null)
		{
			return false;
		}
		String name = cls.getName();
		// Matching is by name prefix only, so any class whose name starts with android. ends the
		// walk.
		return !name.startsWith("android.") && !name.startsWith("java.") && !name.startsWith("javax.");
	}

	private static void setField(Object target, Field field, Object value)
	{
		try
		{
			// setAccessible lets private and protected fields be written as well.
			field.setAccessible(true);
			field.set(target, value);
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException("Can not set field " + describe(field), e);
		}
		catch (IllegalArgumentException e)
		{
			// Field.set throws IllegalArgumentException on a type mismatch, e.g. a String bundle
			// value going into an int field; the wrapped error names both the field and the value.
			throw new IllegalStateException("Can not set field " + describe(field) + " to " + value, e);
		}
	}

	private static Object getField(Object target, Field field)
	{
		try
		{
			field.setAccessible(true);
			return field.get(target);
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException("Can not read field " + describe(field), e);
		}
	}

	private static String describe(Field field)
	{
		return field.getDeclaringClass().getName() + "." + field.getName();
	}

	private static String idName(View root, int id)
	{
		try
		{
			// getResourceName throws for an id with no resource entry; the fallback prints the raw
			// id in hex, e.g. 255 gives 0xff.
			return root.getResources().getResourceName(id);
		}
		catch (RuntimeException e)
		{
			return "0x" + Integer.toHexString(id);
		}
	}
}
