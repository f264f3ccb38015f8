package com.rallarix.alert.location.utils;

import android.content.Context;

import com.rallarix.alert.location.utils.base.SharedPreferenceSaver;

/**
 * Hands out the helpers whose work depends on the platform.
 */
public class PlatformSpecificImplementationFactory {

	public static SharedPreferenceSaver getSharedPreferenceSaver(Context context) {
		return new SharedPreferenceSaver(context);
	}
}
