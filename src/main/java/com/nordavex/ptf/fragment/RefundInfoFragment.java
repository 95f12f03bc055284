/*
 * Info tab of the refund detail screen. It receives the place through newArg and loads the place's
 * image into the shop image view when the place has an image URL.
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
import com.nordavex.ptf.imobile.dto.RefundPlace;
import com.nordavex.ptf.tablib.TabFragment;

public class RefundInfoFragment extends TabFragment {

    private static final String ARG_REFUND_PLACE = "argRefundPlace";

    @InjectArgument(ARG_REFUND_PLACE)
    private RefundPlace mPlace;
    @InjectView(R.id.text_description)
    private TextView mDescription;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_store_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A null or empty image URL skips loading, and the layout's own image view content stays
        // in place.
        if (!TextUtils.isEmpty(mPlace.getImage())) {
            ImageView image = (ImageView)view.findViewById(R.id.image_shop);
            new ImageIntent.Builder(getAnLibActivity()).standartIntent(image, null).setUrl(mPlace.getImage()).load();
        }
    }

    @Override
    public int getTitle() {
        return 0;
    }

    /**
     * The key is private, so this method is the only way to build the argument this fragment
     * reads.
     */
    public static Bundle newArg(RefundPlace place) {
        Bundle arg = new Bundle();
        arg.putSerializable(ARG_REFUND_PLACE, place);
        return arg;
    }
}
