/*
 * Shows contacts grouped by country in an expandable list and adds filtering by country. A caller
 * passes each new search text to isContinue, which lowercases and stores it, and then calls
 * perfomFiltering to get the groups whose country contains that text. It hands a result to
 * onPublishResult, which makes that result the list the adapter shows. setGroups instead refills
 * the shown list in place. The constructor copies the given groups into a list of its own.
 */
package com.nordavex.ptf.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.arellomobile.android.anlibsupport.common.InflateUtils;
import com.arellomobile.android.anlibsupport.common.ViewTagUtils;
import com.nordavex.ptf.R;
import com.nordavex.ptf.imobile.dto.Contact;
import com.nordavex.ptf.imobile.dto.ContactsGroup;
import com.nordavex.ptf.utils.TypeFacer;

import java.util.ArrayList;
import java.util.Locale;

class ContactFilterAdapter extends BaseExpandableListAdapter {

    /**
     * Every count, group and child lookup below reads this list; perfomFiltering also reads it,
     * and onPublishResult replaces it.
     */
    private ArrayList<ContactsGroup> mGroups;
    /**
     * perfomFiltering reuses this as its output list and clears and refills it on each call, so a
     * list it returned earlier changes as well.
     */
    private ArrayList<ContactsGroup> mFilteredGroups;
    private Context mContext;
    /**
     * Last search text, in lowercase; null until isContinue is first called.
     */
    private String mSearch;

    public ContactFilterAdapter(Context context, ArrayList<ContactsGroup> groups) {
        super();

        this.mContext = context;
        mGroups = new ArrayList<>(groups.size());
        mFilteredGroups = new ArrayList<>(groups.size());

        this.mGroups.addAll(groups);
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mGroups.get(groupPosition).contacts.size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return mGroups.get(groupPosition).country;
    }

    @Override
    public Contact getChild(int groupPosition, int childPosition) {
        return mGroups.get(groupPosition).contacts.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.item_contact_header, parent, false);

            TypeFacer.applyToTree(convertView);
        }

        TextView country = (TextView) convertView.findViewById(R.id.text_country);
        country.setText(getGroup(groupPosition));

        ImageView arrow = (ImageView) convertView.findViewById(R.id.image_arrow);

        if (isExpanded) {
            arrow.setImageResource(R.drawable.menu_arrow_down);
        } else {
            arrow.setImageResource(R.drawable.menu_arrow);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = InflateUtils.inflate(mContext, R.layout.item_contact);

            final ContactWrapperAdapter.ContactHolder holder = InflateUtils.inject(convertView,
                    ContactWrapperAdapter.ContactHolder.class);
            ViewTagUtils.setTag(convertView, holder);

            holder.phone.setMovementMethod(new LinkMovementMethod());
            holder.fax.setMovementMethod(new LinkMovementMethod());

            // Fonts are applied once per inflated view, after the holder is set up; recycled views
            // keep them.
            TypeFacer.applyToTree(convertView);
        }

        final ContactWrapperAdapter.ContactHolder holder =
                (ContactWrapperAdapter.ContactHolder) ViewTagUtils.getTag(convertView);

        Contact contact = getChild(groupPosition, childPosition);

        SpannableString content = new SpannableString(contact.getPhone());
        content.setSpan(new URLSpan("tel:" + contact.getPhone()), 0, content.length(), 0);

        holder.phone.setText(content);

        content = new SpannableString(contact.getFax());
        content.setSpan(new URLSpan("tel:" + contact.getFax()), 0, content.length(), 0);

        holder.fax.setText(content);
        holder.address.setText(contact.getAddress());
        holder.desc.setText(contact.getDescription());
        holder.email.setText(contact.getEmail());

        return convertView;
    }

    // True when the new search text extends the previous one
    public boolean isContinue(CharSequence s) {
        boolean isContinue;
        // Lowercasing with the configuration locale makes the comparison here and in
        // perfomFiltering ignore case: "Fra" and "fra" both store "fra".
        s = s.toString().toLowerCase(mContext.getResources().getConfiguration().locale);
        // The first text always counts as a continuation. After that, "fran" following "fra"
        // returns true and "fr" following "fra" returns false. In either case the new text
        // replaces the stored one.
        if (mSearch == null) {
            mSearch = s.toString();

            isContinue = true;
        } else {
            isContinue = s.toString().startsWith(mSearch);

            mSearch = s.toString();
        }

        return isContinue;
    }

    /**
     * Clears and refills the current list rather than replacing it, so anything holding that list
     * sees the new groups too; nothing here refreshes the view.
     */
    public void setGroups(ArrayList<ContactsGroup> groups) {
        mGroups.clear();
        mGroups.addAll(groups);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    public ArrayList<ContactsGroup> perfomFiltering() {
        mFilteredGroups.clear();
        // Countries are lowercased with the same locale as the search text, so "France" matches
        // the stored "ran"; matching groups keep their original order.
        final Locale locale = mContext.getResources().getConfiguration().locale;
        for (final ContactsGroup g : mGroups) {
            if (g.country.toLowerCase(locale).contains(mSearch)) {
                mFilteredGroups.add(g);
            }
        }
        return mFilteredGroups;
    }

    /**
     * Only swaps the list reference; the view redraws only after a separate data-change
     * notification.
     */
    public void onPublishResult(ArrayList<ContactsGroup> result) {
        mGroups = result;
    }

}
