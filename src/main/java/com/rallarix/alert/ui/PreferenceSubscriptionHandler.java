/*
 * Sends the user on from the subscription entry point, based on the stored skipped-login flag.
 * With the flag set, it clears the active-login flag, requests a subscription purchase and opens
 * MainActivity. Otherwise it opens StartUpActivity. It finishes in both cases, so it is never left
 * on the back stack.
 */
package com.rallarix.alert.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.rallarix.alert.CodeOneConstants;
import com.rallarix.alert.billing.StartUpActivity;

/**
 * Entry activity for the subscription flow: a user who skipped login signs in first, a signed-in
 * user goes straight to the purchase.
 */
public class PreferenceSubscriptionHandler extends AppCompatActivity {
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // A missing key reads as false, so a fresh install takes the StartUpActivity branch.
        boolean hasSkippedLogin = prefs.getBoolean(CodeOneConstants.SP_KEY_HAS_SKIPPED_LOGIN, false);
        if (hasSkippedLogin) {
            prefsEditor.putBoolean(CodeOneConstants.SP_KEY_HAS_ACTIVE_LOGIN, false);
            prefsEditor.putBoolean(CodeOneConstants.SP_KEY_BUY_SUBSCRIPTION, true);
            // commit() writes synchronously, so both flags are stored before the next activity
            // starts.
            prefsEditor.commit();
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            this.finish();
        } else {
            startActivity(new Intent(this, StartUpActivity.class));
            this.finish();
        }
    }
}
