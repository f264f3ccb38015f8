/*
 * Base activity that creates a Toaster bound to itself in onCreate and gives subclasses long and
 * short toast helpers; the Toaster is dropped in onDestroy.
 */
package com.rallarix.alert.billing;

import android.app.Activity;
import android.os.Bundle;

public abstract class BlundellActivity extends Activity {

    private Toaster toaster;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toaster = new Toaster(this);
    }

    protected void popBurntToast(String message) {
        toaster.popBurntToast(message);
    }

    protected void popToast(String message) {
        toaster.popToast(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        toaster = null;
    }
}
