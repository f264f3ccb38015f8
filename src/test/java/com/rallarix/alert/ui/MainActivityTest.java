/*
 * Exercises MainActivity's start-up routes, drawer, sign-in, alert subscriptions, notification
 * intents and map permission answer under Robolectric, against a server started before each test
 * and stopped after it. Preference flags written before start decide what MainActivity shows.
 * start builds and idles the activity, content reads the content frame's fragment, started drains
 * the launched intents, and tapDrawerItem clicks a visible drawer row by its label. Server-backed
 * checks poll with await, because replies arrive off the main thread.
 */
package com.rallarix.alert.ui;

import static com.rallarix.alert.TestSupport.await;
import static com.rallarix.alert.TestSupport.idle;
import static com.rallarix.alert.TestSupport.near;
import static com.rallarix.alert.TestSupport.sendPosition;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.rallarix.alert.CodeOneConstants;
import com.rallarix.alert.ErrorManager;
import com.rallarix.alert.Faq;
import com.rallarix.alert.Host.MyMapFragment;
import com.rallarix.alert.R;
import com.rallarix.alert.SplashScreen;
import com.rallarix.alert.TestSupport;
import com.rallarix.alert.billing.StartUpActivity;
import com.rallarix.alert.server.BackendServer;
import com.rallarix.alert.ui.fragments.HistoryFragment;
import com.rallarix.alert.ui.fragments.LoginFragment;
import com.rallarix.alert.ui.fragments.NearMeFragment;
import com.rallarix.alert.ui.fragments.PushNotificationFragment;
import com.rallarix.alert.util.Crypto;
import com.rallarix.alert.util.RetrofitAdapter;
import com.rallarix.alert.util.RetrofitInterface;
import com.rallarix.alert.util.WarningModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private BackendServer server;
    private Context app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void splashGivesWayToTheLoginScreenForANewUser() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        // idleFor moves the looper clock forward 500 ms and runs any delayed work due by then. The
        // splash must have finished, and started the next screen, within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertTrue(splash.isFinishing());
        // start builds a MainActivity from whatever intent the splash started, and its content
        // must be the login fragment.
        assertTrue(content(start(shadowOf(splash).getNextStartedActivity())) instanceof LoginFragment);
        // the logo shows on the splash's red: its centre is opaque and of another colour
        BufferedImage logo = ImageIO.read(app.getResources().openRawResource(R.drawable.icon));
        // getRGB returns packed ARGB, and >>> 24 shifts the alpha byte down without sign
        // extension. For example, 0xFF3366CC >>> 24 is 0xFF, whereas >> would give -1.
        int centre = logo.getRGB(logo.getWidth() / 2, logo.getHeight() / 2);
        assertEquals(0xFF, centre >>> 24);
        // The whole ARGB value is compared, alpha included, against the primary colour.
        assertNotEquals(app.getColor(R.color.primary), centre);
    }

    @Test
    public void skipShowsTheMainScreenWithItsDrawer() {
        MainActivity main = start(new Intent(app, MainActivity.class));
        main.findViewById(R.id.skip_button).performClick();
        idle();

        // Pressing skip must record SP_KEY_HAS_SKIPPED_LOGIN, the flag that later tests set
        // beforehand to start directly on the main screen.
        assertTrue(prefs.getBoolean(CodeOneConstants.SP_KEY_HAS_SKIPPED_LOGIN, false));
        assertTrue(content(main) instanceof MyMapFragment);
        ExpandableListView drawer = (ExpandableListView) main.findViewById(R.id.left_drawer);
        assertEquals(7, drawer.getExpandableListAdapter().getGroupCount());
    }

    /**
     * The 740dp-tall screen lets the drawer lay out every row at once, including help's children.
     * tapDrawerItem can only find rows that are currently child views.
     */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    public void eachDrawerItemOpensItsScreen() {
        prefs.edit().putBoolean(CodeOneConstants.SP_KEY_HAS_SKIPPED_LOGIN, true).commit();
        MainActivity main = start(new Intent(app, MainActivity.class));

        tapDrawerItem(main, R.string.drawer_near_me);
        assertTrue(content(main) instanceof NearMeFragment);
        tapDrawerItem(main, R.string.drawer_history);
        assertTrue(content(main) instanceof HistoryFragment);
        // After history opens, the window must not be left with FLAG_NOT_TOUCHABLE. Masking the
        // flags with it gives 0 when the bit is clear.
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        tapDrawerItem(main, R.string.drawer_push_settings);
        assertTrue(content(main) instanceof PushNotificationFragment);
        tapDrawerItem(main, R.string.drawer_map);
        assertTrue(content(main) instanceof MyMapFragment);
        tapDrawerItem(main, R.string.drawer_settings);
        assertTrue(started(main).contains(PreferencesActivity.class.getName()));
        // The sign-in row is present because the login was skipped, not made active.
        tapDrawerItem(main, R.string.drawer_sign_in);
        assertTrue(content(main) instanceof LoginFragment);
        // Tapping help only expands its group, so the tutorial and FAQ rows become children for
        // the next two taps. It asserts nothing itself.
        tapDrawerItem(main, R.string.help);
        tapDrawerItem(main, R.string.drawer_tutorial);
        assertTrue(started(main).contains(Tutorial.class.getName()));
        tapDrawerItem(main, R.string.drawer_faq);
        assertTrue(started(main).contains(Faq.class.getName()));
    }

    /** On a short screen the scrolled drawer's rows are reused for other entries. */
    @Test
    @Config(qualifiers = "w360dp-h300dp")
    public void helpExpandsFromAScrolledDrawer() {
        // On a 300dp-tall screen, scrolling recycles the drawer rows. The help row found
        // afterwards is therefore a reused view, yet the click must still expand group index 5.
        prefs.edit().putBoolean(CodeOneConstants.SP_KEY_HAS_SKIPPED_LOGIN, true).commit();
        MainActivity main = start(new Intent(app, MainActivity.class));
        ExpandableListView drawer = (ExpandableListView) main.findViewById(R.id.left_drawer);
        drawer.scrollListBy(1000);
        idle();

        tapDrawerItem(main, R.string.help);
        assertTrue(drawer.isGroupExpanded(5));
    }

    @Test
    public void loginWithAnAccountTheServerHoldsShowsTheMainContent() throws Exception {
        // TUTORIAL_DISPLAYED is set so that sign-in leads on to the main content. The subscriber
        // test further down leaves it unset and lands on the Tutorial.
        createAccount("user@example.com", "secret");
        prefs.edit().putBoolean(CodeOneConstants.TUTORIAL_DISPLAYED, true).commit();
        MainActivity main = start(new Intent(app, MainActivity.class));

        signIn(main, "user@example.com", "secret");
        await(() -> shadowOf(main).peekNextStartedActivity() != null);

        assertTrue(prefs.getBoolean(CodeOneConstants.SP_KEY_HAS_ACTIVE_LOGIN, false));
        // The stored password is encrypted with CRYPTO_SEED, and decrypting it must give back the
        // typed "secret".
        assertEquals("secret", Crypto.decrypt(CodeOneConstants.CRYPTO_SEED, prefs.getString(CodeOneConstants.PREFS_PASSWORD, null)));
        assertTrue(content(start(shadowOf(main).getNextStartedActivity())) instanceof MyMapFragment);
    }

    @Test
    public void aSubscribersFirstSignInSendsTheDefaultAlertsToTheServer() throws Exception {
        RetrofitInterface api = RetrofitAdapter.getRetroInterface(CodeOneConstants.MOBILE_SERVICE_BASE_URI);
        String ts = CodeOneConstants.getTimestamp();
        // The user is created and marked as a subscriber on the server through the Retrofit
        // interface before the app signs in. Both calls share one timestamp.
        api.createUser(ts, CodeOneConstants.APPLICATION, "user@example.com", "secret", "user@example.com", "", "{}").execute();
        api.updateSubscription(ts, CodeOneConstants.APPLICATION, "order-1", "01/01/2026", "12/31/2099").execute();
        MainActivity main = start(new Intent(app, MainActivity.class));

        signIn(main, "user@example.com", "secret");
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(Tutorial.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        sendPosition(main, 34.05, -118.25); // at downtown Los Angeles' tornado (aid 1001)
        // The count is polled until exactly one warning is near the posted position, and that
        // warning must be the tornado.
        await(() -> near().size() == 1);
        assertEquals(1001, near().get(0).aid);
    }

    /** Check All gives a non-subscriber the free categories only. */
    @Test
    public void aSkippedUsersChosenAlertsReachTheServerAndTheNearMeListShowsThem() throws Exception {
        MainActivity main = start(new Intent(app, MainActivity.class));
        main.findViewById(R.id.skip_button).performClick();
        idle();
        // The alert settings screen is switched in directly rather than through the drawer.
        main.switchContent(new PushNotificationFragment());
        idle();
        shadowOf(main).clickMenuItem(R.id.action_checkAll);

        // Only one of the two nearby warnings must come back. Id 1009 shows that the community
        // warning's category was chosen and the tornado's was not.
        sendPosition(main, 34.075, -118.29); // between the tornado (aid 1001) and Hollywood's community warning (1009)
        await(() -> near().size() == 1);
        NearMeFragment nearMe = new NearMeFragment();
        main.switchContent(nearMe);
        // The fragment's view and list are filled asynchronously after switchContent, so await
        // polls until the list holds one row.
        await(() -> nearMe.getView() != null && nearMe.getListView().getCount() == 1);
        assertEquals(1009, ((WarningModel.Warning) nearMe.getListView().getItemAtPosition(0)).aid);
    }

    @Test
    public void aWrongPasswordShowsTheCredentialsError() throws Exception {
        createAccount("user@example.com", "secret");
        MainActivity main = start(new Intent(app, MainActivity.class));

        signIn(main, "user@example.com", "wrong");
        String message = app.getString(R.string.error_credentials_message);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // A missing key reads as false here, so the test fails only if a login was recorded.
        assertTrue(!prefs.getBoolean(CodeOneConstants.SP_KEY_HAS_ACTIVE_LOGIN, false));
    }

    @Test
    public void aSecondProgressDialogBeforeTheFirstIsHiddenLeavesNoneShowing() {
        MainActivity main = start(new Intent(app, MainActivity.class));
        // The first dialog is captured before the second show, and one hideLoginDialog follows the
        // two shows. The test requires that this leaves the first dialog no longer showing.
        ErrorManager.showLoginDialog(main, app.getString(R.string.one_moment_please), app.getString(R.string.login_signing_in));
        Dialog first = ShadowDialog.getLatestDialog();
        ErrorManager.showLoginDialog(main, app.getString(R.string.one_moment_please), app.getString(R.string.login_signing_in));
        ErrorManager.hideLoginDialog();
        assertFalse(first.isShowing());
    }

    @Test
    public void anEmptyFieldShowsItsError() {
        MainActivity main = start(new Intent(app, MainActivity.class));

        signIn(main, "user@example.com", "");

        assertEquals(app.getString(R.string.error_field_required), ((EditText) main.findViewById(R.id.password)).getError());
        // No alert dialog may appear, so an empty field must stop the sign-in before any server
        // reply could raise one.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aNotificationOpensTheWarningsNearMe() {
        prefs.edit().putBoolean(CodeOneConstants.SP_KEY_HAS_SKIPPED_LOGIN, true).commit();
        // The intent carries both the "push" and SP_KEY_PUSH_QUEUE extras. It must show
        // NearMeFragment when it creates the activity and also when delivered through newIntent to
        // a running one.
        Intent push = new Intent(app, MainActivity.class).putExtra("push", true).putExtra(CodeOneConstants.SP_KEY_PUSH_QUEUE, true);
        assertTrue(content(start(push)) instanceof NearMeFragment);

        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        running.newIntent(push);
        idle();
        assertTrue(content(running.get()) instanceof NearMeFragment);
    }

    @Test
    public void aSubscriptionAskedForWhileSkippedGoesThroughLoginToThePurchase() {
        // A skipped user with a pending purchase must first land on the login screen.
        prefs.edit().putBoolean(CodeOneConstants.SP_KEY_HAS_SKIPPED_LOGIN, true)
                .putBoolean(CodeOneConstants.SP_KEY_BUY_SUBSCRIPTION, true).commit();
        assertTrue(content(start(new Intent(app, MainActivity.class))) instanceof LoginFragment);

        // Once a login is active, a new start must launch StartUpActivity and write
        // SP_KEY_BUY_SUBSCRIPTION as false. The default of true makes a missing key fail the
        // check.
        prefs.edit().putBoolean(CodeOneConstants.SP_KEY_HAS_ACTIVE_LOGIN, true).commit();
        MainActivity main = start(new Intent(app, MainActivity.class));
        assertTrue(started(main).contains(StartUpActivity.class.getName()));
        assertTrue(!prefs.getBoolean(CodeOneConstants.SP_KEY_BUY_SUBSCRIPTION, true));
    }

    @Test
    public void theAnswerToTheMapsLocationRequestReachesTheHostedMap() {
        prefs.edit().putBoolean(CodeOneConstants.SP_KEY_HAS_SKIPPED_LOGIN, true).commit();
        // READ_PHONE_STATE is granted, and the shared asking flag is cleared, before the launch.
        // The launch then issues a fresh request that the test reads back, and it must carry
        // request code 12.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        CodeOneConstants.setAskingLocation(false);
        MainActivity main = start(new Intent(app, MainActivity.class));
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(12, request.requestCode);

        // Granting in the shadow as well makes later permission checks agree with the callback.
        // The result array holds exactly two grants, so the request is expected to name two
        // permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The map fragment hosts an activity through a LocalActivityManager. That activity's own
        // support fragment manager holds the SupportMapFragment.
        FragmentActivity map = (FragmentActivity) ((MyMapFragment) content(main)).getLocalActivityManager().getCurrentActivity();
        // A one-element array lets the lambda pass its result out. The getMapAsync callback runs
        // on the main looper, hence the idle before reading it.
        boolean[] myLocation = new boolean[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(googleMap -> myLocation[0] = googleMap.isMyLocationEnabled());
        idle();
        assertTrue(myLocation[0]);
        assertTrue(!CodeOneConstants.isAskingLocation());
    }

    /**
     * setup runs the activity through create, start and resume. The idle then runs work those
     * steps posted before the caller inspects the screen.
     */
    private MainActivity start(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    /**
     * getNextStartedActivity removes each intent as it returns it, so this loop empties the queue
     * and a later call sees only newer launches. Intents without a component are listed by their
     * action.
     */
    private static List<String> started(Activity activity) {
        List<String> names = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            names.add(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction());
        }
        return names;
    }

    private static Fragment content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * The fields are filled, the button is clicked and the looper is idled. Local validation has
     * run on return, but server replies still need await.
     */
    private static void signIn(MainActivity main, String email, String password) {
        ((EditText) main.findViewById(R.id.email)).setText(email);
        ((EditText) main.findViewById(R.id.password)).setText(password);
        main.findViewById(R.id.sign_in_button).performClick();
        idle();
    }

    /**
     * Only the drawer's current children are searched, so rows scrolled out or inside a collapsed
     * group are not found. A row is either a TextView itself or holds one with the title id.
     * startsWith also matches labels with text after the title, and the first match is clicked.
     */
    private static void tapDrawerItem(MainActivity main, int title) {
        ExpandableListView drawer = (ExpandableListView) main.findViewById(R.id.left_drawer);
        String text = main.getString(title);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            View row = drawer.getChildAt(i);
            TextView label = row instanceof TextView ? (TextView) row : (TextView) row.findViewById(R.id.title);
            if (label.getText().toString().startsWith(text)) {
                row.performClick();
                idle();
                return;
            }
        }
        // Reached only when no visible row matches, which makes the test fail with the missing
        // label.
        fail("No drawer item " + text);
    }

    /**
     * The account is created over plain HttpURLConnection. setDoOutput together with
     * getOutputStream turns the request into a POST carrying the form fields, and the server must
     * answer 200.
     */
    private void createAccount(String email, String password) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(CodeOneConstants.MOBILE_SERVICE_BASE_URI + "createUser").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("UserName=" + email + "&Email=" + email + "&Password=" + password).getBytes("UTF-8"));
        }
        assertEquals(200, connection.getResponseCode());
    }
}
