package com.rallarix.alert.location.utils.base;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saves the edits of a SharedPreferences editor, and tells the backup manager when asked to.
 */
public class SharedPreferenceSaver {

	protected Context context;

	public SharedPreferenceSaver(Context context) {
		this.context = context;
	}

	/**
	 * Commits at once, so a screen started right after the save reads the new values.
	 */
	public void savePreferences(SharedPreferences.Editor editor, boolean backup) {
		editor.commit();
		if (backup) {
			new BackupManager(context).dataChanged();
		}
	}
}
