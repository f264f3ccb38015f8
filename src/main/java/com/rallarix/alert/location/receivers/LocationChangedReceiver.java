/*
 * Handles active location update broadcasts: it rebroadcasts a provider-disabled notice and passes
 * any new location to DeviceInfo without forcing an update.
 */
package com.rallarix.alert.location.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.rallarix.alert.CodeOneConstants;
import com.rallarix.alert.DeviceInfo;

public class LocationChangedReceiver extends BroadcastReceiver {
	protected static String TAG = "LocationChangedReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		// Both checks run independently, so one intent can produce both a disabled notice and a
		// location update; a missing or true enabled flag sends nothing.
		if (intent.hasExtra(LocationManager.KEY_PROVIDER_ENABLED)
				&& !intent.getBooleanExtra(LocationManager.KEY_PROVIDER_ENABLED, true)) {
			context.sendBroadcast(new Intent(CodeOneConstants.ACTIVE_LOCATION_UPDATE_PROVIDER_DISABLED));
		}

		if (intent.hasExtra(LocationManager.KEY_LOCATION_CHANGED)) {
			Location location = (Location) intent.getExtras().get(LocationManager.KEY_LOCATION_CHANGED);
			DeviceInfo deviceInfo = new DeviceInfo(context);
			final boolean forceUpdate = false;
			deviceInfo.updateLocation(context, location, forceUpdate);

		}
	}
}
