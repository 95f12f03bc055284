/*
 * Fills the info tab with a point's description, opening hours, web address and, when it has one,
 * a picture fetched from its URL. The point arrives through the bundle built by newArg.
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
import com.arellomobile.android.anlibsupport.inject.InjectView;
import com.nordavex.ptf.R;
import com.nordavex.ptf.imobile.dto.Point;
import com.nordavex.ptf.tablib.TabFragment;

public class PointInfoFragment extends TabFragment{

    public static final String ARG_POINT = "argPoint";

    @InjectArgument(ARG_POINT)
    private Point mPoint;

    @InjectView(R.id.text_web)
    private TextView mWeb;

    @InjectView(R.id.text_opening_hours)
    private TextView mHours;

    @InjectView(R.id.text_description)
    private TextView mDescription;

    @InjectView(R.id.image_shop)
    private ImageView mImage;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_refund_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mDescription.setText(mPoint.getDescription());
        mHours.setText(mPoint.getOpeningHours());
        mWeb.setText(mPoint.getUrl());
        // The image load starts only for a non-empty picture URL; otherwise the image view keeps
        // what its layout gives it.
        if(!TextUtils.isEmpty(mPoint.getPicture())) {
            new ImageIntent.Builder(this)
                    .standartIntent(mImage, null)
                    .setUrl(mPoint.getPicture())
                    .load();
        }
    }

    @Override
    public int getTitle() {
        return 0;
    }

    /**
     * Stores the point under ARG_POINT, the key injected into mPoint.
     */
    public static Bundle newArg(Point point) {
        Bundle arg = new Bundle();
        arg.putSerializable(ARG_POINT, point);
        return arg;
    }
}
