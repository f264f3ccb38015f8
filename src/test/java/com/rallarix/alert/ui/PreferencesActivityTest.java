/*
 * Drives the settings screen under Robolectric and reads the results back. Rows are tapped through
 * the activity's list view, and a permission request is answered through the activity shadow.
 * Outcomes are read from the default shared preferences or from an entry's title and summary. The
 * subscription tests write login flags to the app's named preference file before each build, so
 * each freshly built activity sees that state. One test follows the started intent into
 * PreferenceSubscriptionHandler and checks that it forwards to StartUpActivity and finishes.
 */
package com.rallarix.alert.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.rallarix.alert.AccountManager;
import com.rallarix.alert.CodeOneConstants;
import com.rallarix.alert.R;
import com.rallarix.alert.billing.StartUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

    /**
     * Both the default preferences and the app's named preference file are reached through this
     * application context.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void speakAllAndCarModeExcludeEachOtherAndWaitForTheStoragePermission() {
        // setup() runs the whole create, start and resume sequence, so the preference list is
        // populated before findPreference and tap use it.
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        CheckBoxPreference speakAll = (CheckBoxPreference) settings.findPreference(CodeOneConstants.SPEAK_NOTIFICATIONS);
        CheckBoxPreference carMode = (CheckBoxPreference) settings.findPreference(CodeOneConstants.CAR_MODE);

        // Ticking speak-all first asks for a permission instead of checking the box, so the box is
        // still unchecked right after the tap.
        tap(settings, speakAll);
        assertFalse(speakAll.isChecked());
        ShadowActivity.PermissionsRequest request = shadowOf(settings).getLastRequestedPermission();
        // The request code and names are taken from the recorded request and passed back unchanged
        // below, so the activity's result handler matches its own request.
        assertEquals(14, request.requestCode);

        // the user allows it; the framework then hands the answer to the activity
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        settings.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Speak-all is stored in the default preferences only once the granted result has reached
        // the activity.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(prefs.getBoolean(CodeOneConstants.SPEAK_NOTIFICATIONS, false));

        // Turning car mode on must clear speak-all. The read uses true as its default, so a key
        // that was removed rather than set to false also fails.
        tap(settings, carMode);
        assertTrue(prefs.getBoolean(CodeOneConstants.CAR_MODE, false));
        assertFalse(prefs.getBoolean(CodeOneConstants.SPEAK_NOTIFICATIONS, true));
    }

    @Test
    public void theSubscriptionEntryAsksASkippedUserToSignInAndTellsASubscriberTheExpiry() {
        // The login flags live in the app's private named file, apart from the default preferences
        // that hold the settings values.
        SharedPreferences prefs = app.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
        // commit() writes synchronously, so the activity built on the next line already sees the
        // flag.
        prefs.edit().putBoolean(CodeOneConstants.SP_KEY_HAS_SKIPPED_LOGIN, true).commit();
        PreferencesActivity skipped = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        // A user who skipped sign-in gets an explanatory summary on the subscription entry and no
        // map layer entry at all.
        assertEquals(app.getString(R.string.pref_summary_skipped_login), skipped.findPreference("subscription").getSummary());
        assertNull(skipped.findPreference("mapLayer"));

        prefs.edit().putBoolean(CodeOneConstants.SP_KEY_HAS_SKIPPED_LOGIN, false)
                .putBoolean(CodeOneConstants.SP_KEY_HAS_ACTIVE_LOGIN, true).commit();
        // The expiry is set 30 days ahead (30 × 86,400,000 ms). The title must be the expiration
        // label, a space, then the date string formatted by the same manager.
        AccountManager.SubscriptionManager.setSubscriptionExpirationDate(app, System.currentTimeMillis() + 86400000L * 30);
        PreferencesActivity subscriber = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        assertEquals(app.getString(R.string.subscription_preference_expiration) + " "
                        + AccountManager.SubscriptionManager.getExpirationDateString(app),
                subscriber.findPreference("subscription").getTitle());
        // A signed-in subscriber does get the map layer entry.
        assertNotNull(subscriber.findPreference("mapLayer"));
    }

    @Test
    public void aSignedInUsersTapOnTheSubscriptionEntryLeadsToThePurchase() {
        // Only the active-login flag is set here; tapping the subscription entry then starts
        // PreferenceSubscriptionHandler.
        app.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE).edit()
                .putBoolean(CodeOneConstants.SP_KEY_HAS_ACTIVE_LOGIN, true).commit();
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        tap(settings, settings.findPreference("subscription"));

        // The intent recorded by the settings shadow is replayed into a new handler activity. That
        // activity must start StartUpActivity and already be finishing.
        PreferenceSubscriptionHandler handler = Robolectric.buildActivity(PreferenceSubscriptionHandler.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals(StartUpActivity.class.getName(), shadowOf(handler).getNextStartedActivity().getComponent().getClassName());
        assertTrue(handler.isFinishing());
    }

    /** Taps a preference's row in the settings list. */
    private static void tap(PreferencesActivity settings, Preference preference) {
        ListView list = settings.getListView();
        // Rows are matched by identity against the list's items. A preference not in the list is
        // not clicked, and the loop does not stop at a match.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == preference) {
                list.performItemClick(null, i, 0);
            }
        }
    }
}
