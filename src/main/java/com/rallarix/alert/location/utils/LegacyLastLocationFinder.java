package com.rallarix.alert.location.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Finds the best last known location among the LocationManager's providers, without asking any
 * provider for a new fix.
 */
public class LegacyLastLocationFinder {

	protected LocationManager locationManager;

	public LegacyLastLocationFinder(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Returns the most accurate fix taken after minTime; when every fix is older, the newest of
	 * them; null when no provider has a fix. No new fix is requested, so minDistance is left to the
	 * caller, which compares the result with its own last position.
	 */
	public Location getLastBestLocation(int minDistance, long minTime) {
		Location bestResult = null;
		float bestAccuracy = Float.MAX_VALUE;
		long bestTime = Long.MIN_VALUE;

		for (String provider : locationManager.getAllProviders()) {
			Location location = locationManager.getLastKnownLocation(provider);
			if (location == null) {
				continue;
			}
			float accuracy = location.hasAccuracy() ? location.getAccuracy() : Float.MAX_VALUE;
			long time = location.getTime();

			if (time > minTime && (bestTime <= minTime || accuracy < bestAccuracy)) {
				// A recent fix beats every older one, and a more accurate recent fix beats it.
				bestResult = location;
				bestAccuracy = accuracy;
				bestTime = time;
			} else if (time <= minTime && bestTime <= minTime && time > bestTime) {
				bestResult = location;
				bestAccuracy = accuracy;
				bestTime = time;
			}
		}
		return bestResult;
	}
}
