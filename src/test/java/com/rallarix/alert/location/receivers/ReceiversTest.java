/*
 * Drives the location receivers with real broadcasts under Robolectric and checks what they
 * change: location update registrations in the shadow LocationManager, and the enabled state of
 * receiver components in the PackageManager. Each test sends an action through broadcast, which
 * drains the main looper so that every receiver has run before the assertions. The tests share the
 * application, its package manager and the passive receiver's component name.
 */
package com.rallarix.alert.location.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.rallarix.alert.CodeOneConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PackageManager pm = app.getPackageManager();
    private final ComponentName passive = new ComponentName(app, PassiveLocationChangedReceiver.class);

    /**
     * sendBroadcast only queues delivery on the main looper. Idling it runs the matching receivers
     * first, so without the idle the assertions would see the state from before the broadcast.
     */
    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootReArmsLocationUpdatesOnlyAfterAFirstRun() {
        // The permission is granted first. An empty registration list after the first boot then
        // comes from SP_KEY_RUN_ONCE being unset, not from a missing permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertTrue(locations.getLocationUpdatePendingIntents().isEmpty());

        // commit writes synchronously, so the run-once flag is stored before the second boot
        // broadcast reads it.
        app.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE).edit()
                .putBoolean(CodeOneConstants.SP_KEY_RUN_ONCE, true).commit();
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        // The first pending intent of each provider is unwrapped to the intent it would fire.
        // Network updates must target LocationChangedReceiver and passive updates
        // PassiveLocationChangedReceiver.
        assertEquals(LocationChangedReceiver.class.getName(), shadowOf(locations.getLocationUpdatePendingIntents(
                LocationManager.NETWORK_PROVIDER).get(0)).getSavedIntent().getComponent().getClassName());
        assertEquals(PassiveLocationChangedReceiver.class.getName(), shadowOf(locations.getLocationUpdatePendingIntents(
                LocationManager.PASSIVE_PROVIDER).get(0)).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void lowBatteryPausesPassiveUpdatesUntilOkay() {
        // Low battery must disable the passive receiver as a component. Battery okay must return
        // it to the default manifest state, not to an explicit ENABLED, so the second assertion
        // checks for DEFAULT.
        broadcast(Intent.ACTION_BATTERY_LOW);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(passive));
        broadcast(Intent.ACTION_BATTERY_OKAY);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(passive));
    }

    @Test
    public void aPassiveWakeWithNoKnownFixIsIgnored() {
        // Passing only means that onReceive returns without throwing for an intent with no
        // location extras while no provider has a last fix. Nothing else is asserted.
        new PassiveLocationChangedReceiver().onReceive(app, new Intent()); // no provider has a last fix
    }

    @Test
    public void connectivityReEnablesTheLocationReceivers() {
        ComponentName active = new ComponentName(app, LocationChangedReceiver.class);
        // Both receivers are disabled first with DONT_KILL_APP. The connectivity broadcast must
        // then bring each one back to DEFAULT.
        pm.setComponentEnabledSetting(active, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(passive, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(active));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(passive));
    }
}
