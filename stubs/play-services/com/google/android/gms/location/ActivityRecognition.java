// Stand-in for Google Play services' com.google.android.gms.location.ActivityRecognition: the
// activity recognition API. It keeps the PendingIntent that asked for updates; there is no sensor
// here, so results reach it only through deliver (stand-in only), as the device's recognizer would
// send them.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class ActivityRecognition {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>();

    public static final ActivityRecognitionApi ActivityRecognitionApi = new ActivityRecognitionApi() {
        @Override
        public PendingResult<Status> requestActivityUpdates(GoogleApiClient client, long detectionIntervalMillis,
                                                            PendingIntent callbackIntent) {
            checkConnected(client);
            requested = callbackIntent;
            return SUCCESS;
        }

        @Override
        public PendingResult<Status> removeActivityUpdates(GoogleApiClient client, PendingIntent callbackIntent) {
            checkConnected(client);
            if (callbackIntent.equals(requested)) {
                requested = null;
            }
            return SUCCESS;
        }
    };

    private static final PendingResult<Status> SUCCESS = new PendingResult<Status>() {
        @Override
        public Status await() {
            return new Status(0);
        }
    };

    private static PendingIntent requested;

    private ActivityRecognition() {
    }

    private static void checkConnected(GoogleApiClient client) {
        if (!client.hasConnectedApi(API)) {
            throw new IllegalStateException("GoogleApiClient is not connected with ActivityRecognition.API");
        }
    }

    // Stand-in only: sends the result to the PendingIntent that asked for updates; false when none
    // is asking.
    public static boolean deliver(Context context, ActivityRecognitionResult result) throws PendingIntent.CanceledException {
        PendingIntent target = requested;
        if (target == null) {
            return false;
        }
        target.send(context, 0, new Intent().putExtra(ActivityRecognitionResult.EXTRA_RESULT, result));
        return true;
    }
}
