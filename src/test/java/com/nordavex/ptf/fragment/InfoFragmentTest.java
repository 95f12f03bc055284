/*
 * Checks the Info tab opened from the drawer. Its WebView loads the information page from the test
 * backend. When that page can't be had, a Connection problem dialog offers a retry. Both tests
 * wait for the WebView's last loaded URL rather than idling once, since the load doesn't happen
 * within one idle of the looper.
 */
package com.nordavex.ptf.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.nordavex.ptf.AppHost;
import com.nordavex.ptf.R;
import com.nordavex.ptf.activity.MainTabsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoFragmentTest {

    @Rule
    public final AppHost.Backend mBackend = new AppHost.Backend();

    private MainTabsActivity mMain;

    @Before
    public void openMainScreen() throws Exception {
        AppHost.installPlayServices();
        mMain = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
    }

    @Test
    public void theInfoTabShowsThePageFromTheBackend() throws Exception {
        openInfo();
        final WebView page = (WebView) mMain.findViewById(R.id.web_info);
        AppHost.idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals(mBackend.server().baseUrl() + "/app/files/information.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aPageThatCantBeHadOffersRetry() throws Exception {
        // The property is a comma-separated list of from=to pairs. The first pair sends the info
        // host to a /missing path on the backend, ahead of the backend's own pairs, so the page
        // fetch fails.
        System.setProperty("anlib.redirect", "http://info.example=" + mBackend.server().baseUrl() + "/missing,"
                + mBackend.server().redirectPairs());
        openInfo();
        final AlertDialog retry = AppHost.awaitDialog(null);
        assertEquals("Connection problem", shadowOf(retry).getTitle().toString());
        final WebView page = (WebView) mMain.findViewById(R.id.web_info);
        // While the dialog is up, nothing has been loaded into the WebView.
        assertNull(shadowOf(page).getLastLoadedUrl());

        // The failing pair is dropped before the retry is tapped, so the second attempt reaches
        // the real page.
        System.setProperty("anlib.redirect", mBackend.server().redirectPairs());
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals(mBackend.server().baseUrl() + "/app/files/information.html", shadowOf(page).getLastLoadedUrl());
    }

    /**
     * Child 2 of the drawer opens Info; the idle commits the fragment it shows.
     */
    private void openInfo() {
        ((LinearLayout) mMain.findViewById(R.id.cont_drawer)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
