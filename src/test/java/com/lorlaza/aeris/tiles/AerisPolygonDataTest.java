/*
 * Checks that the warnings request AerisPointHelper builds for a map view is bounded by the map's
 * visible region.
 */
package com.lorlaza.aeris.tiles;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.lorlaza.aeris.maps.AerisMapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AerisPolygonDataTest {

    @Test
    public void warningsRequestIsForTheVisibleRegion() {
        AerisMapView mapView = new AerisMapView(RuntimeEnvironment.getApplication(), null);
        mapView.init(null, AerisMapView.AerisMapType.GOOGLE);
        // The expected place comes from the projection after the move, not from these corners,
        // since the visible region can differ from the requested bounds.
        mapView.moveToBounds(50, Arrays.asList(new LatLng(50.7, -127.8), new LatLng(24.1, -66.4)));
        LatLngBounds visible = mapView.getMap().getProjection().getVisibleRegion().latLngBounds;

        // Order is northeast latitude and longitude, then southwest latitude and longitude,
        // comma-joined.
        String place = visible.northeast.latitude + "," + visible.northeast.longitude + ","
                + visible.southwest.latitude + "," + visible.southwest.longitude;
        // Apart from the place, the limit, type query and sort are fixed text the request must
        // match exactly.
        assertEquals("advisories/within?p=" + place + "&limit=100&query=type:FF.W;type:TO.W;type:SV.W&sort=dt:-1",
                AerisPointHelper.getRequest(mapView, AerisPolygonData.WARNINGS).toString());
    }
}
