/*
 * IntentService that, for each activity recognition update, decides whether the user is in a
 * vehicle and stores that boolean under IN_VEHICLE. It keeps a short history of detections as Gson
 * JSON in a separate preferences file, under keys DETECTED+1 to DETECTED+COUNT_STORED, with slot 1
 * holding the newest. Each update loads the history, drops entries 150 seconds or older, writes
 * the current detection into slot 1 while shifting the rest up, then decides. Walking, running or
 * on foot clears the flag; in vehicle with confidence at least 50 sets it; anything else sets it
 * only if a kept entry was in vehicle at 50 or more.
 */
package com.rallarix.alert.util;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rallarix.alert.CodeOneConstants;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

public class DetectionService extends IntentService {

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	private SharedPreferences prefsInVehicle;
	private SharedPreferences.Editor prefsEditorInVehicle;

	private int count;
	private int confidence;
	private int activityType;
	private boolean inVehicle = false;

	public DetectionService(String name) {
		super("Activity Detection");
	}

	/**
	 * The system creates the service through this no-argument constructor; both constructors
	 * ignore any name and use the same worker thread name.
	 */
	public DetectionService() {
		super("Activity Detection");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (ActivityRecognitionResult.hasResult(intent)) {
			// The history lives in SHARED_PREFERENCE_VEHICLE, while the IN_VEHICLE flag goes to
			// SHARED_PREFERENCE_FILE. The editors are created before the helpers run because every
			// helper writes through these fields.
			prefs = getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_VEHICLE, MODE_PRIVATE);
			prefsEditor = prefs.edit();

			prefsInVehicle = getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, MODE_PRIVATE);
			prefsEditorInVehicle = prefsInVehicle.edit();

			// Get the update
			ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
			// Get the most probable activity from the list of activities in the update
			DetectedActivity mostProbableActivity = result.getMostProbableActivity();

			// Kept in fields because setSavedActivities reads them to build the new entry.
			confidence = mostProbableActivity.getConfidence();
			activityType = mostProbableActivity.getType();

			//remove all outdated activities
			List<Detected> list = removeOutdatedActivities(getStoredActivityTypes());

			//add the current activity
			list = setSavedActivities(list);

