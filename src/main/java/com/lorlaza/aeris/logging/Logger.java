package com.lorlaza.aeris.logging;

import android.util.Log;

/**
 * The library's log output.
 */
public class Logger {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
