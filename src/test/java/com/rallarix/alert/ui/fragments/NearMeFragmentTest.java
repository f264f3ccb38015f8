package com.rallarix.alert.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ListView;

import com.rallarix.alert.CodeOneConstants;
import com.rallarix.alert.DeviceInfo;
import com.rallarix.alert.R;
import com.rallarix.alert.server.BackendServer;
import com.rallarix.alert.ui.MainActivity;
import com.rallarix.alert.util.FireForgetRequests;
import com.rallarix.alert.util.RetrofitAdapter;
import com.rallarix.alert.util.RetrofitInterface;
import com.rallarix.alert.util.WarningModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The warnings near a signed-in user's device, whose position and alert choices the app sent. */
@RunWith(RobolectricTestRunner.class)
public class NearMeFragmentTest {
    private BackendServer server;
    private MainActivity main;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer(0);
        CodeOneConstants.MOBILE_SERVICE_BASE_URI = CodeOneConstants.MOBILE_SERVICE_BASE_URI_STATE =
                "http://localhost:" + server.getPort() + "/api/";
        RetrofitInterface api = RetrofitAdapter.getRetroInterface(CodeOneConstants.MOBILE_SERVICE_BASE_URI);
        api.createUser(CodeOneConstants.getTimestamp(), CodeOneConstants.APPLICATION, "user@example.com", "secret",
                "user@example.com", "5555551234", "{}").execute();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        prefs = main.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(CodeOneConstants.SP_KEY_HAS_ACTIVE_LOGIN, true).putString("severe", "SV|TO|FF").commit();
        // Between downtown Los Angeles' tornado (aid 1001) and Pasadena's severe storm (aid 1002)
        FireForgetRequests.syncSettings(main);
        Location here = new Location("network");
        here.setLatitude(34.10);
        here.setLongitude(-118.195);
        new DeviceInfo(main).updateLocation(main, here, true);
        String device = "LAC-" + DeviceInfo.mUniqueId;
        await(() -> {
            try {
                WarningModel near = api.getMyWarnings1(CodeOneConstants.getTimestamp(), CodeOneConstants.APPLICATION, device, 0).execute().body();
                return near.data != null && near.data.warnings.size() == 2;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theListShowsTheWarningsNearTheDeviceNewestFirstAndRemembersTheHighestId() throws Exception {
        ListView list = openNearMe();

        assertEquals(2, list.getCount());
        assertEquals(1001, ((WarningModel.Warning) list.getItemAtPosition(0)).aid);
        // the next load asks only for warnings above it (#12 item 2)
        assertEquals(1002, prefs.getInt("lastWarningId", 0));
    }

    /** #12 item 3, and a later load, which brings no newer warning, keeps the rows shown. */
    @Test
    public void aRemovedRowStaysRemovedAfterLeavingTheScreen() throws Exception {
        ListView list = openNearMe();
        list.getChildAt(0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(1, list.getCount());

        main.switchContent(new HistoryFragment());
        list = openNearMe();

        assertEquals(1, list.getCount());
        assertEquals(1002, ((WarningModel.Warning) list.getItemAtPosition(0)).aid);
    }

    /** Opens the list as the drawer does and waits until the server's answer is shown. */
    private ListView openNearMe() throws Exception {
        main.switchContent(new NearMeFragment());
        idle();
        await(() -> (main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0);
        return ((NearMeFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame)).getListView();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
