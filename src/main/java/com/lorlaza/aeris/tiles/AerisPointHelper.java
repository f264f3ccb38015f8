/*
 * Builds an AerisRequest for an overlay's data inside the map's visible area: the map overload
 * reads the visible region's northeast and southwest corners and hands them to the coordinate
 * overload, which asks the overlay for a WITHIN request.
 */
package com.lorlaza.aeris.tiles;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.VisibleRegion;
import com.lorlaza.aeris.communication.Action;
import com.lorlaza.aeris.communication.AerisRequest;
import com.lorlaza.aeris.communication.parameter.ParameterBuilder;
import com.lorlaza.aeris.maps.AerisMapView;

public class AerisPointHelper {

    public static AerisRequest getRequest(AerisMapView map, AerisOverlay pointData) {
        GoogleMap googleMap = map.getMap();

        // Uses the bounding box of the visible region, so a rotated or tilted view may cover extra
        // area.
        VisibleRegion bounds = googleMap.getProjection().getVisibleRegion();
        double north = bounds.latLngBounds.northeast.latitude;
        double east = bounds.latLngBounds.northeast.longitude;
        double south = bounds.latLngBounds.southwest.latitude;
        double west = bounds.latLngBounds.southwest.longitude;
        return getRequest(north, east, south, west, pointData, map.getContext());
    }

    public static AerisRequest getRequest(double north, double east, double south, double west, AerisOverlay pointData, Context context) {
        // The overlay picks the endpoint and may return null, as AerisPolygonData.NONE does.
        return pointData.getRequest(Action.WITHIN, new ParameterBuilder()
                                    .withPlace(north, east, south, west), context);
    }

}
