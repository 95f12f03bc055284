/*
 * Robolectric checks of the share tab: before each test two apps that accept a plain-text
 * ACTION_SEND are registered, the main activity is built and the second drawer entry is tapped.
 * Tapping an ordinary target must start that app with a ready subject and text. The Facebook row
 * must instead start HelpFacebookActivity, which posts to the feed and then finishes.
 */
package com.nordavex.ptf.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.nordavex.ptf.AppHost;
import com.nordavex.ptf.R;
import com.nordavex.ptf.activity.HelpFacebookActivity;
import com.nordavex.ptf.activity.MainTabsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareFragmentTest {

    private static final ComponentName NOTES = new ComponentName("org.example.notes", "org.example.notes.NewNote");
    /**
     * Its row is expected to start HelpFacebookActivity rather than this component.
     */
    private static final ComponentName FACEBOOK = new ComponentName("com.facebook.katana", "com.facebook.katana.Composer");

    @Rule
    public final AppHost.Backend mBackend = new AppHost.Backend();

    private MainTabsActivity mMain;
    private ListView mList;

    @Before
    public void openShareTab() throws Exception {
        // Both are static, so a session or post left by the other test would break the single-post
        // and permission checks.
        Session.setActiveSession(null);
        Request.getPosted().clear();
        AppHost.installPlayServices();
        // They are registered before the activity is built, so the package manager knows them when
        // the tab fills its list.
        installShareTarget(NOTES, "Notes");
        installShareTarget(FACEBOOK, "Facebook");
        mMain = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
        ((LinearLayout) mMain.findViewById(R.id.cont_drawer)).getChildAt(1).performClick();
        // Runs what the drawer click queued, so the share list exists before R.id.list is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        mList = (ListView) mMain.findViewById(R.id.list);
    }

    @Test
    public void listsTheDeviceShareTargetsAndSendsTheTextToTheTappedOne() {
        assertEquals(2, mList.getAdapter().getCount());
        // Compared as sets, so the check does not depend on the order of the rows.
        assertEquals(new HashSet<String>(Arrays.asList("Notes", "Facebook")),
                new HashSet<String>(Arrays.asList(label(0), label(1))));

        shadowOf(mList).performItemClick(row("Notes"));
        final Intent sent = shadowOf(mMain).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(NOTES, sent.getComponent());
        assertEquals("text/plain", sent.getType());
        assertEquals(mMain.getString(R.string.share_title), sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(mMain.getString(R.string.share_text) + "\nhttp://www.refund-app.example",
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theFacebookTargetPostsTheShareToTheFeed() {
        shadowOf(mList).performItemClick(row("Facebook"));
        final Intent started = shadowOf(mMain).getNextStartedActivity();
        assertEquals(HelpFacebookActivity.class.getName(), started.getComponent().getClassName());

        // Built from the started intent, so the helper gets the extras the share screen put in it.
        final HelpFacebookActivity facebook = Robolectric.buildActivity(HelpFacebookActivity.class, started)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Request records every send and openShareTab cleared the list, so this single entry is
        // the helper's post.
        assertEquals(1, Request.getPosted().size());
        final Request post = Request.getPosted().get(0);
        assertEquals("me/feed", post.getGraphPath());
        assertEquals(HttpMethod.POST, post.getHttpMethod());
        assertEquals(mMain.getString(R.string.share_title), post.getParameters().getString("name"));
        assertEquals(mMain.getString(R.string.share_text), post.getParameters().getString("description"));
        assertEquals("http://www.company.example", post.getParameters().getString("link"));
        // Request.send fails unless the session is open with publish_actions, so this check and
        // the success toast show the permission was granted before posting.
        assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
        assertEquals(mMain.getString(R.string.fb_published), ShadowToast.getTextOfLatestToast());
        assertTrue(facebook.isFinishing());
    }

    /**
     * Builds a fresh row (no view to reuse) and reads its text_indicator label.
     */
    private String label(int position) {
        final View row = mList.getAdapter().getView(position, null, mList);
        return ((TextView) row.findViewById(R.id.text_indicator)).getText().toString();
    }

    private int row(String label) {
        // Assumes two rows: a label not found at position 0 gives 1, even when it is not listed at
        // all.
        return label.equals(label(0)) ? 0 : 1;
    }

    /** An installed app with one activity that takes a plain-text share. */
    private static void installShareTarget(ComponentName activity, String label) throws Exception {
        final ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        final PackageInfo app = new PackageInfo();
        app.packageName = activity.getPackageName();
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = activity.getPackageName();
        app.applicationInfo.nonLocalizedLabel = label;
        packages.installPackage(app);
        packages.addActivityIfNotPresent(activity);
        final IntentFilter share = new IntentFilter(Intent.ACTION_SEND);
        share.addCategory(Intent.CATEGORY_DEFAULT);
        share.addDataType("text/plain");
        // CATEGORY_DEFAULT is required for activities found through startActivity-style queries;
        // with the text/plain type, a plain-text ACTION_SEND matches this filter.
        packages.addIntentFilterForActivity(activity, share);
    }
}
