/*
 * Exercises account creation, starting from the login screen, against the server that TestSupport
 * starts for each test. setUp builds MainActivity, idles it and clicks create account, so each
 * test begins on the account form. fill types the four fields and presses create.
 * TestSupport.await then polls until the asynchronous server round trip shows up as a started
 * activity, an alert dialog or stored preferences. The checks cover sign-in flags and alert
 * categories in the shared preferences, per-field validation errors, the error dialog for a taken
 * email, the hand-off from the tutorial and the terms link.
 */
package com.rallarix.alert.ui;

import static com.rallarix.alert.TestSupport.await;
import static com.rallarix.alert.TestSupport.idle;
import static com.rallarix.alert.TestSupport.near;
import static com.rallarix.alert.TestSupport.sendPosition;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.rallarix.alert.CodeOneConstants;
import com.rallarix.alert.Host.MyMapFragment;
import com.rallarix.alert.R;
import com.rallarix.alert.TermsOfUse;
import com.rallarix.alert.TestSupport;
import com.rallarix.alert.server.BackendServer;
import com.rallarix.alert.util.RetrofitAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** The account screen as the login screen's "create account" opens it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CreateAccountTest {

    /**
     * A fresh server is started for each test and stopped in tearDown, so accounts made by one
     * test never reach another.
     */
    private BackendServer server;
    private Context app;
    private SharedPreferences prefs;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
        // ANDROID_ID is written before the activity is built, so any code reading it during setup
        // already finds a value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4"); // as on a device
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        main = controller.get();
        // Idling lets work posted during setup run before the create account button is looked up
        // and clicked.
        idle();
        main.findViewById(R.id.create_account_button).performClick();
        idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aNewAccountIsSignedInSubscribedAndSyncedThenShownTheTutorial() throws Exception {
        // a toll-free number written with hyphens is a valid phone too
        fill("new@example.com", "secret", "secret", "800-555-1234");
        // The next activity is started only once the server reply has been handled. The test waits
        // for any started activity and then checks which one it is.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);

        assertEquals(Tutorial.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs.getBoolean(CodeOneConstants.SP_KEY_HAS_ACTIVE_LOGIN, false));
        // The "severe" preference holds category codes separated by bars. split takes a regex,
        // hence the escaped bar. containsAll requires only SV, TO and FF in any order, so
        // "SV|XX|TO|FF" would also pass.
        assertTrue(Arrays.asList(prefs.getString("severe", "").split("\\|")).containsAll(Arrays.asList("SV", "TO", "FF")));

        // the alerts reached the server: placed in Pasadena, the device gets the severe warnings there
        sendPosition(main, 34.15, -118.14);
        // Polling, rather than a single check, allows for a sync that is still in flight when the
        // tutorial starts. The test ends only once near() reports something for the posted
        // position.
        await(() -> !near().isEmpty()); // the app's sync is on its way
    }

    @Test
    public void theTutorialAfterANewAccountLeadsToTheSignedInMainScreen() throws Exception {
        // The phone is left empty here; the form must still reach the tutorial.
        fill("new@example.com", "secret", "secret", "");
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The tutorial is built from the exact intent the account screen started, so it receives
        // the same extras.
        Tutorial tutorial = Robolectric.buildActivity(Tutorial.class, shadowOf(main).getNextStartedActivity()).setup().get();
        tutorial.findViewById(R.id.end_tutorial).performClick();
        Intent toMain = shadowOf(tutorial).getNextStartedActivity();

        // as Android delivers CLEAR_TOP: to the MainActivity under the tutorial if it is single-top, else to a new one
        MainActivity shown = main;
        // Either the intent's own SINGLE_TOP flag or the manifest launchMode counts. With either
        // one, the intent goes through newIntent to the existing main activity and its controller;
        // otherwise a new MainActivity is built from toMain.
        if ((toMain.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                || app.getPackageManager().getActivityInfo(toMain.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
            controller.newIntent(toMain);
        } else {
            shown = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        }
        idle();
        assertTrue(shown.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MyMapFragment);
        ExpandableListView drawer = (ExpandableListView) shown.findViewById(R.id.left_drawer);
        // getGroupView builds the row for group index 6 straight from the adapter. The check
        // therefore does not depend on which rows the list has laid out, and that row's title must
        // read sign out once the account is signed in.
        View lastRow = drawer.getExpandableListAdapter().getGroupView(6, false, null, drawer);
        assertEquals(app.getString(R.string.drawer_sign_out), ((TextView) lastRow.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void anAccountThatExistsShowsItsError() throws Exception {
        // The account is created directly through the Retrofit interface, outside the UI. The
        // form's request then meets an email the server already holds.
        RetrofitAdapter.getRetroInterface(CodeOneConstants.MOBILE_SERVICE_BASE_URI).createUser(CodeOneConstants.getTimestamp(),
                CodeOneConstants.APPLICATION, "old@example.com", "secret", "old@example.com", "", "{}").execute();
        fill("old@example.com", "other", "other", "");

        String message = app.getString(R.string.error_account_exists_message);
        // The dialog only appears after the server's refusal arrives. await therefore requires
        // both that a dialog exists and that its message is the account-exists text, so a
        // different dialog does not end the wait.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // The false default means that a missing key also counts as not signed in.
        assertFalse(prefs.getBoolean(CodeOneConstants.SP_KEY_HAS_ACTIVE_LOGIN, false));
    }

    @Test
    public void badInputShowsEachFieldsErrorAndSendsNothing() {
        // Each value is chosen to break one field's rule. All four errors are asserted together,
        // so validation must report every field rather than stopping at the first one.
        fill("user@example", "ab", "abc", "555-1234");

        assertEquals(app.getString(R.string.error_invalid_email), text(R.id.email).getError());
        assertEquals(app.getString(R.string.error_invalid_password), text(R.id.password).getError());
        assertEquals(app.getString(R.string.error_match_password), text(R.id.confirm_password).getError());
        assertEquals(app.getString(R.string.error_invalid_phone), text(R.id.phone).getError());
        // getLatestDialog covers dialogs of every kind, so no progress dialog or error dialog may
        // have appeared.
        assertNull(ShadowAlertDialog.getLatestDialog());

        // Only the phone changes, and the other fields stay invalid. The submit is still refused,
        // yet the phone's error must be cleared.
        fill("user@example", "ab", "abc", "800-555-1234"); // a corrected phone loses its error
        assertNull(text(R.id.phone).getError());
    }

    @Test
    public void theTermsLinkOpensTheTermsOfUse() {
        TextView terms = (TextView) main.findViewById(R.id.terms_accept);
        Spanned text = (Spanned) terms.getText();
        // getSpans over the whole text collects every ClickableSpan. The test uses the first one
        // and checks the exact words it covers.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("the Terms of Usage", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // onClick is called directly with the terms view, as a tap on the link would call it.
        links[0].onClick(terms);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(TermsOfUse.class.getName(), opened.getComponent().getClassName());
        // The opened intent is built into a TermsOfUse activity. The text must sit in the first
        // child of the first child of the content view, so a change in the layout's nesting breaks
        // these casts.
        ViewGroup shown = (ViewGroup) Robolectric.buildActivity(TermsOfUse.class, opened).setup().get().findViewById(android.R.id.content);
        assertEquals(app.getString(R.string.terms_of_use_text), ((TextView) ((ViewGroup) shown.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    /**
     * Sets every field, even to an empty string, so no value from an earlier fill in the same test
     * lingers. It then presses create and idles, so validation and any request have started before
     * the method returns.
     */
    private void fill(String email, String password, String confirm, String phone) {
        text(R.id.email).setText(email);
        text(R.id.password).setText(password);
        text(R.id.confirm_password).setText(confirm);
        text(R.id.phone).setText(phone);
        main.findViewById(R.id.create_button).performClick();
        idle();
    }

    /**
     * The cast is unchecked. An id that is not an EditText fails with ClassCastException, and an
     * id missing from the current screen returns null.
     */
    private EditText text(int id) {
        return (EditText) main.findViewById(id);
    }
}
