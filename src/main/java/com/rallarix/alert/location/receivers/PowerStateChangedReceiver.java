/*
 * Switches the passive location receiver on or off from battery broadcasts, changing only its
 * component state.
 */
package com.rallarix.alert.location.receivers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class PowerStateChangedReceiver extends BroadcastReceiver {

	public PowerStateChangedReceiver() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// Passive location updates are turned off while the battery is low
		// and restored to the default state otherwise.
		boolean isLowBattery = ((intent.getAction().equals(Intent.ACTION_BATTERY_LOW)));

		ComponentName passiveReceiver = new ComponentName(context, PassiveLocationChangedReceiver.class);
		PackageManager packageManager = context.getPackageManager();

		// Any action other than ACTION_BATTERY_LOW, such as a battery-okay broadcast, restores the
		// default state; DONT_KILL_APP keeps the process running.
		packageManager.setComponentEnabledSetting(passiveReceiver,
				isLowBattery ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED
						: PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
				PackageManager.DONT_KILL_APP);
	}
}
