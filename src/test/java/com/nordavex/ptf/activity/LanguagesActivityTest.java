/*
 * Checks LanguagesActivity with the worker service already started. It lists seven languages.
 * Clicking the Russian row stores locale id 3, switches the resources' locale to "ru", starts
 * MainTabsActivity and finishes the language screen.
 */
package com.nordavex.ptf.activity;

import android.widget.ListView;
import android.widget.TextView;

import com.nordavex.ptf.AppHost;
import com.nordavex.ptf.R;
import com.nordavex.ptf.utils.ConfigUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LanguagesActivityTest {

    @Test
    public void choosingRussianStoresId3AndOpensTheMainScreen() {
        AppHost.startWorkerService();
        final LanguagesActivity languages = Robolectric.buildActivity(LanguagesActivity.class).setup().get();
        final ListView list = (ListView) languages.findViewById(R.id.list_lang);
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("Русский", ((TextView) list.getChildAt(2).findViewById(R.id.text_lang)).getText().toString());

        // Row index 2 is the Russian row read above, yet the id stored is 3, so the stored id is
        // not the row position.
        shadowOf(list).performItemClick(2);

        assertEquals(3, ConfigUtils.getLocaleId(languages));
        assertEquals("ru", languages.getResources().getConfiguration().locale.getLanguage());
        assertEquals(MainTabsActivity.class.getName(),
                shadowOf(languages).getNextStartedActivity().getComponent().getClassName());
        assertTrue(languages.isFinishing());
    }
}
