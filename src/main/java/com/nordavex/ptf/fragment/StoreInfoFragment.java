/*
 * Fills an info tab for one place, identified by the id that newArg puts in the arguments. The
 * place is loaded once the view exists. The opening hours and description are revealed only when
 * they have text, and the picture is fetched from its URL into the image view when one is given.
 */
package com.nordavex.ptf.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.arellomobile.android.anlibsupport.imagecache.ImageIntent;
import com.arellomobile.android.anlibsupport.inject.InjectArgument;
import com.arellomobile.android.anlibsupport.inject.InjectLoaderId;
import com.arellomobile.android.anlibsupport.inject.InjectView;
import com.nordavex.ptf.R;
import com.nordavex.ptf.bopzy.loader.GetPlaceLoader;
import com.nordavex.ptf.imobile.dto.Place;
import com.nordavex.ptf.tablib.TabFragment;

public class StoreInfoFragment extends TabFragment
{
	
	/**
	 * Key that newArg writes and the injected mPlaceId is read from.
	 */
	private static final String ARG_PLACE_ID = "argPlaceId";
	
	@InjectArgument(ARG_PLACE_ID)
	private long mPlaceId;
	
	@InjectLoaderId
	private int mPlaceLoaderId;
	
	@InjectView(R.id.text_description)
	private TextView mDescription;
	
	@InjectView(R.id.text_opening_hours_title)
	private TextView mOpeningHouseTitle;
	
	@InjectView(R.id.text_opening_hours)
	private TextView mOpeningHouse;
	
	@InjectView(R.id.image_shop)
	private ImageView mPicture;
	
	private Place mPlace;

	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.frag_store_info, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
	    super.onViewCreated(view, savedInstanceState);
	    // Started here, not earlier, because loaderComplete writes into the injected views.
	    restartLoader(mPlaceLoaderId, new GetPlaceLoader(getActivity(), mPlaceId));
	}
	
	@Override
	public void loaderComplete(int id, Object result)
	{
	    super.loaderComplete(id, result);
	    if (mPlaceLoaderId == id) {
			// The loader is destroyed after its single result is used.
			destroyLoader(id);
			mPlace = (Place) result;
			String tempValue = mPlace.getOpeningHours();
			// Hours stay in their layout state unless the text is non-null and non-empty.
			if (tempValue != null && !tempValue.equals("")) {
				mOpeningHouseTitle.setVisibility(View.VISIBLE);
				mOpeningHouse.setVisibility(View.VISIBLE);
				mOpeningHouse.setText(tempValue);
			}
			tempValue = mPlace.getDescription();
			// The description follows the same rule as the opening hours.
			if (tempValue != null && !tempValue.equals("")) {
				mDescription.setVisibility(View.VISIBLE);
				mDescription.setText(tempValue);
			}
			// isEmpty treats both null and "" as no picture, so no image load starts then.
			if (!TextUtils.isEmpty(mPlace.getPicture())) {
				new ImageIntent.Builder(getAnLibActivity())
											.standartIntent(mPicture , null)
											.setUrl(mPlace.getPicture())
											.load();
			}
		}
	}

	@Override
	public int getTitle()
	{
		return 0;
	}
	
	/**
	 * Builds the arguments this fragment expects: just the place id under ARG_PLACE_ID.
	 */
	public static Bundle newArg(long placeid)
	{
		final Bundle arg = new Bundle();
		arg.putLong(ARG_PLACE_ID, placeid);
		return arg;
	}

}
