/*
 * Robolectric tests of HelpFacebookActivity that drive the Facebook SDK's Session together with
 * the Request class's failNextWith and getPosted hooks. Before each test there is no active
 * session and the record of posted requests is empty. Each test builds the activity from its own
 * newIntent and drains the main looper so the queued callbacks run. It then checks the number of
 * posts, the latest toast and the state of the session. One test makes the next post fail, and the
 * other starts with an open session that lacks the publish permission.
 */
package com.nordavex.ptf.activity;

import android.os.Looper;

import com.facebook.Request;
import com.facebook.Session;
import com.nordavex.ptf.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpFacebookActivityTest {

    @Before
    public void noSession() {
        // Both the active session and the posted list are static, so clearing them keeps a session
        // or a post count from one test out of the next.
        Session.setActiveSession(null);
        Request.getPosted().clear();
    }

    @Test
    public void aPostThatComesBackWithAnErrorShowsFbErrorAndClosesTheSession() {
        Request.failNextWith("(#200) The user hasn't authorized the application to perform this action");
        final HelpFacebookActivity activity = Robolectric.buildActivity(HelpFacebookActivity.class,
                HelpFacebookActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        // Draining the looper lets the post and its error callback run before the assertions read
        // what they did.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, Request.getPosted().size());
        assertEquals(activity.getString(R.string.fb_error), ShadowToast.getTextOfLatestToast());
        assertFalse(Session.getActiveSession().isOpened());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anOpenSessionWithoutThePublishPermissionIsAskedForItBeforeThePost() {
        final Session session = new Session(RuntimeEnvironment.getApplication());
        session.openForPublish(new Session.OpenRequest(null));
        Session.setActiveSession(session);
        // The session is already open when the activity is built, so the only thing missing is the
        // publish permission, which the activity must request before its one post.
        shadowOf(Looper.getMainLooper()).idle();

        Robolectric.buildActivity(HelpFacebookActivity.class,
                HelpFacebookActivity.newIntent(RuntimeEnvironment.getApplication())).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(session.getPermissions().contains("publish_actions"));
        assertEquals(1, Request.getPosted().size());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fb_published),
                ShadowToast.getTextOfLatestToast());
    }
}
