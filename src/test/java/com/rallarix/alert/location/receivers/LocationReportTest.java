/*
 * Checks how a device's location report reaches the server, first through the app's
 * location-update receivers up to its near-me warnings, then through DeviceInfo.updateLocation
 * against a state API that rejects every update. The BackendServer runs for each test; the extra
 * state server exists only in the second test and is stopped only when it was created.
 */
package com.rallarix.alert.location.receivers;

import static com.rallarix.alert.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.rallarix.alert.CodeOneConstants;
import com.rallarix.alert.DeviceInfo;
import com.rallarix.alert.TestSupport;
import com.rallarix.alert.server.BackendServer;
import com.rallarix.alert.ui.MainActivity;
import com.rallarix.alert.util.Crypto;
import com.rallarix.alert.util.RetrofitAdapter;
import com.rallarix.alert.util.RetrofitInterface;
import com.rallarix.alert.util.WarningModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LocationReportTest {
    private BackendServer server;
    /**
     * A second HTTP server used only by the rejection test, hence the null check before stopping
     * it.
     */
    private HttpServer state;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
        if (state != null) {
            state.stop(0);
        }
    }

    @Test
    public void locationUpdateBecomesTheDevicesPositionAndItsNearMeWarnings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String ts = CodeOneConstants.getTimestamp(), appCode = CodeOneConstants.APPLICATION;
        // The device id the app reports is LAC- followed by its uuid, so the same id is used to
        // query the server.
        String device = "LAC-" + DeviceInfo.getUuid(app);
        // A logged-in account whose device chose tornado, severe and flash flood warnings
        RetrofitInterface api = RetrofitAdapter.getRetroInterface(CodeOneConstants.MOBILE_SERVICE_BASE_URI);
        api.createUser(ts, appCode, "rider", "secret", "rider@example.com", "5550100", "{}").execute();
        app.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE).edit()
                .putBoolean(CodeOneConstants.SP_KEY_HAS_ACTIVE_LOGIN, true).commit();
        // Subscribes this device to the pipe-separated phenomena TO, SV and FF.
        api.updateDeviceAlerts1(ts, appCode, device, "LAC", "TO|SV|FF").execute();

        // The location updates the app asks for reach its receivers
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Registers the app's location updates, which needs the fine-location permission granted
        // just before.
        MainActivity.setupGoogleAPIClient(app, false);
        Location pasadena = new Location(LocationManager.NETWORK_PROVIDER);
        pasadena.setLatitude(34.15);
        pasadena.setLongitude(-118.14);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(pasadena);
        // Idling delivers the simulated location to the registered receivers.
        shadowOf(Looper.getMainLooper()).idle();

        WarningModel near = null;
        // The report is sent off the main thread, so the server is polled up to 100 times at 50 ms
        // intervals until it answers SUCCESS.
        for (int i = 0; i < 100 && (near == null || near.code != CodeOneConstants.SUCCESS); i++) {
            Thread.sleep(50);
            near = api.getMyWarnings1(ts, appCode, device, 0).execute().body();
        }
        assertEquals(CodeOneConstants.SUCCESS, near.code);
        // Near Pasadena, with these three phenomena chosen, exactly one warning is found:
        // LAC-1002.
        assertEquals(1, near.data.warnings.size());
        assertEquals("LAC-1002", near.data.warnings.get(0).id);
    }

    @Test
    public void aRejectedUpdateLogsInAgainOnceAndALoginWithNoAnswerKeepsTheUserSignedIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RetrofitAdapter.getRetroInterface(CodeOneConstants.MOBILE_SERVICE_BASE_URI).createUser(CodeOneConstants.getTimestamp(),
                CodeOneConstants.APPLICATION, "rider", "secret", "rider@example.com", "5550100", "{}").execute();
        SharedPreferences prefs = app.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(CodeOneConstants.SP_KEY_HAS_ACTIVE_LOGIN, true)
                .putString(CodeOneConstants.PREFS_USERNAME, Crypto.encrypt(CodeOneConstants.CRYPTO_SEED, "rider"))
                .putString(CodeOneConstants.PREFS_PASSWORD, Crypto.encrypt(CodeOneConstants.CRYPTO_SEED, "secret")).commit();
        // A state API that rejects every device update
        AtomicInteger updates = new AtomicInteger();
        // Loopback address on port 0 so the system picks a free port; backlog 0 leaves the system
        // default.
        state = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        state.createContext("/", exchange -> {
            updates.incrementAndGet();
            // Counts each request and answers 503 with no body.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        state.start();
        // Only the state URI points here; the login still goes to the BackendServer set up before
        // the test.
        CodeOneConstants.MOBILE_SERVICE_BASE_URI_STATE = "http://localhost:" + state.getAddress().getPort() + "/api/";
        // No Context constructor has run yet
        Field context = DeviceInfo.class.getDeclaredField("mContext");
        context.setAccessible(true);
        // Clears DeviceInfo's static mContext so the no-argument constructor below runs with no
        // context set.
        context.set(null, null);

        new DeviceInfo().updateLocation(app, null, true);
        await(() -> updates.get() >= 2); // the update, then its retry after the login
        // Keeps the looper running about 1.5 s more so that any further retry would show up in the
        // count.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            TestSupport.idle();
        }
        // Exactly two requests: the rejected update is retried once after the login and not again.
        assertEquals(2, updates.get());

        // The login server gives no answer
        try (ServerSocket closed = new ServerSocket(0)) {
            CodeOneConstants.MOBILE_SERVICE_BASE_URI = "http://localhost:" + closed.getLocalPort() + "/api/";
        }
        new DeviceInfo(app).updateLocation(app, null, true);
        await(() -> updates.get() == 4); // the update, then the non-login one
        // A login that fails to connect leaves the active-login flag set.
        assertTrue(prefs.getBoolean(CodeOneConstants.SP_KEY_HAS_ACTIVE_LOGIN, false));
    }
}
