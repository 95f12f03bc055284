/*
 * Gives views a plain tag and int-keyed tags through a Tagger picked once by SDK level when the
 * class loads. On Ice Cream Sandwich and later, the calls go straight to the View's own tag
 * methods. On earlier versions, every tag lives in a SparseArray stored as the view's primary tag,
 * with the plain tag under key 0. Code that sets a view's primary tag directly to anything else
 * makes the older path throw.
 */
package com.arellomobile.android.anlibsupport.common;

import android.util.SparseArray;
import android.view.View;

public class ViewTagUtils {
	private static Tagger mTagger;

	static {
		if (SdkVersionUtils.GE_ICE_CREAM_SANDWICH) {
			mTagger = new ICSTagger();
		} else {
			mTagger = new PreICSTagger();
		}
	}

	public static void setTag(View view, Object object) {
		mTagger.setTag(view, object);
	}

	public static void setTag(View view, int id, Object object) {
		mTagger.setTag(view, id, object);
	}

	public static Object getTag(View view) {
		return mTagger.getTag(view);
	}

	public static Object getTag(View view, int id) {
		return mTagger.getTag(view, id);
	}

	static interface Tagger {

		public void setTag(View view, Object object);

		public void setTag(View view, int id, Object object);

		public Object getTag(View view);

		public Object getTag(View view, int id);
	}

	static class ICSTagger implements Tagger {

		@Override
		public void setTag(View view, Object object) {
			view.setTag(object);
		}

		@Override
		public void setTag(View view, int id, Object object) {
			view.setTag(id, object);
		}

		@Override
		public Object getTag(View view) {
			return view.getTag();
		}

		@Override
		public Object getTag(View view, int id) {
			return view.getTag(id);
		}
	}

	static class PreICSTagger implements Tagger {

		private static final int ROOT_TAG_KEY = 0;

		/**
		 * Even a getter attaches an empty holder to an untagged view, so reads change the view on
		 * older platforms.
		 */
		private SparseArray<Object> getHolder(View view) {
			SparseArray<Object> holder;
			Object tag = view.getTag();

			if (tag == null) {
				holder = new SparseArray<Object>();
				view.setTag(holder);
			} else if (tag instanceof SparseArray<?>) {
				@SuppressWarnings("unchecked")
				SparseArray<Object> tmp = (SparseArray<Object>) tag;
				holder = tmp;
			} else {
				throw new IllegalStateException("Primary tag must be SparseArray");
			}

			return holder;
		}

		@Override
		public void setTag(View view, Object object) {
			// Key 0 is shared here, so setTag(view, 0, x) on this path overwrites the plain tag,
			// unlike on the newer path.
			getHolder(view).put(ROOT_TAG_KEY, object);
		}

		@Override
		public void setTag(View view, int id, Object object) {
			SparseArray<Object> holder = getHolder(view);
			holder.put(id, object);
		}

		@Override
		public Object getTag(View view) {
			return getHolder(view).get(ROOT_TAG_KEY);
		}

		@Override
		public Object getTag(View view, int id) {
			SparseArray<Object> holder = getHolder(view);
			return holder.get(id);
		}
	}
}
