// Stand-in for Google Play services' com.google.android.gms.location.ActivityRecognitionResult: the
// activities detected at one time, carried in the extras of the intent that activity recognition
// sends (see ActivityRecognition).
package com.google.android.gms.location;

import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The result rides in the intent as a Serializable extra in this stub, while Play services'
 * ActivityRecognitionResult is a Parcelable.
 */
public class ActivityRecognitionResult implements Serializable {
    static final String EXTRA_RESULT = "com.google.android.gms.location.EXTRA_ACTIVITY_RESULT";

    private final List<DetectedActivity> probableActivities;
    private final long time;
    private final long elapsedRealtimeMillis;

    public ActivityRecognitionResult(List<DetectedActivity> probableActivities, long time, long elapsedRealtimeMillis) {
        if (probableActivities == null || probableActivities.isEmpty()) {
            throw new IllegalArgumentException("Must have at least 1 detected activity");
        }
        this.probableActivities = new ArrayList<>(probableActivities);
        this.time = time;
        this.elapsedRealtimeMillis = elapsedRealtimeMillis;
    }

    public static boolean hasResult(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA_RESULT);
    }

    public static ActivityRecognitionResult extractResult(Intent intent) {
        return hasResult(intent) ? (ActivityRecognitionResult) intent.getSerializableExtra(EXTRA_RESULT) : null;
    }

    // the activity with the highest confidence; the first of them on a tie
    public DetectedActivity getMostProbableActivity() {
        DetectedActivity most = probableActivities.get(0);
        for (DetectedActivity activity : probableActivities) {
            if (activity.getConfidence() > most.getConfidence()) {
                most = activity;
            }
        }
        return most;
    }

    public List<DetectedActivity> getProbableActivities() {
        return probableActivities;
    }

    public long getTime() {
        return time;
    }

    public long getElapsedRealtimeMillis() {
        return elapsedRealtimeMillis;
    }
}
