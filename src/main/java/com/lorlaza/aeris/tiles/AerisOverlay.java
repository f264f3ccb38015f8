package com.lorlaza.aeris.tiles;

import android.content.Context;

import com.lorlaza.aeris.communication.Action;
import com.lorlaza.aeris.communication.AerisRequest;
import com.lorlaza.aeris.communication.parameter.FromParameter;
import com.lorlaza.aeris.communication.parameter.LimitParameter;
import com.lorlaza.aeris.communication.parameter.ParameterBuilder;
import com.lorlaza.aeris.communication.parameter.PlaceParameter;
import com.lorlaza.aeris.communication.parameter.SortParameter;
import com.lorlaza.aeris.maps.AerisMapView;
import com.lorlaza.aeris.maps.handlers.AerisPointHandler;

/**
 * Implemented by AerisPolygonData; a request or handler method may return null for an entry that
 * has no data, so callers must check before use.
 */
public interface AerisOverlay {

    /**
     * @hide
     * @return the name of the AerisOverlay object
     */
    String getName();

    /**
     * @hide
     * @return the R.drawable value associated with AerisOverlay, for example, R.drawable.legend_temp for temperatures.
     */
    int getLegend();

    /**
     * @hide
     * @param action
     * @param builder
     * @param context
     * @return the AerisRequest object
     */
    AerisRequest getRequest(Action action, ParameterBuilder builder, Context context);

    /**
     * @hide
     * @param place
     * @param action
     * @param limit
     * @param from
     * @param sort
     * @return the AerisRequest object
     */
    AerisRequest getRequest(PlaceParameter place, Action action, LimitParameter limit, FromParameter from, SortParameter sort);

    /**
     * @hide
     * @param map
     * @return the AerisPointHandler object
     */
    AerisPointHandler getHandler(AerisMapView map);
}
