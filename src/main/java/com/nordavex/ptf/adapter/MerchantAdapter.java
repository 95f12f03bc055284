/*
 * Binds a list of merchants to item_merchant rows. The base class is given the layout and the
 * Holder class, whose InjectView fields name the row's two text views. bindHolder then writes the
 * merchant's name and a one-line address into those views. The list is held by reference, and
 * changeData swaps it without notifying observers.
 */
package com.nordavex.ptf.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.arellomobile.android.anlibsupport.inject.InjectView;
import com.arellomobile.android.anlibsupport.ui.adapters.InflateBaseAdapter;
import com.nordavex.ptf.R;
import com.nordavex.ptf.bopzy.dto.Merchant;
import com.nordavex.ptf.utils.TypeFacer;

import java.util.ArrayList;

class MerchantAdapter extends InflateBaseAdapter<MerchantAdapter.Holder> {
    private ArrayList<Merchant> mMerchants;

    public MerchantAdapter(Context context, ArrayList<Merchant> merchants) {
        super(context, R.layout.item_merchant, Holder.class);
        mMerchants = merchants;
    }

    @Override
    public int getCount() {
        return mMerchants.size();
    }

    public void changeData(ArrayList<Merchant> merchants) {
        mMerchants = merchants;
    }

    @Override
    public Merchant getItem(int position) {
        return mMerchants.get(position);
    }

    /**
     * Ids come from the merchants themselves, not from their positions.
     */
    @Override
    public long getItemId(int position) {
        return mMerchants.get(position).getId();
    }

    @Override
    protected void bindHolder(int position, Holder holder) {
        final Merchant merchant = getItem(position);

        holder.name.setText(merchant.getName());

        // Parts are joined in the order post code, country, city, first address line, and empty
        // parts are skipped: "101", "Norway", "Oslo" and "Main St" give "101, Norway, Oslo, Main
        // St".
        final StringBuilder sb = new StringBuilder();

        if (!TextUtils.isEmpty(merchant.getPostCode())) {
            sb.append(merchant.getPostCode());
            sb.append(", ");
        }
        if (!TextUtils.isEmpty(merchant.getCountry())) {
            sb.append(merchant.getCountry());
            sb.append(", ");
        }
        if (!TextUtils.isEmpty(merchant.getCity())) {
            sb.append(merchant.getCity());
            sb.append(", ");
        }
        if (!TextUtils.isEmpty(merchant.getAddress1())) {
            sb.append(merchant.getAddress1());
        }

        final String text = sb.toString();

        // Set even when every part is empty, so a recycled row does not keep the previous address.
        holder.address.setText(text);

        // Fonts are applied on every bind, not only when the row is created.
        TypeFacer.apply(holder.address);
        TypeFacer.apply(holder.name);
    }

    public ArrayList<Merchant> getMerchants() {
        return mMerchants;
    }

    public static class Holder {
        @InjectView(R.id.text_name)
        public TextView name;
        @InjectView(R.id.text_address)
        public TextView address;
    }
}
