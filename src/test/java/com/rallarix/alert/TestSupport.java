package com.rallarix.alert;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.os.Looper;

import com.rallarix.alert.server.BackendServer;
import com.rallarix.alert.util.RetrofitAdapter;
import com.rallarix.alert.util.WarningModel;

import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests against the server stand-in share: its start, the main looper's runs, the device's warnings. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the server stand-in on a free port, where the app's account and state calls then go. */
    public static BackendServer startServer() throws IOException {
        BackendServer server = new BackendServer(0);
        CodeOneConstants.MOBILE_SERVICE_BASE_URI = CodeOneConstants.MOBILE_SERVICE_BASE_URI_STATE =
                "http://localhost:" + server.getPort() + "/api/";
        return server;
    }

    public static void idle() {
        idle(100);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the server's answers have been handled. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        await(done, 100);
    }

    /** The same, running the main looper on by the given time between looks. */
    public static void await(BooleanSupplier done, long idleMillis) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(idleMillis);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The device reports its position, as the location receivers make it do. */
    public static void sendPosition(Activity activity, double latitude, double longitude) {
        Location here = new Location("network");
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        new DeviceInfo(activity).updateLocation(activity, here, true);
    }

    /** The warnings the server finds near the device now. */
    public static List<WarningModel.Warning> near() {
        try {
            return RetrofitAdapter.getRetroInterface(CodeOneConstants.MOBILE_SERVICE_BASE_URI).getMyWarnings1(CodeOneConstants.getTimestamp(),
                    CodeOneConstants.APPLICATION, "LAC-" + DeviceInfo.mUniqueId, 0).execute().body().data.warnings;
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }
}
