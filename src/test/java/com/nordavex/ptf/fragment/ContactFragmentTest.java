/*
 * Checks the contacts screen opened from the drawer. With the app's locale id set beforehand, the
 * expandable list groups contacts by country in that language. A contact row shows a description
 * and a phone number linked as a tel: URL, and a search typed through AppHost narrows the groups.
 * The countries helper flattens the adapter's groups into one string, so the group order is
 * checked with a single assertion.
 */
package com.nordavex.ptf.fragment;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordavex.ptf.AppHost;
import com.nordavex.ptf.R;
import com.nordavex.ptf.activity.MainTabsActivity;
import com.nordavex.ptf.utils.ConfigUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest {

    @Rule
    public final AppHost.Backend mBackend = new AppHost.Backend();

    @Before
    public void installPlayServices() {
        AppHost.installPlayServices();
    }

    @Test
    public void contactsComeGroupedByCountryInTheChosenLanguageAndASearchFiltersThem() throws Exception {
        // Set before the activity is built, so the screen is created in that language; the
        // expected strings below depend on it.
        ConfigUtils.setLocaleId(RuntimeEnvironment.getApplication(), 3);
        final MainTabsActivity main = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
        ((LinearLayout) main.findViewById(R.id.cont_drawer)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ExpandableListView list = (ExpandableListView) main.findViewById(R.id.list_contacts);
        final ExpandableListAdapter contacts = list.getExpandableListAdapter();
        // The contacts arrive from the backend later, so the test waits until at least one group
        // is there before reading them.
        AppHost.idleUntil(() -> contacts.getGroupCount() > 0);

        assertEquals("Франция Италия Испания", countries(contacts));
        assertEquals(2, contacts.getChildrenCount(0));
        final View office = contacts.getChildView(0, 0, false, null, list);
        assertEquals("Главный офис, Франция", ((TextView) office.findViewById(R.id.text_desc)).getText().toString());
        final Spanned phone = (Spanned) ((TextView) office.findViewById(R.id.text_phone)).getText();
        assertEquals("+33 1 55 00 11 00", phone.toString());
        // The phone text is a Spanned carrying a URLSpan whose URL is the number with a tel:
        // prefix.
        assertEquals("tel:+33 1 55 00 11 00", phone.getSpans(0, phone.length(), URLSpan.class)[0].getURL());

        AppHost.search(main, "ит");
        // Waits for the filter to leave exactly one group instead of assuming it applies at once.
        AppHost.idleUntil(() -> contacts.getGroupCount() == 1);
        assertEquals("Италия", countries(contacts));
    }

    /**
     * Joins the groups' string forms with single spaces, in adapter order; an adapter with no
     * groups gives an empty string.
     */
    private static String countries(ExpandableListAdapter contacts) {
        final StringBuilder names = new StringBuilder();
        for (int i = 0; i < contacts.getGroupCount(); i++) {
            names.append(i > 0 ? " " : "").append(contacts.getGroup(i));
        }
        return names.toString();
    }
}
