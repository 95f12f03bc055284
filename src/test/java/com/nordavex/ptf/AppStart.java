/*
 * A single Robolectric test used as a launcher. It starts BackendServer and LoyaltyServer, points
 * anlib.redirect at both, starts the worker service and launches SplashActivity. It then advances
 * the clock past the splash delay and launches by hand the activity the splash asked for. That
 * window is drawn into a bitmap and written as a PNG in the build folder, and each visible
 * non-empty text is printed. Both servers are stopped in finally, whatever fails.
 */
package com.nordavex.ptf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordavex.ptf.activity.SplashActivity;
import com.nordavex.ptf.standin.BackendServer;
import com.nordavex.ptf.standin.LoyaltyServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (mvn -B -q test -Dtest=AppStart): the backend and loyalty stand-ins on loopback, SplashActivity
 * launched in Robolectric, the app's own flow (after 3 s the language list opens), then a PNG of the
 * screen in target/start.png and the texts on it printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        final BackendServer server = AppHost.startBackend();
        final LoyaltyServer loyalty = LoyaltyServer.start();
        // Replaces the value startBackend set, adding the loyalty host's pair after a comma so
        // both hosts are redirected.
        System.setProperty("anlib.redirect", server.redirectPairs() + "," + loyalty.redirectPair());
        try {
            System.out.println("Backend stand-in on " + server.baseUrl() + "; -Danlib.redirect=" + System.getProperty("anlib.redirect"));
            // Started after the redirect is set and before any activity is built.
            AppHost.startWorkerService();
            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            System.out.println("Started " + screen.getClass().getSimpleName());
            // Idling 3000 ms of looper time runs the splash's delayed start without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

            // The host starts what the app asked for.
            final Intent next = shadowOf(screen).getNextStartedActivity();
            // Robolectric records started activities but does not launch them, so the class is
            // read from the intent's component and built with that same intent.
            final Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class);
            screen = Robolectric.buildActivity(cls, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Started " + screen.getClass().getSimpleName());

            final View root = screen.getWindow().getDecorView();
            // Drawn at the decor view's laid-out size; the NATIVE graphics mode gives real pixels.
            final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bitmap));
            // In the build folder (target unless -Dbuild.dir says otherwise), beside test-classes.
            final File testClasses = new File(AppStart.class.getClassLoader()
                    .getResource("robolectric.properties").toURI()).getParentFile();
            // testClasses is the folder holding robolectric.properties, and its parent is the
            // build folder the PNG goes to.
            final File png = new File(testClasses.getParentFile(), "start.png");
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved to " + png.getPath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
            System.out.println("Texts on screen:");
            printTexts(root);
        } finally {
            // The servers are stopped in reverse of their start; stopBackend also clears
            // anlib.redirect.
            loyalty.stop();
            AppHost.stopBackend(server);
        }
    }

    private static void printTexts(View view) {
        // A view that is not visible hides its whole subtree, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView is printed, indented two spaces, only when its text is non-empty.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
