package com.lorlaza.aeris.tiles;

import android.content.Context;

import com.lorlaza.aeris.communication.Action;
import com.lorlaza.aeris.communication.AerisRequest;
import com.lorlaza.aeris.communication.Endpoint;
import com.lorlaza.aeris.communication.EndpointType;
import com.lorlaza.aeris.communication.parameter.FromParameter;
import com.lorlaza.aeris.communication.parameter.LimitParameter;
import com.lorlaza.aeris.communication.parameter.ParameterBuilder;
import com.lorlaza.aeris.communication.parameter.PlaceParameter;
import com.lorlaza.aeris.communication.parameter.QueryParameter;
import com.lorlaza.aeris.communication.parameter.SortParameter;
import com.lorlaza.aeris.maps.AerisMapView;
import com.lorlaza.aeris.maps.AerisMapsDefaultPointParameters;
import com.lorlaza.aeris.maps.AerisMapsEngine;
import com.lorlaza.aeris.maps.R;
import com.lorlaza.aeris.maps.handlers.AdvisoriesHandler;
import com.lorlaza.aeris.maps.handlers.AerisPointHandler;
import com.lorlaza.aeris.model.AerisPermissions;

import java.util.ArrayList;
import java.util.List;

/**
 * Enum that represents all of the polygon data avaliable through the API.
 */
public enum AerisPolygonData implements AerisOverlay {
    /**
     * NONE has a legend of 0 and no request or handler, which lets it stand for no polygon layer
     * in the list of choices.
     */
    NONE(0, "None"),
    WARNINGS(R.drawable.legend_warnings, "Warnings");

    private int legend;
    private String name;

    AerisPolygonData(int legend, String name) {
        this.legend = legend;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getLegend() {
        return legend;
    }

    /**
     * The AerisPolygonData associated with the supplied string.
     *
     * @param name The string that is associated with AerisPolygonData.
     * @return The AerisPolygonData associated with the supplied string.
     */
    public static AerisPolygonData getPolygonDataFromName (String name) {
        // Matches the display name exactly, with case, against values such as "Warnings"; an
        // unknown or null name gives null.
        for (AerisPolygonData pd : values()) {
            if (pd.name.equals(name)) {
                return pd;
            }
        }
        return null;
    }

    /**
     * A list of Strings that only include data and enums the user is allowed to see.
     *
     * @param context The context used to created the permitted list.
     * @return A list of string's that the user is allowed to use.
     */
    public static List<String> getStringList(Context context) {
        AerisPermissions permissions = AerisMapsEngine.getInstance(context).getAerisMapOptionsPermissions();
        AerisPolygonData[] polyData = AerisPolygonData.values();
        List<String> polyNames = new ArrayList<>();
        // Keeps the enum order; NONE is always listed, and WARNINGS only when the advisories
        // permission allows it.
        for (int i = 0; i < polyData.length; i++) {
            if (polyData[i] == WARNINGS && permissions.advisories.allow) {
                polyNames.add(polyData[i].name);
            } else if (polyData[i] == NONE) {
                polyNames.add(polyData[i].name);
            }
        }
        return polyNames;
    }

    /**
     * @hide
     * @param place
     * @param action
     * @param limit
     * @param from
     * @param sort
     * @return the AerisRequest object
     */
    @Override
    @Deprecated
    public AerisRequest getRequest(PlaceParameter place, Action action, LimitParameter limit, FromParameter from, SortParameter sort) {
        AerisRequest request;
        switch (this) {
            case WARNINGS:
                Endpoint endpoint = new Endpoint(EndpointType.ADVISORIES);
                // Limits the results to three advisory type codes, newest first ("dt:-1"), with at
                // most 100 results; the given limit, from and sort arguments are not used.
                QueryParameter query = new QueryParameter("type:FF.W;type:TO.W;type:SV.W");
                SortParameter sortParam = new SortParameter("dt:-1");
                LimitParameter lp = new LimitParameter(100);
                // The place is passed through unchanged, so the caller sets the area being
                // searched.
                request = new AerisRequest(endpoint, action, place, lp, query, sortParam);
                break;
            default:
                request = null;
                break;
        }
        return request;
    }

    /**
     * @hide
     * @param map
     * @return the AerisPointHandler object
     */
    @Override
    public AerisPointHandler getHandler(AerisMapView map) {
        AerisPointHandler handler;
        // Only WARNINGS has a handler, so NONE returns null.
        switch (this) {
            case WARNINGS:
                handler = new AdvisoriesHandler(map);
                break;
            default:
                handler = null;
                break;
        }
        return handler;
    }

    /**
     * @hide
     * @param action
     * @param builder
     * @param context
     * @return the AerisRequest object
     */
    @Override
    public AerisRequest getRequest(Action action, ParameterBuilder builder, Context context) {
        AerisRequest request;
        // The defaults are read before the switch because the debug check below needs them even
        // when no request is made.
        AerisMapsDefaultPointParameters defaultPointParameters = AerisMapsEngine.getInstance(context).getDefaultPointParameters();
        switch (this) {
            case WARNINGS:
                Endpoint endpoint = new Endpoint(EndpointType.ADVISORIES);
                // Adds the default warning parameters to the caller's builder, which changes it,
                // before build() is called, so they are part of the request.
                defaultPointParameters.getWarningParameters().attachParametersToBuilder(builder);
                request = new AerisRequest(endpoint, action, builder.build());
                break;
            default:
                request = null;
                break;
        }
        // Debug output is only set on a request that was actually built; NONE returns null without
        // any change.
        if (request != null && defaultPointParameters.isDebugEnabled()) {
            request.withDebugOutput(true);
        }
        return request;
    }
}
