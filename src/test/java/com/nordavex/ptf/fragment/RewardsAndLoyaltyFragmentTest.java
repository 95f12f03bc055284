/*
 * Exercises the Rewards screens against a LoyaltyServer started per test. It covers device
 * registration on first visit, paged merchant loading with its progress row and retry, a
 * merchant's coupons and redeeming them, and the dialogs for a refused registration and a refused
 * redeem. startLoyalty must run first: it keeps the server for stopLoyalty and routes requests to
 * it through the anlib.redirect property. openRewards builds a fresh activity into mMain, which
 * openMerchant and the later assertions read.
 */
package com.nordavex.ptf.fragment;

import android.app.AlertDialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordavex.ptf.AppHost;
import com.nordavex.ptf.R;
import com.nordavex.ptf.activity.MainTabsActivity;
import com.nordavex.ptf.bopzy.dto.Merchant;
import com.nordavex.ptf.bopzy.request.BopzyBaseRequest;
import com.nordavex.ptf.bopzy.request.RedeemCouponRequest;
import com.nordavex.ptf.standin.LoyaltyServer;
import com.nordavex.ptf.tablib.TabFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home > Rewards against the loyalty stand-in: merchants (J20, N9), a merchant's coupons (J21),
 * redeeming one (J22), and the error paths the screens handle.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardsAndLoyaltyFragmentTest {

    /**
     * Holds the JSON file written by the no-merchants test, and is emptied after each test.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Rule
    public final AppHost.Backend mBackend = new AppHost.Backend();

    /**
     * Set by startLoyalty. It stays null when a test starts no server, which stopLoyalty checks.
     */
    private LoyaltyServer mLoyalty;
    private MainTabsActivity mMain;

    @Before
    public void installPlayServices() {
        AppHost.installPlayServices();
    }

    @After
    public void stopLoyalty() {
        if (mLoyalty != null) {
            mLoyalty.stop();
        }
    }

    @Test
    public void theFirstVisitRegistersTheDeviceAndPagesTheMerchants() throws Exception {
        startLoyalty(LoyaltyServer.start());
        assertFalse(BopzyBaseRequest.hasDeviceToken(RuntimeEnvironment.getApplication()));
        // There is no device token before the visit and there is one once merchants arrive, so
        // opening Rewards registers the device.
        final ListView list = openRewards();
        AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertTrue(BopzyBaseRequest.hasDeviceToken(RuntimeEnvironment.getApplication()));
        // 31 rows: 30 merchants plus the progress row at position 30.
        assertEquals(31, list.getAdapter().getCount());
        assertEquals("Amber Boutique", PlacesHost.rowText(list, 0, R.id.text_name));
        assertEquals("W1D 3QF, GB, London, 3 High Street", PlacesHost.rowText(list, 0, R.id.text_address));

        // Reaching the progress row at the end, which cannot be tapped, asks for the next page, which follows the first;
        // the list stays where it was scrolled to.
        assertFalse(list.getAdapter().isEnabled(30));
        // Selecting the disabled progress row brings it on screen and requests the next page. Ten
        // more merchants arrive, making 40 rows, with no progress row left since row 39 is a
        // merchant.
        list.setSelection(30);
        AppHost.idleUntil(() -> list.getAdapter().getCount() == 40);
        shadowOf(Looper.getMainLooper()).idle();
        // The first visible row stays past 0, so the list was not scrolled back to the top, and
        // row 0 is still the first merchant.
        assertTrue(list.getFirstVisiblePosition() > 0);
        assertEquals("Amber Boutique", PlacesHost.rowText(list, 0, R.id.text_name));
        assertEquals("Fern Garden Centre", PlacesHost.rowText(list, 30, R.id.text_name));
        assertEquals("Opal Eyewear", PlacesHost.rowText(list, 39, R.id.text_name));
    }

    @Test
    public void aFailedPageKeepsTheMerchantsShownAndRetryAsksForThatPage() throws Exception {
        startLoyalty(LoyaltyServer.start());
        final ListView list = openRewards();
        AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        final String pairs = System.getProperty("anlib.redirect");
        // Swaps the trailing digits after the last colon of the loyalty pair for 1, so the next
        // page request fails, as the retry dialog awaited next shows. The original value is kept
        // in pairs.
        System.setProperty("anlib.redirect", pairs.replace(mLoyalty.redirectPair(), mLoyalty.redirectPair().replaceFirst(":\\d+$", ":1")));
        list.setSelection(30);
        final AlertDialog retry = AppHost.awaitDialog(ShadowDialog.getLatestDialog());
        // The failed page leaves the 31 rows as they were.
        assertEquals(31, list.getAdapter().getCount());

        // The redirect is restored before the retry, so the retry loads the second page after the
        // first.
        System.setProperty("anlib.redirect", pairs);
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> list.getAdapter().getCount() == 40);
        assertEquals("Amber Boutique", PlacesHost.rowText(list, 0, R.id.text_name));
        assertEquals("Fern Garden Centre", PlacesHost.rowText(list, 30, R.id.text_name));
    }

    @Test
    public void aMerchantShowsItsCouponsAndBackLeavesTheMerchantsPaged() throws Exception {
        startLoyalty(LoyaltyServer.start());
        final ListView coupons = openMerchant(2);
        assertEquals("CANAL BOOKS", mMain.getSupportActionBar().getTitle().toString());
        // ListView counts its header in the adapter, so the 3 rows are the header and two coupons,
        // with coupons starting at row 1.
        assertEquals(1, coupons.getHeaderViewsCount());
        assertEquals(3, coupons.getAdapter().getCount());
        assertEquals("SECOND ITEM HALF PRICE", PlacesHost.rowText(coupons, 1, R.id.text_coupon));
        assertEquals("FREE COFFEE WITH ANY ORDER", PlacesHost.rowText(coupons, 2, R.id.text_coupon));
        // The logo is in the header row at position 0, built straight from the adapter.
        final ImageView logo = (ImageView) coupons.getAdapter().getView(0, null, coupons).findViewById(R.id.image_logo);
        AppHost.idleUntil(() -> logo.getDrawable() != null);

        // Back on the merchants, the progress row still offers the next page.
        mMain.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView merchants = (ListView) AppHost.topFragment(mMain, "tagTabHome").getView().findViewById(R.id.list_stores);
        AppHost.idleUntil(() -> merchants.getAdapter() != null);
        // Still 31: the first page plus its progress row, which still offers the next page.
        assertEquals(31, merchants.getAdapter().getCount());
    }

    @Test
    public void aRedeemedCouponLeavesTheListAndCannotBeRedeemedAgain() throws Exception {
        startLoyalty(LoyaltyServer.start());
        final ListView coupons = openMerchant(3);
        // The header plus three coupons.
        assertEquals(4, coupons.getAdapter().getCount());

        redeem(coupons, 1);
        // Redeeming row 1 removes it, and the coupon that was at row 2 moves up.
        AppHost.idleUntil(() -> coupons.getAdapter().getCount() == 3);
        assertEquals("15% OFF FULL-PRICE ITEMS", PlacesHost.rowText(coupons, 1, R.id.text_coupon));

        // The list on screen still offers a coupon that this device has meanwhile redeemed elsewhere.
        final RedeemCouponRequest elsewhere = new RedeemCouponRequest("C105");
        elsewhere.setContext(RuntimeEnvironment.getApplication());
        elsewhere.performRequest();
        final AlertDialog confirm = redeem(coupons, 1);
        // The dialog after the confirm carries the server's refusal, and the list keeps its three
        // rows.
        final AlertDialog retry = AppHost.awaitDialog(confirm);
        assertEquals("This coupon has already been redeemed on this device.", shadowOf(retry).getMessage().toString());
        assertEquals(3, coupons.getAdapter().getCount());
    }

    @Test
    public void aRefusedRegistrationOffersRetryWithTheServiceMessage() throws Exception {
        startLoyalty(LoyaltyServer.start());
        // Set before Rewards opens, so registration runs with this ANDROID_ID and is refused. No
        // token is saved and the list gets no adapter.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "blocked-device-0001");
        final ListView list = openRewards();
        final AlertDialog retry = AppHost.awaitDialog(null);
        assertEquals("This device may not join the loyalty programme.", shadowOf(retry).getMessage().toString());
        assertFalse(BopzyBaseRequest.hasDeviceToken(RuntimeEnvironment.getApplication()));
        assertNull(list.getAdapter());
    }

    @Test
    public void noMerchantsShowsNoInformation() throws Exception {
        final File data = mFolder.newFile("no-merchants.json");
        // An empty merchants array gives a single row, a TextView with the no-information text,
        // and no progress row.
        Files.write(data.toPath(), "{\"merchants\": []}".getBytes("UTF-8"));
        startLoyalty(LoyaltyServer.start(data));
        final ListView list = openRewards();
        AppHost.idleUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("No information found", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
    }

    private void startLoyalty(LoyaltyServer server) {
        mLoyalty = server;
        // Joins the backend's pairs and the loyalty server's pair with a comma. Tests that change
        // the property later restore this value.
        System.setProperty("anlib.redirect", mBackend.server().redirectPairs() + "," + server.redirectPair());
    }

    /** Home > Rewards; the merchant list of the screen it opens. */
    private ListView openRewards() {
        mMain = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
        // Grid position 5 opens Rewards, as the instanceof check that follows confirms.
        shadowOf((GridView) mMain.findViewById(R.id.grid_menu)).performItemClick(5);
        shadowOf(Looper.getMainLooper()).idle();
        final TabFragment top = AppHost.topFragment(mMain, "tagTabHome");
        assertTrue(top instanceof RewardsAndLoyaltyFragment);
        return (ListView) top.getView().findViewById(R.id.list_stores);
    }

    /** Rewards > the merchant in the given row; its coupon list, once loaded. */
    private ListView openMerchant(int position) throws Exception {
        final ListView merchants = openRewards();
        AppHost.idleUntil(() -> merchants.getAdapter() != null && merchants.getAdapter().getCount() > 0);
        final Merchant merchant = (Merchant) merchants.getAdapter().getItem(position);
        // Clicks with no row view and the merchant's id as the item id.
        merchants.performItemClick(null, position, merchant.getId());
        shadowOf(Looper.getMainLooper()).idle();
        final TabFragment top = AppHost.topFragment(mMain, "tagTabHome");
        assertTrue(top instanceof MerchantCouponsFragment);
        final ListView coupons = (ListView) top.getView().findViewById(R.id.list_coupons);
        AppHost.idleUntil(() -> coupons.getAdapter() != null);
        return coupons;
    }

    /** Taps a coupon row and confirms the redeem dialog, which it returns. */
    private AlertDialog redeem(ListView coupons, int position) throws Exception {
        // The row is built from the adapter rather than taken from the ListView's children, then
        // clicked with id 0.
        final View row = coupons.getAdapter().getView(position, null, coupons);
        coupons.performItemClick(row, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog must be titled Redeem coupon, and its positive button sends the
        // redeem.
        final AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Redeem coupon", shadowOf(confirm).getTitle().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return confirm;
    }
}
