package com.rallarix.alert.ui.fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.rallarix.alert.CodeOneConstants;
import com.rallarix.alert.DeviceInfo;
import com.rallarix.alert.server.BackendServer;
import com.rallarix.alert.ui.MainActivity;
import com.rallarix.alert.util.RetrofitAdapter;
import com.rallarix.alert.util.RetrofitInterface;
import com.rallarix.alert.util.WarningModel;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The server stand-in on a free port, an account just signed up on it, and the main screen. */
abstract class SignedUpMain {
    BackendServer server;
    RetrofitInterface api;
    ActivityController<MainActivity> controller;
    MainActivity main;
    SharedPreferences prefs;

    @Before
    public void signUp() throws Exception {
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
    public void stopServer() {
        server.stop();
    }

    /** Shows the screen in the content frame, as the drawer does. */
    <T extends Fragment> T open(T screen) {
        main.switchContent(screen);
        idle();
        return screen;
    }

    /** The device reports its position, as the location receivers make it do. */
    void sendPosition(double latitude, double longitude) {
        Location here = new Location("network");
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        new DeviceInfo(main).updateLocation(main, here, true);
    }

    /** The warnings the server finds near the device now. */
    List<WarningModel.Warning> near() {
        try {
            return api.getMyWarnings1(CodeOneConstants.getTimestamp(), CodeOneConstants.APPLICATION,
                    "LAC-" + DeviceInfo.mUniqueId, 0).execute().body().data.warnings;
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper until the server's answers have been handled. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
