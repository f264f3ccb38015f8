package com.rallarix.alert.Host;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import com.rallarix.alert.AccountManager;
import com.rallarix.alert.CodeOneConstants;
import com.rallarix.alert.ui.RegionalMapActivityGingerbread;
import com.rallarix.alert.ui.RegionalMapActivityHoneycomb;

/**
 * This Fragment is for loading the Map Activity
 */
public class MyMapFragment extends ActivityHostFragment {

    /**
     * {@inheritDoc}
     */
    @Override
    protected Class<? extends Activity> getActivityClass() {
        // Missing arguments count as no history request.
        Bundle data = getParameters();
        boolean shouldEnableHistory = false;
        if (data != null) {
            shouldEnableHistory = data.getBoolean(CodeOneConstants.SP_KEY_LOAD_HISTORY);
        }
        // Use the Honeycomb Map Activity on API 14 or above for subscribed users if history is not requested
        boolean isHoneycombMap = false;
        // History requests always get the Gingerbread map, as do devices below API 14.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !shouldEnableHistory) {
            // Check if the subscription is still valid
            if (AccountManager.SubscriptionManager.isSubscriptionValid(getActivity())) {
                // Either a still-valid subscription or the stored subscribed flag alone is enough.
                isHoneycombMap = true;
            } else if (AccountManager.SubscriptionManager.getSubscribed(getActivity())) {
                isHoneycombMap = true;
            }
        }
        if (isHoneycombMap)
            return RegionalMapActivityHoneycomb.class;
        else
            return RegionalMapActivityGingerbread.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Bundle getParameters() {

        return getArguments();
    }
}
