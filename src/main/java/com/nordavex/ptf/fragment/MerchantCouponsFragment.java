/*
 * Shows one merchant's offers and lets the user redeem coupons or get directions to the merchant.
 * The merchant passed in through newArg is reloaded by GetMerchantWorker once the worker service
 * connects. Its BalanceDetails fill a list whose adapter puts loyalty rules, check-in rules and
 * coupons into one sequence. The list also gets a header with the logo and a directions link.
 * Redeeming goes from the item click, to a confirm dialog, to RedeemCouponWorker, and then removes
 * the coupon from the adapter. mTempCoupon carries the chosen coupon across these steps and the
 * retry path. Both workers share a failure path that shows a retry dialog keyed by the worker id.
 */
package com.nordavex.ptf.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.arellomobile.android.anlibsupport.app.AnLibDialogFragment;
import com.arellomobile.android.anlibsupport.app.DialogEvent;
import com.arellomobile.android.anlibsupport.async.AnLibWorkerService;
import com.arellomobile.android.anlibsupport.async.WorkerInfo;
import com.arellomobile.android.anlibsupport.common.InflateUtils;
import com.arellomobile.android.anlibsupport.common.LocationUtils;
import com.arellomobile.android.anlibsupport.imagecache.ImageIntent;
import com.arellomobile.android.anlibsupport.inject.InjectArgument;
import com.arellomobile.android.anlibsupport.inject.InjectView;
import com.arellomobile.android.anlibsupport.inject.Service;
import com.nordavex.ptf.R;
import com.nordavex.ptf.bopzy.dto.BalanceDetails;
import com.nordavex.ptf.bopzy.dto.CheckInRule;
import com.nordavex.ptf.bopzy.dto.Coupon;
import com.nordavex.ptf.bopzy.dto.LoyaltyRule;
import com.nordavex.ptf.bopzy.dto.Merchant;
import com.nordavex.ptf.tablib.TabFragment;
import com.nordavex.ptf.utils.TypeFacer;
import com.nordavex.ptf.worker.GetMerchantWorker;
import com.nordavex.ptf.worker.RedeemCouponWorker;

import java.util.Locale;

