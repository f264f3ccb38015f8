/*
 * Wraps Toast creation for one Context: popBurntToast shows a message for the long duration and
 * popToast shows it for the short one.
 */
package com.rallarix.alert.billing;

import android.content.Context;
import android.widget.Toast;

public class Toaster {
	private final Context context;

	public Toaster(Context context) {
		this.context = context;
	}

	public void popBurntToast(String message) {
		makeToast(message, Toast.LENGTH_LONG).show();
	}

	public void popToast(String message) {
		makeToast(message, Toast.LENGTH_SHORT).show();
	}

	private Toast makeToast(String message, int length) {
		return Toast.makeText(context, message, length);
	}
}
