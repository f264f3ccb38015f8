package com.rallarix.alert.Host;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

/**
 * A {@link Fragment}-based alternative to plain
 * {@link Activity#startActivity(Intent)}: the Activity returned by
 * {@link #getActivityClass()} is started through the local activity manager
 * and its window is shown as this Fragment's view.
 */
public abstract class ActivityHostFragment extends LocalActivityManagerFragment {
    // Tag for a hosted Activity.
    private static final String ACTIVITY_TAG = "hosted";
    // Bundle will have all the parameters to be passed to the next Activity
    private Bundle mBundle = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Parameters must be captured before super.onCreate, since onCreateView reads mBundle to
        // build the hosted Intent.
        if (getParameters() != null) {
            mBundle = getParameters();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Starts the hosted Activity under one fixed tag, so each view creation reuses or restarts
        // that same Activity.
        Window current = null;
        // Get the host Activity and the parameters from the child Fragment class
        Intent myIntent = new Intent(getActivity(), getActivityClass());
        if (mBundle != null) {
            myIntent.putExtras(mBundle);
        }
        // Start that Activity within the Fragment
        current = getLocalActivityManager().startActivity(ACTIVITY_TAG,
                myIntent);

        View windowView = current != null ? current.getDecorView() : null;

        if (windowView != null) {
            // A decor view can have only one parent; it is detached from its previous container
            // before being returned as this Fragment's view.
            ViewParent parent = windowView.getParent();
            // Check if the parent View exists
            if (parent != null) {
                ((ViewGroup) parent).removeView(windowView);
            }

            windowView.setVisibility(View.VISIBLE);
            windowView.setFocusableInTouchMode(true);

            /*
             * Lets make sure any focus actions are limited to within this
             * window.
             */
            if (windowView instanceof ViewGroup) {
                ((ViewGroup) windowView)
                        .setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            }
        }
        // May be null when the Activity did not start, in which case the Fragment shows no view.
        return windowView;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Gets the activity class.
     *
     * @return the activity class
     */
    abstract protected Class<? extends Activity> getActivityClass();

    /**
     * Get the Bundle
     *
     * @return the parameters
     */
    abstract protected Bundle getParameters();
}
