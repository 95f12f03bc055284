/*
 * Each test starts a JDK HttpServer on a free local port and sets the "anlib.redirect" system
 * property so the app's API base maps to that server. The test then sets the status to answer with
 * and runs a GetLaunguagesRequest through the app's networker, expecting it to throw. The checks
 * cover the exception subtype, the response code it carries and its localized message. The hit
 * counter proves when no request reached the server. After each test the property is cleared and
 * the server stopped, so no redirect outlives its test.
 */
package com.nordavex.ptf.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.arellomobile.android.anlibsupport.network.InvalidCodeException;
import com.arellomobile.android.anlibsupport.network.NetworkException;
import com.arellomobile.android.anlibsupport.network.NoNetworkException;
import com.arellomobile.android.anlibsupport.network.ServerApiException;
import com.arellomobile.android.anlibsupport.network.TransportException;
import com.nordavex.ptf.R;
import com.nordavex.ptf.imobile.request.GetLaunguagesRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's networker turning failures of a real app request into the messages it shows, against a
 * local server that answers with the status a test sets (0: drop the connection unanswered).
 */
@RunWith(RobolectricTestRunner.class)
public class TaxFreeNetworkerTest {

    private HttpServer mServer;
    /**
     * Status the handler answers with, 0 by default. It is atomic because the handler runs on the
     * server's thread while the test sets the value.
     */
    private final AtomicInteger mStatus = new AtomicInteger();
    /**
     * Requests that reached the handler; noNetworkStopsBeforeConnecting expects zero.
     */
    private final AtomicInteger mHits = new AtomicInteger();
    private TaxFreeApp mApp;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the redirect; backlog 0
        // takes the system default.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            mHits.incrementAndGet();
            final int status = mStatus.get();
            // Status 0 closes the exchange before any headers are sent, so the client sees the
            // connection drop without a response.
            if (status == 0) {
                exchange.close();
                return;
            }
            // Every other status comes with a body that is not JSON, so even a 200 fails once the
            // response is parsed.
            final byte[] body = "not json".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        mServer.start();
        System.setProperty("anlib.redirect",
                "http://api.refundapp.example=http://127.0.0.1:" + mServer.getAddress().getPort());
        mApp = (TaxFreeApp) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        System.clearProperty("anlib.redirect");
        mServer.stop(0);
    }

    /**
     * Runs the request against the given status and returns the NetworkException it throws; a
     * request that succeeds fails the test, so the null return is never reached.
     */
    private NetworkException failure(int status) {
        mStatus.set(status);
        try {
            mApp.getNetworker().performRequest(new GetLaunguagesRequest());
        } catch (NetworkException e) {
            return e;
        }
        fail("the request did not fail");
        return null;
    }

    @Test
    public void notFoundTellsSoWithTheCode() {
        final NetworkException e = failure(404);
        assertEquals(404, ((InvalidCodeException) e).getResponseCode());
        // The message is the localized 404 text followed by the code in parentheses, giving
        // "<text> (404)".
        assertEquals(mApp.getString(R.string.error_network_404) + " (404)", e.getMessage());
    }

    @Test
    public void anotherCodeTellsOfAServerError() {
        final NetworkException e = failure(500);
        assertEquals(500, ((InvalidCodeException) e).getResponseCode());
        // 500 has no text of its own and gets the text for other response codes, still followed by
        // the code.
        assertEquals(mApp.getString(R.string.error_network_other_response_code) + " (500)", e.getMessage());
    }

    @Test
    public void anAnswerThatIsNoJsonIsAServerError() {
        final NetworkException e = failure(200);
        assertTrue(e instanceof ServerApiException);
        assertEquals(mApp.getString(R.string.error_network_server_error), e.getMessage());
    }

    @Test
    public void noNetworkStopsBeforeConnecting() {
        final ConnectivityManager manager = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network reported as disconnected Wi-Fi makes the networker refuse the
        // request.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        final NetworkException e = failure(200);
        assertTrue(e instanceof NoNetworkException);
        assertEquals(mApp.getString(R.string.error_network_not_connected), e.getMessage());
        // Zero hits shows the refusal comes before any connection is opened.
        assertEquals(0, mHits.get());
    }

    @Test
    public void aDroppedConnectionIsATransportFailure() {
        final NetworkException e = failure(0);
        assertTrue(e instanceof TransportException);
        assertEquals(mApp.getString(R.string.error_network_transport_exception), e.getMessage());
    }
}
