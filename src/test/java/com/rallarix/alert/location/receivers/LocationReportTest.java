package com.rallarix.alert.location.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.rallarix.alert.CodeOneConstants;
import com.rallarix.alert.DeviceInfo;
import com.rallarix.alert.TestSupport;
import com.rallarix.alert.server.BackendServer;
import com.rallarix.alert.ui.MainActivity;
import com.rallarix.alert.util.RetrofitAdapter;
import com.rallarix.alert.util.RetrofitInterface;
import com.rallarix.alert.util.WarningModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationReportTest {
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void locationUpdateBecomesTheDevicesPositionAndItsNearMeWarnings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String ts = CodeOneConstants.getTimestamp(), appCode = CodeOneConstants.APPLICATION;
        String device = "LAC-" + DeviceInfo.getUuid(app);
        // A logged-in account whose device chose tornado, severe and flash flood warnings
        RetrofitInterface api = RetrofitAdapter.getRetroInterface(CodeOneConstants.MOBILE_SERVICE_BASE_URI);
        api.createUser(ts, appCode, "rider", "secret", "rider@example.com", "5550100", "{}").execute();
        app.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE).edit()
                .putBoolean(CodeOneConstants.SP_KEY_HAS_ACTIVE_LOGIN, true).commit();
        api.updateDeviceAlerts1(ts, appCode, device, "LAC", "TO|SV|FF").execute();

        // The location updates the app asks for reach its receivers
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity.setupGoogleAPIClient(app, false);
        Location pasadena = new Location(LocationManager.NETWORK_PROVIDER);
        pasadena.setLatitude(34.15);
        pasadena.setLongitude(-118.14);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(pasadena);
        shadowOf(Looper.getMainLooper()).idle();

        WarningModel near = null;
        for (int i = 0; i < 100 && (near == null || near.code != CodeOneConstants.SUCCESS); i++) {
            Thread.sleep(50);
            near = api.getMyWarnings1(ts, appCode, device, 0).execute().body();
        }
        assertEquals(CodeOneConstants.SUCCESS, near.code);
        assertEquals(1, near.data.warnings.size());
        assertEquals("LAC-1002", near.data.warnings.get(0).id);
    }
}
