package com.rallarix.alert.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.lorlaza.aeris.maps.AerisMapView;

/**
 * AerisWeather and Maps Initialization
 */
public class AerisMapping extends AerisMapView {

    /** The activity. */
    private Activity activity;

    /**
     * Overrides only delegate to the map view, so behaviour is identical to AerisMapView; they
     * give one place to hook animation steps.
     */
    @Override
    public void displayAnimationStep(int index, int has) {
        super.displayAnimationStep(index, has);
    }

    /**
     * Instantiates a new aeris mapping.
     *
     * @param context the context
     * @param attrs the attrs
     */
    public AerisMapping(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Delegates to AerisMapView setup unchanged; the bundle and map type pass straight through.
     */
    @Override
    public void init(Bundle bundle, AerisMapView.AerisMapType type) {
        super.init(bundle, type);
    }

    /**
     * Gets the activity.
     *
     * @return the activity
     */
    public Activity getActivity() {
        return activity;
    }

    /**
     * Sets the activity.
     *
     * @param activity the new activity
     */
    public void setActivity(Activity activity) {
        // The activity is held but never read by this class itself; callers own its lifetime.
        this.activity = activity;
    }
}
