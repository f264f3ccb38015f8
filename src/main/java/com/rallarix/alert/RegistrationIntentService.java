package com.rallarix.alert;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

/**
 * This {@code IntentService} does the actual handling of the GCM token.
 */
public class RegistrationIntentService extends IntentService{

	/**
	 * Also names the worker thread, since the constructor passes it to the IntentService super
	 * call.
	 */
	private static final String TAG = "RegIntentService";
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";

	public RegistrationIntentService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		SharedPreferences sharedPreferences =
				PreferenceManager.getDefaultSharedPreferences(this);

		try {
			// Initially this call goes out to the network to retrieve the token, subsequent calls
			// are local.
			InstanceID instanceID = InstanceID.getInstance(this);
			// Any failure here or while storing the token skips the success flag and falls to the
			// catch, which records false.
			String token = instanceID.getToken(CodeOneConstants.GCM_SENDER_ID,
					"GCM"// Google Cloud Messaging
					, null);
			Log.i(TAG, "GCM Registration Token received");
			sendRegistrationToServer(token);

			// Remember whether the generated token has been handled.
			sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();


		} catch (Exception e) {
			Log.d(TAG, "Failed to complete token refresh", e);
			// If an exception happens while fetching the new token or storing our registration data,
			// this ensures that we'll attempt the update at a later time.
			sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
		}
	}

	/**
	 * Saving the token and zeroing the refresh time both go to the app's own preference file, not
	 * the default preferences that hold the sent flag.
	 */
	private void sendRegistrationToServer(String token) {
		// Keep a reference of the new device Id
		storeRegistrationId(token);
		// Set the device last refresh date to 0 , so to force
		// the fine level warnings to refresh automatically
		SharedPreferences sp = this.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor spEditor = sp.edit();
		// A stored time of 0 makes the next check see the warnings as stale, so they refresh.
		spEditor.putLong(CodeOneConstants.SP_KEY_DEVICE_TWO_MINUTES, 0);
		spEditor.commit();
	}
	/**
	 * Stores the token together with the current versionName, so both are written together.
	 */
	private void storeRegistrationId(String regid) {
		final SharedPreferences prefs = getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
		String appVersion = getAppVersion(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regid);
		editor.putString(PROPERTY_APP_VERSION, appVersion);
		// commit writes synchronously on this worker thread, so the token is on disk before the
		// sent flag is set.
		editor.commit();
	}
	/*
         * This is the method responsible for getting the app version by context
         */
	public static String getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			// versionName may be null if the manifest sets none; it is then stored as null.
			return packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
}