			//Check for confidence and update the shared prefs
			if (activityType == DetectedActivity.ON_FOOT || activityType == DetectedActivity.RUNNING || activityType == DetectedActivity.WALKING) {
				// On-foot types clear the flag whatever the history holds; setSavedActivities has
				// already cut the history down to this single entry.
				prefsEditorInVehicle.putBoolean(CodeOneConstants.IN_VEHICLE, false);
				inVehicle = false;
			} else if (activityType == DetectedActivity.IN_VEHICLE && confidence >= 50) {
				prefsEditorInVehicle.putBoolean(CodeOneConstants.IN_VEHICLE, true);
				inVehicle = true;
			} else {
				// Example: the current result is STILL at 80, and an IN_VEHICLE entry at 70 from
				// 60 seconds ago survived pruning, so the flag stays true. An IN_VEHICLE result
				// below 50 also lands here and only counts through older entries.
				if (checkLastMinute(list)) {
					prefsEditorInVehicle.putBoolean(CodeOneConstants.IN_VEHICLE, true);
					inVehicle = true;
				} else {
					prefsEditorInVehicle.putBoolean(CodeOneConstants.IN_VEHICLE, false);
					inVehicle = false;
				}
			}
			prefsEditorInVehicle.commit();
		}
	}

	/**
	 * Adds the recent activities into a list
	 *
	 * @return the list of activities stored
	 */
	private List<Detected> getStoredActivityTypes() {
		List<Detected> listActivities = new ArrayList<>();
		Detected activity;
		String json;

		// This date pattern must match the one used in setSavedActivities, because Gson writes
		// dates with it and parses them back with it.
		Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy HH:mm:ss").create();

		// The count defaults to 0, so the first run starts with an empty list. A slot with no
		// string is skipped rather than failing.
		count = prefs.getInt(CodeOneConstants.COUNT_STORED, 0);
		for (int i = 1; i <= count; i++) {
			json = prefs.getString(CodeOneConstants.DETECTED + String.valueOf(i), null);
			if (json != null) {
				activity = gson.fromJson(json, Detected.class);
				listActivities.add(activity);
			}
		}
		return listActivities;
	}

	/**
	 * Removes the activities that are older than 2 minutes 30 seconds
	 *
	 * @param list list of activities
	 * @return the activities that are newer than 2 minutes and 30 seconds
	 */
	private List<Detected> removeOutdatedActivities(List<Detected> list) {
		ListIterator<Detected> iter = list.listIterator();
		int i = 0;
		while (iter.hasNext()) {
			try {
				Detected element = iter.next();
				Date time = element.time;
				// Example: an entry stored 151000 ms ago gives 151 seconds, which reaches the
				// 150-second limit and is dropped.
				long secsElapsed = (getCurrentTime().getTime() - time.getTime()) / 1000;

				if (secsElapsed >= 150) {
					prefsEditor.remove(CodeOneConstants.DETECTED + (i + 1));
					iter.remove();
				}
			} catch (Exception e) {
				if(CodeOneConstants.DEVELOPER_MODE) {
					e.printStackTrace();
				}
				// An entry that throws, for example one with a null time, is removed as well.
				prefsEditor.remove(CodeOneConstants.DETECTED + (i + 1));
				iter.remove();
			}
			// i counts original positions, including removed ones, so each removal targets the key
			// the entry held before pruning.
			i++;
		}

		// The removals are committed before setSavedActivities rewrites the slots.
		prefsEditor.commit();
		return list;
	}

	/**
	 * Add recent activity into shared prefs
	 *
	 * @param list list of activities
	 * @return list of activities to be stored in shared prefs
	 */
	private List<Detected> setSavedActivities(List<Detected> list) {

		Detected anActivity;

		Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy HH:mm:ss").create();

		if (activityType == DetectedActivity.ON_FOOT || activityType == DetectedActivity.RUNNING || activityType == DetectedActivity.WALKING) {
			// clear() wipes the whole history file, including COUNT_STORED, before the single
			// current entry is written back.
			prefsEditor.clear().commit();
			Detected currentActivity = new Detected(activityType, confidence, getCurrentTime());
			prefsEditor.putString(CodeOneConstants.DETECTED + "1", gson.toJson(currentActivity));
			prefsEditor.putInt(CodeOneConstants.COUNT_STORED, 1);
			list.clear();
			list.add(currentActivity);
		} else {
			// Shifts each surviving entry up one slot. Example: two survivors go to keys 2 and 3,
			// the current entry goes to key 1, and the count becomes 3. Stale keys above the count
			// are never read back.
			for (int i = 0; i < list.size(); i++) {
				anActivity = list.get(i);
				prefsEditor.putString(CodeOneConstants.DETECTED + String.valueOf(i + 2), gson.toJson(anActivity));
			}

			Detected currentActivity = new Detected(activityType, confidence, getCurrentTime());
			prefsEditor.putString(CodeOneConstants.DETECTED + "1", gson.toJson(currentActivity));
			prefsEditor.putInt(CodeOneConstants.COUNT_STORED, list.size() + 1);
			// The current entry goes at the end of the list even though it is stored at key 1.
			// checkLastMinute ignores order, so the mismatch has no effect there.
			list.add(currentActivity);
		}
		prefsEditor.commit();

		return list;
	}

	/**
	 * Gets current system time.
	 *
	 * @return the current time
	 */
	private Date getCurrentTime() {
		Calendar cal = Calendar.getInstance();
		return cal.getTime();
	}

	/**
	 * Check recent activities and returns true if any of them is in vehicle
	 *
	 * @param list the list of recent activities
	 * @return true, if there is any in vehicle activity with confidence of at least 50
	 */
	private boolean checkLastMinute(List<Detected> list) {
		// Returns on the first qualifying entry; an empty list gives false.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).activityType == DetectedActivity.IN_VEHICLE && list.get(i).confidence >= 50) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Trace various activities
	 */
	private void logInVehicle(int confi, int activity, boolean vehicle, int listSize) {
		// Appends one line to log_driving_cr.txt, on external storage when it is mounted and
		// otherwise in the app's files directory. Every exception is swallowed, so logging never
		// interrupts detection.
		Calendar cal = Calendar.getInstance();
		Date time = cal.getTime();


		try {
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				File myFile = new File(Environment.getExternalStorageDirectory() + File.separator + "log_driving_cr.txt");
				if (!myFile.exists()) {
					myFile.createNewFile();
				}
				// Re-checked because createNewFile can fail without leaving a file behind.
				if (myFile.exists()) {
					FileWriter fw = new FileWriter(myFile, true);
					BufferedWriter bw = new BufferedWriter(fw);

					bw.newLine();
					bw.append("\n\nTime: " + time + "\t Confidence: " + confi + "\t Activity: " + activityTypeToString(activity)
							+ "\t Vehicle: " + vehicle + "\t ListSize: " + listSize);
					bw.newLine();
					bw.flush();
					bw.close();
				}
			} else {
				try {
					File myFile = new File(getFilesDir() + File.separator + "log_driving_cr.txt");
					if (!myFile.exists()) {
						myFile.createNewFile();
					}
					if (myFile.exists()) {
						FileWriter fw = new FileWriter(myFile, true);
						BufferedWriter bw = new BufferedWriter(fw);

						bw.newLine();
						bw.append("\n\nTime: " + time + "\t Confidence: " + confi + "\t Activity: " + activityTypeToString(activity)
								+ "\t Vehicle: " + vehicle + "\t ListSize: " + listSize);
						bw.newLine();
						bw.flush();
						bw.close();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception ex) {
			if(CodeOneConstants.DEVELOPER_MODE) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Same pattern as logInVehicle, writing one line per candidate activity to
	 * log_activities_cr.txt; here the internal-storage branch comes first.
	 */
	private void logProbableActivities(List<DetectedActivity> list, DetectedActivity ma) {
		Calendar cal = Calendar.getInstance();
		Date time = cal.getTime();

		try {
			String state = Environment.getExternalStorageState();
			if (!Environment.MEDIA_MOUNTED.equals(state)) {
				try {
					File myFile = new File(getFilesDir() + File.separator + "log_activities_cr.txt");
					if (!myFile.exists()) {
						myFile.createNewFile();
					}
					if (myFile.exists()) {
						FileWriter fw = new FileWriter(myFile, true);
						BufferedWriter bw = new BufferedWriter(fw);

						for (int i = 0; i < list.size(); i++) {
							bw.newLine();
							bw.append("\n\nTime: " + time + "\t Confidence: " + list.get(i).getConfidence() + "\t Activity: " + activityTypeToString(list.get(i).getType()) + "\t Vehicle: "
									+ inVehicle + "\tList: " + i + "\tMost Prob: " + ma);
							bw.newLine();
						}
						bw.flush();
						bw.close();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				File myFile = new File(Environment.getExternalStorageDirectory() + File.separator + "log_activities_cr.txt");
				if (!myFile.exists()) {
					myFile.createNewFile();
				}
				if (myFile.exists()) {
					FileWriter fw = new FileWriter(myFile, true);
					BufferedWriter bw = new BufferedWriter(fw);

					for (int i = 0; i < list.size(); i++) {
						bw.newLine();
						bw.append("\n\nTime: " + time + "\t Confidence: " + list.get(i).getConfidence() + "\t Activity: " + activityTypeToString(list.get(i).getType()) + "\t Vehicle: "
								+ inVehicle + "\tList: " + i + "\tMost Prob: " + ma);
						bw.newLine();
					}
					bw.flush();
					bw.close();
				}
			}
		} catch (Exception ex) {
			if(CodeOneConstants.DEVELOPER_MODE) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Utility method to convert the activity integer into a String
	 *
	 * @param activityType the activity type
	 * @return the string
	 */
	private String activityTypeToString(int activityType) {
		// Turns activity constants into readable labels for the log files; any value without a
		// case gets "Default Case".
		switch (activityType) {
			case DetectedActivity.IN_VEHICLE:
				return "IN_VEHICLE";
			case DetectedActivity.ON_BICYCLE:
				return "ON_BICYCLE";
			case DetectedActivity.ON_FOOT:
				return "ON_FOOT";
			case DetectedActivity.STILL:
				return "STILL";
			case DetectedActivity.UNKNOWN:
				return "UNKNOWN";
			case DetectedActivity.TILTING:
				return "TILTING";
			case 6:
				return "Default Case 6";
			case DetectedActivity.WALKING:
				return "WALKING";
			case DetectedActivity.RUNNING:
				return "RUNNING";
			default:
				return "Default Case";
		}
	}

}