@Service(AnLibWorkerService.class)
public class MerchantCouponsFragment extends TabFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Used as a prefix; the merchant code is appended so each merchant's load has its own worker
     * id.
     */
    private static final String WORKER_GET_MERCHANT = "workerGetMerchant";

    private static final String WORKER_REDEEM_COUPON = "workerRedeemCoupon";

    private static final String DIALOG_REDEEM_COUPON = "dialogRedeemCoupon";

    private static final String ARG_MERCHANT = "argMerchantId";

    @InjectView(R.id.list_coupons)
    private ListView mCouponsList;

    private MerchantCouponsAdapter mAdapter;

    /**
     * Filled from the bundle that newArg builds, then replaced by the fuller merchant in
     * onWorkerComplete.
     */
    @InjectArgument(ARG_MERCHANT)
    private Merchant mMerchant;

    /**
     * Coupon awaiting redemption, set when the confirm dialog opens and cleared once the redeem
     * worker completes; a retry reuses it.
     */
    private Coupon mTempCoupon;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_merchant_coupons, container, false);
    }

    @Override
    public int getTitle() {
        return 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCouponsList.setOnItemClickListener(this);
        getActionBar().setTitle(mMerchant.getName().toUpperCase(Locale.US));
    }

    @Override
    protected void onWorkerServiceConnect(AnLibWorkerService service) {
        super.onWorkerServiceConnect(service);
        showProgress();
        // Progress is shown before the load starts and hidden only in onWorkerComplete or
        // onWorkerFail for this id.
        checkAndInitWorker(WORKER_GET_MERCHANT + mMerchant.getMerchantCode(), new GetMerchantWorker(mMerchant));
    }

    @Override
    public void onWorkerComplete(String id, WorkerInfo<?> info) {
        super.onWorkerComplete(id, info);
        if (id.equals(WORKER_GET_MERCHANT + mMerchant.getMerchantCode())) {
            hideProgress();
            BalanceDetails merchantDetails = (BalanceDetails) info.getData();
            mMerchant = merchantDetails.getMerchant();
            // The adapter is detached first because ListView on older Android versions accepts
            // header views only while no adapter is set.
            mCouponsList.setAdapter(null);
            // A reload, for example after a retry, finds the header already present, so it is
            // added only once.
            if (mCouponsList.getHeaderViewsCount() == 0) {
                View headerView = InflateUtils.inflate(getActivity(), R.layout.header_merchant);
                TypeFacer.applyToTree(headerView);
                mCouponsList.addHeaderView(headerView);
                headerView.findViewById(R.id.text_guide).setOnClickListener(this);
                new ImageIntent.Builder(getAnLibActivity()).standartIntent((ImageView) headerView.findViewById(R.id.image_logo), null)
                        .setUrl(merchantDetails.getMerchant().getLogo()).load();

            }
            // A fresh adapter is built on every load, so rule and coupon counts always match the
            // latest details.
            mAdapter = new MerchantCouponsAdapter(getActivity(), merchantDetails);
            mCouponsList.setAdapter(mAdapter);
        }
        if (id.equals(WORKER_REDEEM_COUPON)) {
            hideProgress();
            // The list is updated locally rather than reloaded from the server once redemption
            // succeeds.
            mAdapter.removeCoupon(mTempCoupon);
            mTempCoupon = null;
        }
    }

    @Override
    public void onWorkerFail(String id, WorkerInfo<?> info) {
        super.onWorkerFail(id, info);
        if (id.equals(WORKER_GET_MERCHANT + mMerchant.getMerchantCode())) {
            hideProgress();
            showRetryDialog(info.getException().getMessage(), id);
        }
        if (id.equals(WORKER_REDEEM_COUPON)) {
            hideProgress();
            showRetryDialog(info.getException().getMessage(), id);
        }
    }

    @Override
    protected void onRetryDialogPositive(String workerTag) {
        super.onRetryDialogPositive(workerTag);
        if (workerTag.equals(WORKER_GET_MERCHANT + mMerchant.getMerchantCode())) {
            showProgress();
            restartWorker(WORKER_GET_MERCHANT + mMerchant.getMerchantCode(), new GetMerchantWorker(mMerchant));
        }
        if (workerTag.equals(WORKER_REDEEM_COUPON)) {
            showProgress();
            restartWorker(WORKER_REDEEM_COUPON, new RedeemCouponWorker(mTempCoupon));
        }
    }

    @Override
    protected void onRetryDialogCancel(String workerTag) {
        super.onRetryDialogCancel(workerTag);
        // Without merchant data the screen has nothing to show, so cancelling that retry closes
        // it. Cancelling a redeem retry keeps the screen.
        if (workerTag.equals(WORKER_GET_MERCHANT + mMerchant.getMerchantCode())) {
            finish();
        }
    }

    public static Bundle newArg(Merchant merchant) {
        Bundle arg = new Bundle();
        arg.putSerializable(ARG_MERCHANT, merchant);
        return arg;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the view tag, not the position, because the header view shifts
        // positions by one. The header's tag is not a Coupon, so header clicks fall through.
        Object item = view.getTag();
        if (item instanceof Coupon) {
            Coupon coupon = (Coupon) item;
            // Loyalty and check-in rows, and coupons that cannot be redeemed, ignore clicks.
            if (coupon.isRedeemable()) {
                mTempCoupon = coupon;
                AnLibDialogFragment dialog = getDialogFactory().createDialog(R.string.dialog_redeem_title, R.string.dialog_redeem_msg,
                        android.R.string.ok, android.R.string.no);
                dialog.setEventTargetFragment(getTag());
                dialog.show(getChildFragmentManager(), DIALOG_REDEEM_COUPON);
            }
        }
    }

    @Override
    public void onDialogEvent(AnLibDialogFragment dialogFragment, DialogEvent event) {
        super.onDialogEvent(dialogFragment, event);
        if (dialogFragment.getTag().equals(DIALOG_REDEEM_COUPON)) {
            // Any other button just closes the dialog; mTempCoupon keeps the coupon until another
            // coupon is chosen or a redemption completes.
            if (event.getAction() == AlertDialog.BUTTON_POSITIVE) {
                showProgress();
                restartWorker(WORKER_REDEEM_COUPON, new RedeemCouponWorker(mTempCoupon));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_guide) {
            Merchant merchant = mMerchant;
            // Builds the address as post code, country, city, then first address line, each part
            // present only if non-empty. For example: "75001, France, Paris, 1 Main St".
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(merchant.getPostCode())) {
                builder.append(merchant.getPostCode());
                builder.append(", ");
            }
            if (!TextUtils.isEmpty(merchant.getCountry())) {
                builder.append(merchant.getCountry());
                builder.append(", ");
            }
            if (!TextUtils.isEmpty(merchant.getCity())) {
                builder.append(merchant.getCity());
                builder.append(", ");
            }
            if (!TextUtils.isEmpty(merchant.getAddress1())) {
                builder.append(merchant.getAddress1());
            }
            String address = builder.toString();
            if (TextUtils.isEmpty(address)) {
                Toast.makeText(getActivity(), R.string.merchant_info_address_not_found, Toast.LENGTH_SHORT).show();
                return;
            }
            // The address text is handed to LocationUtils.getAddress, whose listener gets a
            // matching Address or null when none was found.
            LocationUtils.getAddress(getActivity(), address, new LocationUtils.AddressListener() {
                @Override
                public void onAddressFound(Address address) {
                    if (address != null) {
                        Intent navigation = new Intent(Intent.ACTION_VIEW);
                        // Locale.US keeps a dot as the decimal separator, so 48.85 and 2.35 become
                        // "daddr=48.850000,2.350000" whatever the device locale is.
                        navigation.setData(Uri.parse(String.format(Locale.US, "http://maps.google.com/maps?daddr=%f,%f", address.getLatitude(), address.getLongitude())));
                        startActivity(navigation);
                    } else {
                        Toast.makeText(getActivity(), R.string.merchant_info_address_not_found, Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }

    /**
     * Flattens three arrays into one list. Rule arrays may be null and then count as zero. The
     * coupons array is read with no null check, so the details must carry one, even an empty one.
     */
    private static class MerchantCouponsAdapter extends BaseAdapter {

        private BalanceDetails mDetails;
        private Context mContext;
        private int mCheckInRulesCount;
        private int mLoyaltyRulesCount;
        private int mCouponCount;

        public MerchantCouponsAdapter(Context context, BalanceDetails details) {
            mContext = context;
            mDetails = details;
            if (mDetails.getCheckInRules() != null) {
                mCheckInRulesCount = mDetails.getCheckInRules().length;
            }
            mCouponCount = mDetails.getCoupons().length;
            if (mDetails.getLoyaltyRules() != null) {
                mLoyaltyRulesCount = mDetails.getLoyaltyRules().length;
            }
        }

        @Override
        public int getCount() {
            return mCheckInRulesCount + mCouponCount + mLoyaltyRulesCount;
        }

        // Loyalty rules come first, then check-in rules, then coupons.
        @Override
        public Object getItem(int position) {
            if (position < mLoyaltyRulesCount) {
                return mDetails.getLoyaltyRules()[position];
            }
            // getCount minus the coupon count equals the loyalty count plus the check-in count, so
            // this range covers the check-in rules. With 2 loyalty, 3 check-in and 4 coupons,
            // positions 2 to 4 are check-in rules and 5 to 8 are coupons.
            if (position < getCount() - mCouponCount) {
                return mDetails.getCheckInRules()[position - mLoyaltyRulesCount];
            } else {
                return mDetails.getCoupons()[position - mLoyaltyRulesCount - mCheckInRulesCount];
            }
        }

        @Override
        public long getItemId(int position) {
            // Ids are not used; clicks are resolved through view tags instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = InflateUtils.inflate(mContext, R.layout.item_coupon);
                TypeFacer.applyToTree(convertView);
            }
            Object item = getItem(position);
            String text;
            // Uses the same ranges as getItem so each cast matches the item type at that position.
            if (position < mLoyaltyRulesCount) {
                LoyaltyRule rule = (LoyaltyRule) item;
                text = rule.getDescription();
            } else if (position < getCount() - mCouponCount) {
                CheckInRule rule = (CheckInRule) item;
                text = rule.getDescription();
            } else {
                Coupon coupon = (Coupon) item;
                text = coupon.getDescription();
            }
            ((TextView) convertView.findViewById(R.id.text_coupon)).setText(text.toUpperCase(Locale.US));
            // The tag is how onItemClick gets the item back without recalculating positions.
            convertView.setTag(item);
            return convertView;
        }

        /**
         * Rebuilds the coupons array without the given coupon's id. The new array is one shorter,
         * so exactly one stored coupon must have that id. For example, ids [5, 7, 9] minus 7 gives
         * [5, 9] and a count of 2.
         */
        public void removeCoupon(Coupon coupon) {
            mCouponCount--;
            Coupon[] coupons = new Coupon[mCouponCount];
            int k = 0;
            for (int i = 0; i < mDetails.getCoupons().length; i++) {
                if (coupon.getId() != mDetails.getCoupons()[i].getId()) {
                    coupons[k++] = mDetails.getCoupons()[i];
                }
            }
            mDetails.setCoupons(coupons);
            notifyDataSetChanged();
        }
    }
}
