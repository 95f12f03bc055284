/*
 * Static helpers for Robolectric tests. startWorkerService builds AnLibWorkerService from the
 * intent the app queued and registers its binder, so later bindService calls reach that one
 * instance. startBackend and stopBackend set and clear the anlib.redirect system property around a
 * BackendServer, and Backend wraps both as a JUnit rule. idleUntil and awaitDialog pump the main
 * looper while worker threads run. search and topFragment reach into the activity's views and
 * fragment stacks.
 */
package com.nordavex.ptf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;

import com.arellomobile.android.anlibsupport.async.AnLibWorkerService;
import com.nordavex.ptf.standin.BackendServer;
import com.nordavex.ptf.tablib.TabFragment;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that Robolectric leaves out, for the tests and the start: creating the worker
 * service that TaxFreeApp starts and handing it to whoever binds it, the backend stand-in, the Play
 * services package, waiting for the workers' threads and the dialogs they bring, and the action bar's
 * search.
 */
public final class AppHost {

    private AppHost() {
    }

    /** Creates the service from the intent TaxFreeApp.onCreate started it with. */
    public static AnLibWorkerService startWorkerService() {
        final Application app = RuntimeEnvironment.getApplication();
        // getNextStartedService consumes the queued intent, so each started intent serves one
        // call, and the app must already have started the service.
        final Intent started = shadowOf(app).getNextStartedService();
        final AnLibWorkerService service = Robolectric.buildService(AnLibWorkerService.class, started)
                .create().startCommand(0, 1).get();
        // Registering the binder makes every later bindService for this component connect to this
        // instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AnLibWorkerService.class), service.onBind(started));
        return service;
    }

    /** Starts the backend stand-in and points the app's hosts at it. */
    public static BackendServer startBackend() throws Exception {
        final BackendServer server = BackendServer.start();
        // Set before any request, so the app's hosts are mapped onto the local server through the
        // pairs it reports.
        System.setProperty("anlib.redirect", server.redirectPairs());
        return server;
    }

    public static void stopBackend(BackendServer server) {
        // Cleared first so no later request is pointed at a stopped server; a null server, as
        // after Backend.stop, is allowed.
        System.clearProperty("anlib.redirect");
        if (server != null) {
            server.stop();
        }
    }

    /**
     * The backend stand-in for each test of a class, as a rule: started with the worker service before
     * the test's own @Before methods, stopped after its @After methods.
     */
    public static class Backend extends ExternalResource {

        private BackendServer mServer;

        @Override
        protected void before() throws Exception {
            mServer = startBackend();
            // The backend starts first, so the redirect property is already set when the worker
            // service is created.
            startWorkerService();
        }

        @Override
        protected void after() {
            stopBackend(mServer);
            mServer = null;
        }

        /** The running stand-in. */
        public BackendServer server() {
            return mServer;
        }

        /** Stops the stand-in mid-test, as a server gone away; the app's hosts still point at it. */
        public void stop() {
            // With mServer null, after() passes null to stopBackend, which skips stopping it
            // again; server() returns null from here on.
            mServer.stop();
            mServer = null;
        }
    }

    /** Whether the device has the Play services app. */
    public static void installPlayServices() {
        final PackageInfo info = new PackageInfo();
        // A package with this name in the shadow package manager is what makes the app find Play
        // services installed.
        info.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Runs the main looper until done holds (the workers answer from their own threads). */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Fifteen seconds of wall time; each pass idles the looper, checks done, then sleeps 10 ms
        // so worker threads can post their results.
        final long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    /** Waits for a dialog other than the one given (null for none) and gives it back. */
    public static AlertDialog awaitDialog(Dialog before) throws InterruptedException {
        // Comparing against the dialog passed in lets a caller wait for the next dialog after one
        // already showing; with null, the first showing dialog ends the wait.
        idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        // The cast throws ClassCastException if the new dialog is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Opens the action bar's search, types the query into it and gives back the search view. */
    public static SearchView search(FragmentActivity activity, String query) {
        activity.findViewById(R.id.menu_search).performClick();
        // Idling lets the menu click expand the search view before it is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        // The first SearchView found depth-first in the window is used; submit is false, so only
        // the text changes.
        final SearchView search = find(activity.getWindow().getDecorView(), SearchView.class);
        search.setQuery(query, false);
        return search;
    }

    /** The fragment on top of a drawer tab's stack (TabManagerFragment puts them in R.id.root). */
    public static TabFragment topFragment(FragmentActivity activity, String tabTag) {
        final Fragment manager = activity.getSupportFragmentManager().findFragmentByTag(tabTag);
        // Throws NullPointerException if no fragment has the tab tag, and returns null if the
        // tab's root container is empty.
        return (TabFragment) manager.getChildFragmentManager().findFragmentById(R.id.root);
    }

    /**
     * Returns the view itself when it matches, otherwise the first match among its descendants in
     * child order, otherwise null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
