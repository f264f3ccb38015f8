/*
 * Exercises the map helpers with six warnings, each with a square area 0.1 degrees wide around its
 * centre: five close together and one far away. ClusterManager clusters them on a map from a
 * SupportMapFragment, then RegionalMap.getShownBounds and showPolygonsInView draw areas only for
 * the warnings in the visible region. A second test checks Util.wktToGeopoints on an empty
 * collection.
 */
package com.rallarix.alert.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.ClusterManager;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.io.WKBReader;
import com.vividsolutions.jts.io.WKBWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RegionalMapClusterTest {

    // five warnings around Oklahoma City, one at Miami
    private static final double[][] CENTRES = {{35.40, -97.60}, {35.45, -97.50}, {35.50, -97.40},
            {35.55, -97.55}, {35.60, -97.45}, {25.80, -80.20}};

    @Test
    public void nearbyWarningsClusterAndThoseInViewGetTheirAreas() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        SupportMapFragment fragment = new SupportMapFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "map").commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        final GoogleMap[] map = new GoogleMap[1];
        // getMapAsync hands the map to a callback; the one-element array lets the lambda store it,
        // and idling the main looper makes the callback run before map[0] is used.
        fragment.getMapAsync(googleMap -> map[0] = googleMap);
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<WarningModel.Warning> warnings = new ArrayList<>();
        ClusterManager<WarningModel.Warning> clusterManager = new ClusterManager<>(activity, map[0], new MarkerManager(map[0]));
        for (double[] centre : CENTRES) {
            WarningModel.Warning warning = warning(centre[0], centre[1]);
            warnings.add(warning);
            clusterManager.addItem(warning);
        }
        // At zoom 7 around the group's middle, the test expects the five close centres to form one
        // cluster and the far one to stay a single marker.
        map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(35.5, -97.5), 7));
        clusterManager.cluster();
        // clustering runs in an AsyncTask, the rendering on its own thread feeding the main looper
        for (int i = 0; i < 200 && map[0].getMarkers().size() < 2; i++) {
            // Up to 200 rounds of 50 ms of looper time plus 10 ms of real sleep give the
            // background work time; the loop stops once two markers are on the map.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // One cluster marker stands for the five close warnings, and one item marker for the far
        // one.
        assertEquals(1, clusterManager.getClusterMarkerCollection().getMarkers().size());
        assertEquals(1, clusterManager.getMarkerCollection().getMarkers().size());

        // getShownBounds turns the visible LatLngBounds into the double array that
        // showPolygonsInView takes.
        double[] shown = RegionalMap.getShownBounds(map[0].getProjection().getVisibleRegion().latLngBounds);
        RegionalMap.showPolygonsInView(shown, warnings, map[0], activity);
        // Only the far warning lies outside the view, so five polygons are drawn and its polygon
        // field stays null.
        assertEquals(5, map[0].getPolygons().size());
        assertNull(warnings.get(5).polygon);
        LatLng corner = warnings.get(0).polygon.getPoints().get(0);
        // The first point is the square's south-west corner: 35.40 − 0.05 = 35.35 and −97.60 −
        // 0.05 = −97.65, so the round trip from WKB to WKT to points keeps the order and values of
        // the coordinates.
        assertEquals(35.35, corner.latitude, 1e-9);
        assertEquals(-97.65, corner.longitude, 1e-9);
    }

    /** A geometry collection with no members gives an empty list of areas, not null. */
    @Test
    public void anEmptyGeometryCollectionGivesNoAreas() {
        assertEquals(0, Util.wktToGeopoints("GEOMETRYCOLLECTION EMPTY").size());
    }

    // A warning with a square area around its centre, read as the map screens read it: WKB to WKT
    // to points
    private static WarningModel.Warning warning(double latitude, double longitude) throws Exception {
        WarningModel.Warning warning = new WarningModel.Warning();
        warning.centre = new WarningModel.Centre();
        warning.centre.latitude = latitude;
        warning.centre.longitude = longitude;
        GeometryFactory factory = new GeometryFactory();
        // JTS coordinates take x then y, so longitude comes first; the ring repeats its first
        // point because JTS only builds closed rings.
        Coordinate[] ring = {new Coordinate(longitude - 0.05, latitude - 0.05), new Coordinate(longitude + 0.05, latitude - 0.05),
                new Coordinate(longitude + 0.05, latitude + 0.05), new Coordinate(longitude - 0.05, latitude + 0.05),
                new Coordinate(longitude - 0.05, latitude - 0.05)};
        byte[] area = new WKBWriter().write(factory.createPolygon(factory.createLinearRing(ring), null));
        // get(0) takes the first point list that wktToGeopoints returns for this single polygon.
        ArrayList<LatLng> points = Util.wktToGeopoints(new WKBReader().read(area).toText()).get(0);
        warning.polygonOptions = new PolygonOptions().add(points.toArray(new LatLng[0]));
        return warning;
    }
}
