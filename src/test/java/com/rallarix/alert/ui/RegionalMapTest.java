/*
 * Runs the regional map as MainActivity hosts it inside a LocalActivityManagerFragment. Each test
 * starts the backend server and creates an account through the app's Retrofit interface. It then
 * marks the login active and stores the warning codes before building MainActivity and waiting on
 * the main looper until the hosted map shows its markers. Helpers fetch the GoogleMap from
 * whichever map activity is hosted and inspect its markers, polygons, overlays, started intents
 * and permission requests. The controller field is set by startMap and reused by tests that drive
 * the main screen's lifecycle afterwards.
 */
package com.rallarix.alert.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.rallarix.alert.AccountManager;
import com.rallarix.alert.CodeOneConstants;
import com.rallarix.alert.Host.LocalActivityManagerFragment;
import com.rallarix.alert.Host.MyMapFragment;
import com.rallarix.alert.R;
import com.rallarix.alert.TestSupport;
import com.rallarix.alert.server.BackendServer;
import com.rallarix.alert.ui.fragments.HistoryFragment;
import com.rallarix.alert.util.AerisMapping;
import com.rallarix.alert.util.CodeRED;
import com.rallarix.alert.util.Crypto;
import com.rallarix.alert.util.PersistentCookieJar;
import com.rallarix.alert.util.RetrofitAdapter;
import com.rallarix.alert.util.SetCookieCache;
import com.rallarix.alert.util.SharedPrefsCookiePersistor;
import com.rallarix.alert.util.WarningModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * The map screens as MainActivity hosts them, with a signed-in user's warnings from the server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionalMapTest {

    /**
     * A new server is started for every test and stopped in tearDown, so no test sees another's
     * requests.
     */
    private BackendServer server;
    private Context app;
    /**
     * Assigned in startMap; some tests pause, stop and restart it after startMap returns. A few
     * tests declare a local of the same name that hides it.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        // The server must be running before createUser, which execute() sends synchronously.
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // a new account is signed in: the session cookie stays in the app's cookie jar
        RetrofitAdapter.getRetroInterface(CodeOneConstants.MOBILE_SERVICE_BASE_URI).createUser(CodeOneConstants.getTimestamp(),
                CodeOneConstants.APPLICATION, "user@example.com", "secret", "user@example.com", "5555551234", "{}").execute();
        // The login flag and the pipe-separated warning codes under "severe" are written before
        // any screen is built, with commit() so they are on disk at once.
        app.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE).edit()
                .putBoolean(CodeOneConstants.SP_KEY_HAS_ACTIVE_LOGIN, true)
                .putString("severe", "SV|TO|FF").commit();
    }

    @After
    public void tearDown() {
        // Stopping here leaves the port free for the next test's setUp.
        server.stop();
    }

    @Test
    public void subscribersMapClustersTheWarningsAndZoomedInShowsEachWithItsArea() throws Exception {
        GoogleMap map = map(startMap(true));
        // At the starting camera all warnings fall into one cluster: its marker has no title and
        // no area is drawn yet.
        assertNull(map.getMarkers().get(0).getTitle());
        assertEquals(0, map.getPolygons().size());

        // After zooming in, the five separate markers each carry a title and a snippet. The
        // snippet is a two-digit month and day, a four-digit year, hh:mm and AM or PM.
        zoomIn(map);

        for (Marker marker : map.getMarkers()) {
            assertTrue(marker.getTitle().length() > 0);
            assertTrue(marker.getSnippet().matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d [AP]M"));
        }
        // Five markers but three polygons: only the warnings that come with an area get one.
        assertEquals(3, map.getPolygons().size());
    }

    @Test
    public void aClusterListsItsWarningsAndAnItemOpensIt() throws Exception {
        GoogleMap map = map(startMap(true));

        // Clicking the single cluster marker opens a dialog whose view is a list of the cluster's
        // five warnings.
        map.clickMarker(map.getMarkers().get(0));
        ListView list = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals(5, list.getCount());
        // Opening row 1 must start the detail screen with the GENERAL result type as an ordinal
        // and the same warning, compared by aid.
        list.performItemClick(null, 1, 1);

        Intent detail = nextStarted();
        assertEquals(WarningDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(CodeOneConstants.ResultType.GENERAL.ordinal(), detail.getIntExtra("type", -1));
        assertEquals(((WarningModel.Warning) list.getItemAtPosition(1)).aid, ((WarningModel.Warning) detail.getSerializableExtra("Warning")).aid);
    }

    @Test
    public void aMarkersInfoWindowOpensItsWarning() throws Exception {
        GoogleMap map = map(startMap(true));
        zoomIn(map);
        Marker marker = map.getMarkers().get(0);

        // A marker click shows its info window; clicking that window opens the warning, which is
        // matched here by title.
        map.clickMarker(marker);
        map.clickInfoWindow();

        Intent detail = nextStarted();
        assertEquals(WarningDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(marker.getTitle(), ((WarningModel.Warning) detail.getSerializableExtra("Warning")).phenomenaTitle);
    }

    @Test
    public void theLayerChosenInSettingsLiesOverTheMap() throws Exception {
        // Chosen in the default preferences before the screen is built, so the map starts with the
        // Radar layer.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("mapLayer", "Radar").commit();
        GoogleMap map = map(startMap(true));

        assertEquals(1, map.getTileOverlays().size());
        // The expected transparency is 1 − 200/255, about 0.216, compared within 1e-6.
        assertEquals(1 - 200 / 255f, map.getTileOverlays().get(0).getTransparency(), 1e-6);
        // The last hit recorded by the tracker must have the layer's name as its "&ea" value.
        List<Map<String, String>> hits = CodeRED.mGaTracker.getHits();
        assertEquals("Radar Layer", hits.get(hits.size() - 1).get("&ea"));
    }

    @Test
    public void aLostSessionIsRenewedWithTheStoredCredentialsAndTheUserStaysSignedIn() throws Exception {
        // the app still sends its session cookie, which the server no longer knows
        HttpUrl api = HttpUrl.get(CodeOneConstants.MOBILE_SERVICE_BASE_URI);
        // Max-Age 600 keeps the saved cookie unexpired for the whole test, so it is still sent
        // when the map loads.
        new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(app))
                .saveFromResponse(api, Arrays.asList(Cookie.parse(api, "session=lost; Max-Age=600; Path=/")));
        // The credentials are stored encrypted with CRYPTO_SEED under the username and password
        // keys.
        app.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE).edit()
                .putString(CodeOneConstants.PREFS_USERNAME, Crypto.encrypt(CodeOneConstants.CRYPTO_SEED, "user@example.com"))
                .putString(CodeOneConstants.PREFS_PASSWORD, Crypto.encrypt(CodeOneConstants.CRYPTO_SEED, "secret")).commit();

        startMap(true); // the server answers 401 first; the warnings come after the re-login

        assertTrue(AccountManager.isSignedIn(app));
    }

    @Test
    public void aNonSubscriberGetsTheGingerbreadMap() throws Exception {
        // startMap(false) marks the user unsubscribed before the main screen is built.
        Activity hosted = startMap(false);

        assertTrue(hosted instanceof RegionalMapActivityGingerbread);
    }

    @Test
    public void theZoomButtonsLocationGrantReachesTheMap() throws Exception {
        Activity hosted = startMap(true);
        // The hosted activity's parent is MainActivity, whose shadow records the permission
        // requests and takes the answers.
        ShadowActivity main = shadowOf(hosted.getParent());
        // Any request still pending from start-up is denied first, so the request checked next
        // comes from the zoom button.
        answerPermissions(main, PackageManager.PERMISSION_DENIED);

        hosted.findViewById(R.id.zoomToMyLocationButton).performClick();
        // The zoom button's request carries code 12.
        assertEquals(12, main.getLastRequestedPermission().requestCode);
        shadowOf((Application) app).grantPermissions(main.getLastRequestedPermission().requestedPermissions);
        // A grant recorded in the application alone does not turn my-location on; it switches on
        // only after MainActivity receives the granted answer.
        assertFalse(map(hosted).isMyLocationEnabled());
        answerPermissions(main, PackageManager.PERMISSION_GRANTED);

        assertTrue(map(hosted).isMyLocationEnabled());
    }

    @Test
    public void aLoadCancelledAsTheUserLeavesTheMapStartsAgainWhenTheUserReturns() throws Exception {
        // One pass as a subscriber and one as a non-subscriber covers both hosted map variants.
        for (boolean subscriber : new boolean[]{true, false}) {
            Activity hosted = startMap(subscriber);
            View status = hosted.findViewById(R.id.status_window);
            ArrayList<View> refresh = new ArrayList<>();
            // The refresh control is found by its visible text inside the status window.
            status.findViewsWithText(refresh, app.getString(R.string.status_refresh), View.FIND_VIEWS_WITH_TEXT);
            refresh.get(0).performClick();
            main.pause().stop(); // the user leaves while the warnings load
            // Idling while stopped lets the interrupted load finish or fail before the checks.
            idle();

            // Leaving in mid-load must neither sign the user out nor replace the hosted map
            // fragment.
            assertTrue(AccountManager.isSignedIn(app));
            assertTrue(content(main.get()) instanceof LocalActivityManagerFragment);
            // After the user returns, the status text must again start with the map title, which
            // shows that the load ran again.
            main.restart().resume();
            await(() -> shadowOf(status).innerText().startsWith(app.getString(R.string.main_title_regional_map)));
        }
    }

    @Test
    public void historyOpensTheMapOfTheDatesWarningsAndBackReturnsToTheSearch() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idle() lets the fragment transaction commit before the search button is looked up.
        main.switchContent(new HistoryFragment());
        idle();
        main.findViewById(R.id.searchHistoryButton).performClick();
        // hosted() returns null until the search has swapped in a hosted map, so this polls for
        // it.
        await(() -> hosted(main) != null);
        Activity hosted = hosted(main);

        assertTrue(hosted instanceof RegionalMapActivityGingerbread);
        // The six found warnings reach the hosted map through its intent; at the starting camera
        // they form one cluster.
        assertEquals(6, ((WarningModel) hosted.getIntent().getSerializableExtra("Warnings")).data.warnings.size());
        await(() -> map(hosted).getMarkers().size() == 1);

        // Back must pop the map and bring the history fragment back into the content frame.
        main.onBackPressed();
        idle();
        assertTrue(content(main) instanceof HistoryFragment);
    }

    @Test
    public void theHistoryMapDrawsItsWarningsOnTheMainThreadEachWithItsWholeArea() throws Exception {
        // the gas leak near Long Beach has an area of two parts; the other warning comes without an area
        WarningModel model = RetrofitAdapter.getRetroInterface(CodeOneConstants.MOBILE_SERVICE_BASE_URI_STATE)
                .getWarningDetails1(CodeOneConstants.getTimestamp(), CodeOneConstants.APPLICATION, "1004").execute().body();
        // Only area, centre and phenomena are copied into a NotedWarning, so the map's marker-id
        // call can be observed. An empty NotedWarning is placed first in the list.
        NotedWarning leak = new NotedWarning();
        leak.area = model.data.warnings.get(0).area;
        leak.centre = model.data.warnings.get(0).centre;
        leak.phenomena = model.data.warnings.get(0).phenomena;
        model.data.warnings = new ArrayList<>(Arrays.asList(new NotedWarning(), leak));
        Bundle args = new Bundle();
        args.putBoolean(CodeOneConstants.SP_KEY_LOAD_HISTORY, true);
        args.putSerializable("Warnings", model);
        MyMapFragment history = new MyMapFragment();
        history.setArguments(args);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchContent(history);
        idle();
        GoogleMap map = map(hosted(main));
        await(() -> map.getMarkers().size() == 1);
        // Zooming to level 10 near Long Beach brings the leak's area into view so its polygon is
        // drawn.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(33.77, -118.19), 10));
        await(() -> map.getPolygons().size() == 1);

        // The single polygon holds the points of both parts of the area, ten in all.
        assertEquals(10, map.getPolygons().get(0).getPoints().size());
        // The marker id must be set on the main thread, not on a clustering worker.
        assertEquals(Looper.getMainLooper().getThread(), NotedWarning.markedOn);
    }

    /** A warning that notes the thread on which the map gives it its marker id. */
    static class NotedWarning extends WarningModel.Warning {
        /**
         * Static and volatile so a write from any thread is seen by the test thread; with several
         * instances, the last call wins.
         */
        static volatile Thread markedOn;

        @Override
        public void setMarkerId(int markerId) {
            markedOn = Thread.currentThread();
            super.setMarkerId(markerId);
        }
    }

    /** Zooms in on central Los Angeles County, far enough that the markers part. */
    private static void zoomIn(GoogleMap map) throws Exception {
        // At zoom 9 over these coordinates the cluster splits, and the wait holds until all five
        // markers are on the map.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(34.2, -118.3), 9));
        await(() -> map.getMarkers().size() == 5);
    }

    /** Starts the main screen as the given user and waits until the hosted map shows its one cluster. */
    private Activity startMap(boolean subscriber) throws Exception {
        // Set before the main screen is built, so MainActivity hosts the map variant that matches
        // the subscription.
        AccountManager.SubscriptionManager.setSubscribed(app, subscriber);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        Activity hosted = hosted(main.get());
        // The map fills in asynchronously; one marker means the warnings arrived and were
        // clustered.
        await(() -> map(hosted).getMarkers().size() == 1);
        return hosted;
    }

    /** The user answers the pending permission request of the main screen, if there is one. */
    private static void answerPermissions(ShadowActivity main, int answer) {
        // Each permission request is recorded as an intent started for result. The loop drains the
        // queue and keeps only the newest one.
        ShadowActivity.IntentForResult pending = null;
        for (ShadowActivity.IntentForResult request; (request = main.getNextStartedActivityForResult()) != null; ) {
            pending = request;
        }
        if (pending != null) {
            String[] asked = pending.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            // Every asked permission gets the same answer, packed under the permission names and
            // results extras.
            int[] answers = new int[asked.length];
            Arrays.fill(answers, answer);
            main.receiveResult(pending.intent, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, answers));
        }
    }

    private static GoogleMap map(Activity hosted) {
        // The Gingerbread variant exposes its GoogleMap in a field; the other variant holds it in
        // its AerisMapping view.
        if (hosted instanceof RegionalMapActivityGingerbread) {
            return ((RegionalMapActivityGingerbread) hosted).googleMap;
        }
        return ((AerisMapping) hosted.findViewById(R.id.aeris_map_view)).getMap();
    }

    private static Activity hosted(MainActivity main) {
        // Null when content_frame holds any other fragment, which callers poll on through await.
        Fragment content = content(main);
        return content instanceof LocalActivityManagerFragment
                ? ((LocalActivityManagerFragment) content).getLocalActivityManager().getCurrentActivity() : null;
    }

    private static Fragment content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private Intent nextStarted() {
        // The application shadow is read because the start comes from an activity hosted inside
        // MainActivity.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void idle() {
        TestSupport.idle(600);
    }

    /** Runs the main looper while the server answers and the clustering threads work. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        TestSupport.await(done, 600);
    }
}
