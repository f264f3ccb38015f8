package com.rallarix.alert.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarix.alert.AccountManager;
import com.rallarix.alert.CodeOneConstants;
import com.rallarix.alert.DeviceInfo;
import com.rallarix.alert.R;
import com.rallarix.alert.server.BackendServer;
import com.rallarix.alert.ui.MainActivity;
import com.rallarix.alert.ui.PushNotificationsDetail;
import com.rallarix.alert.util.RetrofitAdapter;
import com.rallarix.alert.util.RetrofitInterface;
import com.rallarix.alert.util.WarningModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

/** The push settings of MainActivity and a category's detail screen. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationFragmentTest {
    private BackendServer server;
    private RetrofitInterface api;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer(0);
        CodeOneConstants.MOBILE_SERVICE_BASE_URI = CodeOneConstants.MOBILE_SERVICE_BASE_URI_STATE =
                "http://localhost:" + server.getPort() + "/api/";
        api = RetrofitAdapter.getRetroInterface(CodeOneConstants.MOBILE_SERVICE_BASE_URI);
        api.createUser(CodeOneConstants.getTimestamp(), CodeOneConstants.APPLICATION, "user@example.com", "secret",
                "user@example.com", "5555551234", "{}").execute();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        prefs = main.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aCategorysCheckedWarningsAreCountedAndSentToTheServer() throws Exception {
        subscribe();
        Location pasadena = new Location("network");
        pasadena.setLatitude(34.15);
        pasadena.setLongitude(-118.14);
        new DeviceInfo(main).updateLocation(main, pasadena, true);
        ListView list = openPushSettings();
        assertEquals(8, list.getCount());
        assertEquals(main.getString(R.string.severe_weather_warning), text(list, 1, R.id.textViewTitle));
        assertEquals("0" + main.getString(R.string.warnings_selected_out_of) + "3", text(list, 1, R.id.textViewSnippet));

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PushNotificationsDetail.class.getName(), intent.getComponent().getClassName());
        ActivityController<PushNotificationsDetail> detail = Robolectric.buildActivity(PushNotificationsDetail.class, intent).setup();
        shadowOf(detail.get()).clickMenuItem(R.id.action_checkAll);
        detail.pause();
        controller.pause().resume();

        assertEquals(new HashSet<>(Arrays.asList("SV", "TO", "FF")), new HashSet<>(Arrays.asList(prefs.getString("severe", "").split("\\|"))));
        assertEquals("3" + main.getString(R.string.warnings_selected_out_of) + "3", text(list, 1, R.id.textViewSnippet));
        WarningModel near = null;
        for (int i = 0; i < 100 && (near == null || near.data == null || near.data.warnings.isEmpty()); i++) {
            Thread.sleep(50);
            near = api.getMyWarnings1(CodeOneConstants.getTimestamp(), CodeOneConstants.APPLICATION, "LAC-" + DeviceInfo.mUniqueId, 0).execute().body();
        }
        assertEquals(1002, near.data.warnings.get(0).aid);
    }

    @Test
    public void selectAllChecksEveryWarningOfEveryCategoryAndClearAllNone() {
        subscribe();
        ListView list = openPushSettings();

        shadowOf(main).clickMenuItem(R.id.action_checkAll);
        for (int i = 0; i < list.getCount(); i++) {
            String[] counts = text(list, i, R.id.textViewSnippet).split(main.getString(R.string.warnings_selected_out_of));
            assertEquals(counts[1], counts[0]);
        }
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ActivityController<PushNotificationsDetail> detail = Robolectric.buildActivity(PushNotificationsDetail.class,
                shadowOf(main).getNextStartedActivity()).setup();
        shadowOf(detail.get()).clickMenuItem(R.id.action_clearAll);
        detail.pause();
        controller.pause().resume();
        assertEquals("0" + main.getString(R.string.warnings_selected_out_of) + "3", text(list, 0, R.id.textViewSnippet));

        shadowOf(main).clickMenuItem(R.id.action_clearAll);
        for (int i = 0; i < list.getCount(); i++) {
            assertTrue(text(list, i, R.id.textViewSnippet).startsWith("0" + main.getString(R.string.warnings_selected_out_of)));
        }
    }

    /** #12 item 5 */
    @Test
    public void twoSwitchesLeaveOneListAndTheSignInFooterOpensOnATap() {
        prefs.edit().putBoolean(CodeOneConstants.SP_KEY_HAS_SKIPPED_LOGIN, true).commit();
        openPushSettings();
        ListView list = openPushSettings();
        assertEquals(1, lists(main.findViewById(R.id.content_frame)));

        assertEquals(2, list.getCount()); // the community category and the footer
        assertFalse(list.getAdapter().isEnabled(1));
        View footer = list.getAdapter().getView(1, null, list);
        footer.findViewById(R.id.topContent).performClick();
        assertEquals(View.VISIBLE, footer.findViewById(R.id.footer_sign_in_button).getVisibility());
        assertEquals(View.VISIBLE, footer.findViewById(R.id.footer_text_info).getVisibility());
        footer.findViewById(R.id.topContent).performClick();
        assertEquals(View.GONE, footer.findViewById(R.id.footer_sign_in_button).getVisibility());
        assertEquals(View.GONE, footer.findViewById(R.id.footer_text_info).getVisibility());
    }

    /** A signed-in user with a year's subscription. */
    private void subscribe() {
        long now = System.currentTimeMillis();
        prefs.edit().putBoolean(CodeOneConstants.SP_KEY_HAS_ACTIVE_LOGIN, true).putLong(CodeOneConstants.PURCHASE_TIME, now)
                .putLong(CodeOneConstants.PURCHASE_SUBSCRIPTION_EXPIRATION, now + 365 * 86400000L).commit();
        AccountManager.SubscriptionManager.setSubscribed(main, true);
    }

    /** Opens push settings as the drawer does. */
    private ListView openPushSettings() {
        main.switchContent(new PushNotificationFragment());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((PushNotificationFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame)).getListView();
    }

    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    private static int lists(View view) {
        int count = view instanceof ListView ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += lists(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }
}
