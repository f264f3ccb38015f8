/*
 * Handles passive location broadcasts and hands a location to DeviceInfo without forcing an
 * update. A location carried in the intent is used as it is. Otherwise the last best known
 * location is looked up, and it is kept only if the stored list update is old and the device has
 * moved at least MAX_DISTANCE from the stored list position.
 */
package com.rallarix.alert.location.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import com.rallarix.alert.CodeOneConstants;
import com.rallarix.alert.DeviceInfo;
import com.rallarix.alert.location.utils.LegacyLastLocationFinder;

public class PassiveLocationChangedReceiver extends BroadcastReceiver {
	protected static String TAG = "PassiveLocationChangedReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Location location;
		if (intent.hasExtra(LocationManager.KEY_LOCATION_CHANGED)) {
			location = (Location) intent.getExtras().get(LocationManager.KEY_LOCATION_CHANGED);
		} else {
			LegacyLastLocationFinder lastLocationFinder = new LegacyLastLocationFinder(context);
			long maxTime = System.currentTimeMillis() - CodeOneConstants.MAX_TIME;
			location = lastLocationFinder.getLastBestLocation(CodeOneConstants.MAX_DISTANCE, maxTime);

			SharedPreferences prefs = context.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE,
					Context.MODE_PRIVATE);
			// Missing keys read as Long.MIN_VALUE; for the time this falls below any normal
			// cutoff, so an absent update time never counts as recent.
			long lastListUpdateTime = prefs.getLong(CodeOneConstants.SP_KEY_LAST_LIST_UPDATE_TIME, Long.MIN_VALUE);
			long lastListUpdateLat = prefs.getLong(CodeOneConstants.SP_KEY_LAST_LIST_UPDATE_LAT, Long.MIN_VALUE);
			long lastListUpdateLng = prefs.getLong(CodeOneConstants.SP_KEY_LAST_LIST_UPDATE_LNG, Long.MIN_VALUE);

			Location lastListUpdateLocation = new Location(CodeOneConstants.CONSTRUCTED_LOCATION_PROVIDER);
			lastListUpdateLocation.setLatitude(lastListUpdateLat);
			lastListUpdateLocation.setLongitude(lastListUpdateLng);

			// Skip the update if the list was refreshed recently or the device hasn't moved far enough
			boolean isListRecent = lastListUpdateTime > System.currentTimeMillis() - CodeOneConstants.MAX_TIME;
			boolean noMovement = location == null || lastListUpdateLocation.distanceTo(location) < CodeOneConstants.MAX_DISTANCE;
			// For example, a list update made less than MAX_TIME ago discards the location even
			// after a long move, and a null lookup result is discarded the same way.
			if (isListRecent || noMovement) {
				location = null;
			}
		}

		if (location != null) {

			DeviceInfo deviceInfo = new DeviceInfo(context);
			final boolean forceUpdate = false;
			deviceInfo.updateLocation(context, location, forceUpdate);

		}

	}

}
