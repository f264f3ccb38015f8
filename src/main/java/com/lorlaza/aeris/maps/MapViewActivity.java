package com.lorlaza.aeris.maps;

import android.app.Activity;

/**
 * Base of activities showing an AerisMapView; subclasses set mapView in their onCreate.
 */
public class MapViewActivity extends Activity {

    protected AerisMapView mapView;

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }
}
