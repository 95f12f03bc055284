/*
 * Info tab of a brand: shows its description when it has one, and loads its shop picture and logo
 * from the web with Volley. The image addresses pass through RequestInfo.redirect before they
 * reach the shared image loader.
 */
package com.nordavex.ptf.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.arellomobile.android.anlibsupport.inject.InjectArgument;
import com.arellomobile.android.anlibsupport.inject.InjectView;
import com.arellomobile.android.anlibsupport.network.RequestInfo;
import com.nordavex.ptf.R;
import com.nordavex.ptf.app.VolleyImageCache;
import com.nordavex.ptf.imobile.dto.Brand;
import com.nordavex.ptf.tablib.TabFragment;

public class BrandInfoFragment extends TabFragment {

    @InjectArgument(BrandFragment.ARG_BRAND)
    private Brand mBrand;

    @InjectView(R.id.text_description)
    private TextView mDescription;

    @InjectView(R.id.img_logo)
    private NetworkImageView mLogo;

    @InjectView(R.id.image_shop)
    private NetworkImageView mPicture;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_brand_info_extra, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String data = mBrand.getDescription();
        // With an empty or null description the text view keeps the visibility the layout gives
        // it.
        if (!TextUtils.isEmpty(data)) {
            mDescription.setVisibility(View.VISIBLE);
            mDescription.setText(data);
        }

        // Set before the URL so the placeholder shows while loading and after a failed load; the
        // logo gets no such fallback.
        mPicture.setErrorImageResId(R.drawable.shop_default_image);
        mPicture.setDefaultImageResId(R.drawable.shop_default_image);

        if (sImageLoader == null) {
            sImageLoader = new ImageLoader(Volley.newRequestQueue(getActivity()), new VolleyImageCache(getActivity()));
        }
        // Volley's requests bypass RequestInfo, so the image host setting is applied here.
        mPicture.setImageUrl(RequestInfo.redirect(mBrand.getImage()), sImageLoader);
        mLogo.setImageUrl(RequestInfo.redirect(mBrand.getLogo()), sImageLoader);
    }

    /**
     * One loader for all instances, created with its request queue and cache on the first view
     * built and reused after that.
     */
    private static ImageLoader sImageLoader;

    @Override
    public int getTitle() {
        return 0;
    }

    /**
     * Stores the brand under the key the mBrand field is injected from.
     */
    public static Bundle newArg(Brand brand) {
        Bundle arg = new Bundle();
        arg.putSerializable(BrandFragment.ARG_BRAND, brand);
        return arg;
    }
}
