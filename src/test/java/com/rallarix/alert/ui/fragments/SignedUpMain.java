/*
 * Base for screen tests: before each test it starts the backend server through TestSupport,
 * creates an account there, then builds and sets up MainActivity and keeps its private preference
 * file; after each test it stops the server. Subclasses show a fragment with open, which hands it
 * to the activity's content switch and then runs TestSupport.idle before returning it.
 */
package com.rallarix.alert.ui.fragments;

import static com.rallarix.alert.TestSupport.idle;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import com.rallarix.alert.CodeOneConstants;
import com.rallarix.alert.TestSupport;
import com.rallarix.alert.server.BackendServer;
import com.rallarix.alert.ui.MainActivity;
import com.rallarix.alert.util.RetrofitAdapter;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The server stand-in on a free port, an account just signed up on it, and the main screen. */
abstract class SignedUpMain {
    BackendServer server;
    ActivityController<MainActivity> controller;
    MainActivity main;
    SharedPreferences prefs;

    @Before
    public void signUp() throws Exception {
        server = TestSupport.startServer();
        // The account is created before the activity is built, so it already exists on the server
        // when MainActivity starts; the response is not checked.
        RetrofitAdapter.getRetroInterface(CodeOneConstants.MOBILE_SERVICE_BASE_URI).createUser(CodeOneConstants.getTimestamp(),
                CodeOneConstants.APPLICATION, "user@example.com", "secret", "user@example.com", "5555551234", "{}").execute();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Subclasses read this file to see what a screen stored after they acted on it.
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
}
