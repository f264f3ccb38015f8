/*
 * Application subclass that on startup stores itself as a static singleton, gives itself to
 * RetrofitAdapter as its context, and builds one shared Google Analytics tracker with exception
 * reporting on. sendEvent reuses that tracker, or builds one lazily if it is still null, and sends
 * an event hit. The OkHttpClient field is only filled when setOkClient is called.
 */
package com.rallarix.alert.util;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rallarix.alert.R;

import okhttp3.OkHttpClient;

/**
 * The Class CodeRED.
 */
public class CodeRED extends Application {

	/** The instance. */
	private static CodeRED instance;
	public static GoogleAnalytics analytics;
	public static Tracker mGaTracker;

	/** The OkHttpClient. */
	public OkHttpClient okClient;

	@Override
	public void onCreate() {
		// getInstance returns this field, so it stays null until the platform has called onCreate.
		instance = this;
		RetrofitAdapter.context = this;
		analytics = GoogleAnalytics.getInstance(this);
		// Hits are batched locally and dispatched every 30 seconds.
		analytics.setLocalDispatchPeriod(30);
		mGaTracker = analytics.newTracker(R.xml.global_tracker);
		mGaTracker.enableExceptionReporting(true);
	}

	/**
	 * Sets the OkHttpClient;
	 */
	public void setOkClient(OkHttpClient client) {
		this.okClient = client;
	}

	/**
	 * Gets the single instance of CodeRED.
	 *
	 * @return single instance of CodeRED
	 */
	public static synchronized CodeRED getInstance() {
		return instance;
	}

	/**
	 * Used for Google Analytics - Send event
	 */
	public static void sendEvent(Context mContext, String category, String action, String label, long value, String screenName) {
		// Fallback tracker for calls made while mGaTracker is null; exception reporting is not
		// enabled on this path.
		if (mGaTracker == null) {
			mGaTracker = GoogleAnalytics.getInstance(mContext).newTracker(R.xml
					.global_tracker);
		}
		// The screen name is set on the shared tracker, so it also applies to later hits sent
		// through it.
		mGaTracker.setScreenName(screenName);
		mGaTracker.send(new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.setLabel(label)
				.setValue(value)
				.build());
	}
}
