/*
 * Reacts to connectivity broadcasts by setting this receiver and both location receivers back to
 * their default enabled state once a network is available.
 */
package com.rallarix.alert.location.receivers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityChangedReceiver extends BroadcastReceiver {

	public ConnectivityChangedReceiver() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent receivedIntent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network gives null, which counts as disconnected; a network that is still
		// connecting counts as connected.
		boolean isConnected = (networkInfo != null && networkInfo.isConnectedOrConnecting());

		// When disconnected, no component state is touched.
		if (isConnected) {

			PackageManager pm = context.getPackageManager();

			ComponentName connectivityReceiver = new ComponentName(context, ConnectivityChangedReceiver.class);
			ComponentName activeLocationChangedReceiver = new ComponentName(context, LocationChangedReceiver.class);
			ComponentName passiveChangedReceiver = new ComponentName(context, PassiveLocationChangedReceiver.class);

			// DEFAULT restores whatever enabled state the manifest declares, and DONT_KILL_APP
			// keeps the app process running after the change.
			pm.setComponentEnabledSetting(connectivityReceiver, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
					PackageManager.DONT_KILL_APP);
			pm.setComponentEnabledSetting(activeLocationChangedReceiver,
					PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
			pm.setComponentEnabledSetting(passiveChangedReceiver, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
					PackageManager.DONT_KILL_APP);
		}
	}
}
