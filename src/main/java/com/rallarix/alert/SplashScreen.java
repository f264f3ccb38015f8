package com.rallarix.alert;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.rallarix.alert.ui.MainActivity;

/**
 * The Class SplashScreen.
 */
public class SplashScreen extends AppCompatActivity {

    public Bitmap image;

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        SharedPreferences sp = this.getSharedPreferences(CodeOneConstants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);

        // The count only grows for users who skipped login; others never touch it.
        if (sp.getBoolean(CodeOneConstants.SP_KEY_HAS_SKIPPED_LOGIN, false)) {
            // Get number of times dialog has shown
            int count = sp.getInt(CodeOneConstants.SKIP_DIALOG_SHOW_COUNT, 0);
            // Reads 0 when the key is missing, so the first launch after skipping stores 1.
            count += 1;
            // Save the new number
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(CodeOneConstants.SKIP_DIALOG_SHOW_COUNT, count);
            editor.commit();
        }
        // Start the next Activity after 500 milliseconds
        onFinish(500);
    }

    /**
     * Opens the main screen after the given delay and closes the splash screen.
     *
     * @param mill            the delay in milliseconds
     */
    public void onFinish(int mill) {
        // The Handler is bound to the main thread's looper because onCreate runs there.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent mainIntent = new Intent(SplashScreen.this, MainActivity.class);

                startActivity(mainIntent);
                // Finishing removes the splash from the back stack, so Back from the main screen
                // does not return here.
                finish();
            }
        }, mill);

    }
}
