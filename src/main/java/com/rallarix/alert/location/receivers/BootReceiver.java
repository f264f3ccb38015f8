package com.rallarix.alert.location.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.rallarix.alert.CodeOneConstants;
import com.rallarix.alert.ui.MainActivity;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences prefs = context.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE,
				Context.MODE_PRIVATE);

		final boolean RUN_ONCE = prefs.getBoolean(CodeOneConstants.SP_KEY_RUN_ONCE, false);
		if (RUN_ONCE) {
			// If app has been run before, set up the Google API client again
			// after boot.
			MainActivity.setupGoogleAPIClient(context, true);
		}
	}
}
