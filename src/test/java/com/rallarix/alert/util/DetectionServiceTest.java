/*
 * Drives DetectionService through activity recognition: each reading is delivered, the service
 * that the delivery started is built and run once, and the IN_VEHICLE flag is read back from the
 * app's preference file. The one test feeds readings in order, so each assertion depends on the
 * flag left by the reading before it.
 */
package com.rallarix.alert.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.rallarix.alert.CodeOneConstants;
import com.rallarix.alert.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DetectionServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Activity recognition reports one reading; the service it starts handles it. */
    private boolean inVehicleAfter(int type, int confidence) throws Exception {
        ActivityRecognition.deliver(app, new ActivityRecognitionResult(Collections.singletonList(
                new DetectedActivity(type, confidence)), System.currentTimeMillis(), SystemClock.elapsedRealtime()));
        // The intent comes from the next service the application started, so each call relies on
        // deliver having started one.
        Robolectric.buildIntentService(DetectionService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        return app.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE)
                .getBoolean(CodeOneConstants.IN_VEHICLE, false);
    }

    @Test
    public void confidentInVehicleReadingSetsTheFlagUntilOnFoot() throws Exception {
        MainActivity.setupGoogleAPIClient(app, false);
        // Lets work that setup posted to the main thread run before any reading is delivered.
        shadowOf(Looper.getMainLooper()).idle();

        // A confidence of 49 leaves the flag false and 50 sets it, so 50 is the lowest confidence
        // that counts.
        assertFalse(inVehicleAfter(DetectedActivity.IN_VEHICLE, 49));
        assertTrue(inVehicleAfter(DetectedActivity.IN_VEHICLE, 50));
        // A still reading keeps the flag set; only the on-foot reading at 60 clears it.
        assertTrue(inVehicleAfter(DetectedActivity.STILL, 90));
        assertFalse(inVehicleAfter(DetectedActivity.ON_FOOT, 60));
    }
}
