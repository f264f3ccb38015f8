/*
 * Runs RegistrationIntentService once and checks that the push token InstanceID gives is stored
 * under registration_id in the app's preference file, that sentTokenToServer is set in default
 * preferences, and that DeviceInfo reports the same token as PushToken.
 */
package com.rallarix.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.google.android.gms.iid.InstanceID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegistrationIntentServiceTest {

    @Test
    public void storesThePushTokenThatTheNextDeviceUpdateSends() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // handleIntent runs the service's work synchronously, so the stored values can be read
        // straight after.
        Robolectric.buildIntentService(RegistrationIntentService.class).create().handleIntent();

        // Asks InstanceID again with the same sender id; the assertions require it to return the
        // same token the service stored.
        String token = InstanceID.getInstance(app).getToken(CodeOneConstants.GCM_SENDER_ID, "GCM", null);
        assertTrue(token.length() > 0);
        assertEquals(token, app.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE).getString("registration_id", null));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sentTokenToServer", false));
        assertEquals(token, new DeviceInfo(app).getInfoData().get("PushToken"));
    }
}
