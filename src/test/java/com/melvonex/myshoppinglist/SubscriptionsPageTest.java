/*
 * Checks the premium purchase screen against the billing classes, which read prices from
 * products.properties and purchases from TestStore. Each test walks from the start screen through
 * Settings and the remove-ads row to the page. It then checks prices and headings, the restore
 * button with and without a held purchase, and the page's links and close button.
 */
package com.melvonex.myshoppinglist;

import static com.melvonex.myshoppinglist.Screens.follow;
import static com.melvonex.myshoppinglist.Screens.openSettings;
import static com.melvonex.myshoppinglist.Screens.prefs;
import static com.melvonex.myshoppinglist.Screens.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.TestStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionsPageTest {

    /**
     * Start screen, then Settings, then the remove-ads row; follow casts the result to
     * SubscriptionsPage.
     */
    private static SubscriptionsPage open() {
        AppSettings settings = openSettings(startApp());
        settings.findViewById(R.id.removeads).performClick();
        return follow(settings);
    }

    private static String text(SubscriptionsPage page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @After
    public void emptyTheStore() {
        // BillingClient keeps held purchases in a static list that outlives a test, so each test
        // ends by emptying TestStore.
        TestStore.clear();
    }

    @Test
    public void pricesShowAndABillingFlowLeavesTheUserUnpaid() {
        SubscriptionsPage page = open();
        // The page's progress dialog is the latest one shown and is already hidden, since the
        // price query answered during setup.
        assertSame(page.progressDialog, ShadowDialog.getLatestDialog());
        assertFalse(page.progressDialog.isShowing());
        assertEquals(View.VISIBLE, page.hostRelativelayout.getVisibility());
        assertEquals("$9.99 / year", text(page, R.id.yearlyrate));
        assertEquals("$1.49 / month", text(page, R.id.monthlyrate));
        assertEquals("$19.99", text(page, R.id.onetimerate));
        assertEquals(page.getString(R.string.purchase_premium), text(page, R.id.purchase_heading));
        assertEquals(View.VISIBLE, page.findViewById(R.id.button_restore).getVisibility());

        // Both flows end as cancelled by the user, so nothing is stored and the page stays open.
        page.yearlycard.performClick();
        page.onetimecard.performClick();
        assertEquals(0, prefs().getInt("premiumuser", 0));
        assertFalse(page.isFinishing());
    }

    @Test
    public void premiumUserSeesTheCongratulationsAndNoRestore() {
        prefs().edit().putInt("premiumuser", 1).commit();
        SubscriptionsPage page = open();
        assertEquals(page.getString(R.string.congrats_premium), text(page, R.id.purchase_heading));
        assertEquals(View.GONE, page.findViewById(R.id.button_restore).getVisibility());
    }

    @Test
    public void restoreWithNoPurchaseMakesTheUserNonPremium() {
        SubscriptionsPage page = open();
        page.findViewById(R.id.button_restore).performClick();
        // The default of -1 shows that 0 was written, not merely missing.
        assertEquals(0, prefs().getInt("premiumuser", -1));
        assertEquals(page.getString(R.string.sub_no_records), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @SuppressWarnings("removal")
    public void restoreFindsAnInAppPurchaseAcknowledgesItAndRestartsTheApp() {
        // Held before opening, so that restore's query for in-app purchases finds this token.
        Purchase purchase = TestStore.hold(BillingClient.SkuType.INAPP, "token-1");
        SubscriptionsPage page = open();
        // triggerRebirth ends in System.exit(0): refusing it keeps the test's JVM alive.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            // Every other permission is allowed, so the test can still remove this manager in the
            // finally block.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            page.findViewById(R.id.button_restore).performClick();
        } finally {
            // Runs even if the refused exit escapes the click, so later tests get no security
            // manager.
            System.setSecurityManager(null);
        }
        assertEquals(1, prefs().getInt("premiumuser", 0));
        assertTrue(ShadowToast.showedToast(page.getString(R.string.sub_restored)));
        // Restore acknowledged the purchase by its token.
        assertTrue(purchase.isAcknowledged());
        Intent restart = shadowOf(page).getNextStartedActivity();
        // The restart goes back through StartActivity.
        assertEquals(StartActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void linksAndCloseButton() {
        SubscriptionsPage page = open();
        page.findViewById(R.id.managesubscriptionbtn).performClick();
        // Each link starts a view intent with its address as data.
        assertEquals("https://play.google.com/store/account/subscriptions", shadowOf(page).getNextStartedActivity().getDataString());
        page.findViewById(R.id.termsofuse).performClick();
        assertEquals("http://appmaker.example/terms.php", shadowOf(page).getNextStartedActivity().getDataString());
        page.findViewById(R.id.close_button).performClick();
        assertTrue(page.isFinishing());
    }
}
