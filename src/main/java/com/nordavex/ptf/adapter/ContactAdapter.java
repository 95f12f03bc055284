/*
 * Feeds an expandable list with contacts grouped by country. Each ContactsGroup is a header row
 * showing its country, with an arrow that reflects whether the group is open. Each Contact in the
 * group's contacts list is a child row. Views are inflated and given fonts only when no recycled
 * view is passed in, then rebound on every call. Child rows keep a view holder in their tag and
 * show phone and fax as tappable tel: links.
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

class ContactAdapter extends BaseExpandableListAdapter {

    private ArrayList<ContactsGroup> mGroups;
    private Context mContext;

    /**
     * The list is kept by reference, not copied, so changes the caller makes to it show up here
     * once the list is refreshed; getData returns this same list.
     */
    public ContactAdapter(Context context, ArrayList<ContactsGroup> groups) {
        super();

        this.mContext = context;
        this.mGroups = groups;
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

    /**
     * Group ids are plain positions and child ids come from Contact.getId; hasStableIds returns
     * false, so the list does not rely on either across data changes.
     */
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
        // Only a newly inflated header is given fonts; a recycled one already has them, so only
        // its text and arrow are reset below.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.item_contact_header, parent, false);

            TypeFacer.applyToTree(convertView);
        }

        TextView country = (TextView) convertView.findViewById(R.id.text_country);
        country.setText(getGroup(groupPosition));

        ImageView arrow = (ImageView) convertView.findViewById(R.id.image_arrow);

        // The arrow is set in both branches because a recycled header may come from a group in the
        // other state.
        if (isExpanded) {
            arrow.setImageResource(R.drawable.menu_arrow_down);
        } else {
            arrow.setImageResource(R.drawable.menu_arrow);
        }

        return convertView;
    }

    public ArrayList<ContactsGroup> getData() {
        return mGroups;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = InflateUtils.inflate(mContext, R.layout.item_contact);
            TypeFacer.applyToTree(convertView);

            // The holder is built once per inflated view and stored as its tag, so later binds
            // fetch it instead of looking up each field again.
            final ContactWrapperAdapter.ContactHolder holder = InflateUtils.inject(convertView,
                    ContactWrapperAdapter.ContactHolder.class);
            ViewTagUtils.setTag(convertView, holder);

            // The movement method stays on the recycled TextViews, so it is set only here; without
            // it the tel: spans would not react to taps.
            holder.phone.setMovementMethod(new LinkMovementMethod());
            holder.fax.setMovementMethod(new LinkMovementMethod());
        }

        final ContactWrapperAdapter.ContactHolder holder =
                (ContactWrapperAdapter.ContactHolder) ViewTagUtils.getTag(convertView);

        Contact contact = getChild(groupPosition, childPosition);

        SpannableString content = new SpannableString(contact.getPhone());
        // One URLSpan covers the whole text, so "555 0100" becomes a link to "tel:555 0100" that
        // reacts to a tap anywhere on the number.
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

    /**
     * Rows are not selectable as list items; the phone and fax links still take taps through their
     * movement method.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
