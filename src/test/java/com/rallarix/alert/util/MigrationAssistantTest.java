/*
 * Checks that starting MainActivity moves settings from the file named by
 * MigrationAssistant.PREFS_TAG into the app's preferences. The vibrate setting goes to the default
 * preferences, the easter-egg flag is kept, an unexpired weather expiry sets PURCHASE_SUCCESS, and
 * the severe-tornado and flood flags become the codes TO and FL. A second start must not copy the
 * old values again.
 */
package com.rallarix.alert.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.rallarix.alert.CodeOneConstants;
import com.rallarix.alert.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MigrationAssistantTest {

    @Test
    public void legacySettingsMoveIntoTheAppsPreferencesOnStart() {
        Application app = RuntimeEnvironment.getApplication();
        // The expiry is written as date and time without a zone, formatted in UTC.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The expiry is 60 days ahead (60 × 86,400,000 ms), so it is still in the future when the
        // migration reads it.
        app.getSharedPreferences(MigrationAssistant.PREFS_TAG, Context.MODE_PRIVATE).edit()
                .putBoolean(MigrationAssistant.SETTINGS_ALERT_VIBRATES, false)
                .putBoolean(MigrationAssistant.SETTINGS_EASTER_EGG, true)
                .putString(MigrationAssistant.SETTINGS_WEATHER_EXPIRATION,
                        utc.format(System.currentTimeMillis() + 60 * 86400000L))
                .putBoolean(MigrationAssistant.SETTINGS_SEVERE_TORNADO, true)
                .putBoolean(MigrationAssistant.SETTINGS_FLOOD_FLOOD, true).commit();

        Robolectric.buildActivity(MainActivity.class).setup();

        SharedPreferences prefs = app.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
        // The legacy value is false and the default read here is true, so false proves the value
        // was moved rather than defaulted; the checks below read with defaults opposite to what
        // they expect for the same reason.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("notifications_new_message_vibrate", true));
        assertTrue(prefs.getBoolean(CodeOneConstants.SP_KEY_EASTER_EGG, false));
        assertTrue(prefs.getBoolean(CodeOneConstants.PURCHASE_SUCCESS, false));
        assertEquals("TO", prefs.getString(MigrationAssistant.SETTINGS_SEVERE_GLOBAL, null));
        assertEquals("FL", prefs.getString(MigrationAssistant.SETTINGS_FLOOD_GLOBAL, null));

        // Moved once: a later start keeps the user's newer choice
        prefs.edit().putBoolean(CodeOneConstants.SP_KEY_EASTER_EGG, false).commit();
        // The user has since turned the flag off, and it stays off after a second start, so the
        // legacy true is not copied again.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(prefs.getBoolean(CodeOneConstants.SP_KEY_EASTER_EGG, true));
    }
}
