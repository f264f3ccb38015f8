/*
 * Walks a subscription purchase from StartUpActivity through SubscriptionActivity to
 * PurchaseSubscriptionActivity against the local BackendServer, with InAppBillingService's static
 * paid flag deciding whether the purchase succeeds. buySubscription drives the three activities
 * and keeps the subscription activity, the buy intent and the purchase activity in fields;
 * handBackTheResult then delivers the purchase's result to the subscription activity, so it must
 * follow buySubscription. Tests check the stored purchase keys, the server's record, toasts and
 * the next screen. The paid flag is static, so it is cleared after every test along with the
 * server.
 */
package com.rallarix.alert.billing;

import static com.rallarix.alert.TestSupport.await;
import static com.rallarix.alert.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.android.vending.billing.InAppBillingService;
import com.rallarix.alert.AccountManager;
import com.rallarix.alert.CodeOneConstants;
import com.rallarix.alert.DeviceInfo;
import com.rallarix.alert.R;
import com.rallarix.alert.TestSupport;
import com.rallarix.alert.server.BackendServer;
import com.rallarix.alert.ui.PreferencesActivity;
import com.rallarix.alert.ui.SubscriptionActivity;
import com.rallarix.alert.ui.Tutorial;
import com.rallarix.alert.util.RetrofitAdapter;
import com.rallarix.alert.util.RetrofitInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PurchaseFlowTest {
    /**
     * Computed once when the class loads and reused for every direct API call.
     */
    private static final String T = CodeOneConstants.getTimestamp();
    private static final String APP = CodeOneConstants.APPLICATION;

    private BackendServer server;
    private Context app;
    private SharedPreferences prefs;
    private SubscriptionActivity subscription;
    private Intent buy;
    private PurchaseSubscriptionActivity purchase;

    @Before
    public void setUp() throws Exception {
        // Also points the app's account and state base URIs at this server's port.
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        // Clears the static paid flag so the next test starts unpaid.
        InAppBillingService.setPaid(false);
        server.stop();
    }

    @Test
    public void unpaidPurchaseFailsAndStoresNothing() {
        // Without the paid flag the purchase fails: a failure toast, the subscription screen
        // closes, and none of the purchase keys are written.
        buySubscription();
        handBackTheResult();

        assertEquals(app.getString(R.string.error_purchase_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(subscription.isFinishing());
        assertFalse(prefs.getBoolean(CodeOneConstants.PURCHASE_SUCCESS, false));
        assertFalse(prefs.contains(CodeOneConstants.PURCHASE_TIME));
        assertFalse(prefs.contains(CodeOneConstants.PURCHASE_SUBSCRIPTION_EXPIRATION));
    }

    @Test
    public void paidPurchaseStoresTheSubscriptionForAYearAndTheServerHoldsIt() throws Exception {
        RetrofitInterface account = RetrofitAdapter.getRetroInterface(CodeOneConstants.MOBILE_SERVICE_BASE_URI);
        // Code 200 shows the account was created on the server before the app is marked signed in
        // locally.
        assertEquals(200, account.createUser(T, APP, "ann@example.com", "secret", "ann@example.com", "5550100", "{}")
                .execute().body().code);
        AccountManager.setSignedIn(app, true);
        InAppBillingService.setPaid(true);
        // Lower bound for the stored purchase time checked below.
        long before = System.currentTimeMillis();

        buySubscription();

        assertTrue(prefs.getBoolean(CodeOneConstants.PURCHASE_SUCCESS, false));
        long purchased = prefs.getLong(CodeOneConstants.PURCHASE_TIME, 0);
        assertTrue(purchased >= before && purchased <= System.currentTimeMillis());
        // Expected expiry is the purchase time plus one calendar year in the local time zone.
        Calendar yearOn = Calendar.getInstance();
        yearOn.setTimeInMillis(purchased);
        yearOn.add(Calendar.YEAR, 1);
        assertEquals(yearOn.getTimeInMillis(), prefs.getLong(CodeOneConstants.PURCHASE_SUBSCRIPTION_EXPIRATION, 0));
        DeviceInfo.mSubscriptionExpiration = null; // a cache that lives as long as the process
        // Both sides are divided by 60000 so the cached expiry is compared to the minute.
        assertEquals(yearOn.getTimeInMillis() / 60000, new DeviceInfo(app).getSubscriptionExpiration().getTime() / 60000);
        String orderId = AccountManager.SubscriptionManager.getSubscriptionOrderId(app);
        assertFalse(orderId.isEmpty());
        // The server is told of the purchase asynchronously, so the test waits for that flag
        // before asking the server for its order id.
        await(() -> AccountManager.SubscriptionManager.isServerAwareOfPurchase(app));
        assertEquals(orderId, account.checkSubscription(T, APP).execute().body().data.orderId);

        handBackTheResult();
        assertEquals(app.getString(R.string.weather_subscription_purchased), ShadowToast.getTextOfLatestToast());
        // The Tutorial start happens after the result is handled, so the test waits for it to be
        // recorded.
        await(() -> shadowOf(subscription).peekNextStartedActivity() != null);
        assertEquals(Tutorial.class.getName(), shadowOf(subscription).getNextStartedActivity().getComponent().getClassName());
        // the server's expiry (its date, at midnight) replaced the local one
        long expiry = prefs.getLong(CodeOneConstants.PURCHASE_SUBSCRIPTION_EXPIRATION, 0);
        // The server's value may differ by up to a day from the local one, since it is its date at
        // midnight.
        assertTrue(Math.abs(expiry - yearOn.getTimeInMillis()) < Duration.ofDays(1).toMillis());
        assertTrue(AccountManager.SubscriptionManager.isSubscriptionValid(app));
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        // A settings screen built with this subscription includes the mapLayer preference.
        assertNotNull(settings.findPreference("mapLayer"));
    }

    @Test
    public void aFailedSubscriptionCheckShowsItsMessage() throws Exception {
        AccountManager.setSignedIn(app, true); // but the server holds no session: its checks answer 401
        InAppBillingService.setPaid(true);

        buySubscription();
        handBackTheResult();

        // loginIssueLayout is a static view of SubscriptionActivity; the test waits until the
        // failed check makes it visible.
        await(() -> SubscriptionActivity.loginIssueLayout.getVisibility() == View.VISIBLE);
    }

    @Test
    public void settingsConsumeAnOwnedPurchaseWhoseSubscriptionIsNotValid() {
        InAppBillingService.setPaid(true);
        // The purchase is owned at the billing service, but no valid subscription is stored
        // locally or on the server.
        InAppBillingService.buy(app.getPackageName(), Subscription.SKU);

        Robolectric.buildActivity(PreferencesActivity.class).setup();
        idle();

        // Opening settings consumed that owned purchase, leaving the service's list empty.
        assertTrue(InAppBillingService.getPurchases(app.getPackageName()).isEmpty());
    }

    /** StartUpActivity → SubscriptionActivity → PurchaseSubscriptionActivity, until the purchase has finished. */
    private void buySubscription() {
        // setup runs StartUpActivity, whose started activity is only recorded by Robolectric, so
        // each next screen is built by hand from the recorded intent.
        StartUpActivity startUp = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        Intent next = shadowOf(startUp).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), next.getComponent().getClassName());
        subscription = Robolectric.buildActivity(SubscriptionActivity.class, next).setup().get();
        buy = shadowOf(subscription).getNextStartedActivity();
        assertEquals(PurchaseSubscriptionActivity.class.getName(), buy.getComponent().getClassName());
        purchase = Robolectric.buildActivity(PurchaseSubscriptionActivity.class, buy).setup().get();
        // Idling lets the billing flow finish so the purchase activity has set its result and is
        // finishing.
        idle();
        assertTrue(purchase.isFinishing());
    }

    /**
     * Passes the purchase activity's result code and intent to the subscription activity as the
     * framework would on return.
     */
    private void handBackTheResult() {
        shadowOf(subscription).receiveResult(buy, shadowOf(purchase).getResultCode(),
                shadowOf(purchase).getResultIntent());
        idle();
    }
}
