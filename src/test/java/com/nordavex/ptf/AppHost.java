package com.nordavex.ptf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.arellomobile.android.anlibsupport.async.AnLibWorkerService;
import com.nordavex.ptf.standin.BackendServer;
import com.nordavex.ptf.tablib.TabFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that Robolectric leaves out, for the tests and the start: creating the worker
 * service that TaxFreeApp starts and handing it to whoever binds it, the backend stand-in, the Play
 * services package, and waiting for the workers' threads.
 */
public final class AppHost {

    private AppHost() {
    }

    /** Creates the service from the intent TaxFreeApp.onCreate started it with. */
    public static AnLibWorkerService startWorkerService() {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent started = shadowOf(app).getNextStartedService();
        final AnLibWorkerService service = Robolectric.buildService(AnLibWorkerService.class, started)
                .create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AnLibWorkerService.class), service.onBind(started));
        return service;
    }

    /** Starts the backend stand-in and points the app's hosts at it. */
    public static BackendServer startBackend() throws Exception {
        final BackendServer server = BackendServer.start();
        System.setProperty("anlib.redirect", server.redirectPairs());
        return server;
    }

    public static void stopBackend(BackendServer server) {
        System.clearProperty("anlib.redirect");
        if (server != null) {
            server.stop();
        }
    }

    /** Whether the device has the Play services app. */
    public static void installPlayServices() {
        final PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Runs the main looper until done holds (the workers answer from their own threads). */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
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

    /** The fragment on top of a drawer tab's stack (TabManagerFragment puts them in R.id.root). */
    public static TabFragment topFragment(FragmentActivity activity, String tabTag) {
        final Fragment manager = activity.getSupportFragmentManager().findFragmentByTag(tabTag);
        return (TabFragment) manager.getChildFragmentManager().findFragmentById(R.id.root);
    }
}
