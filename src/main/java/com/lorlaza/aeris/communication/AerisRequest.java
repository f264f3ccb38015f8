package com.lorlaza.aeris.communication;

import com.lorlaza.aeris.communication.parameter.Parameter;
import com.lorlaza.aeris.logging.Logger;

import java.util.Locale;

/**
 * Describes one API call: its endpoint, action and query parameters.
 */
public class AerisRequest {

    private Endpoint endpoint;
    private Action action;
    private Parameter[] parameters;

    public AerisRequest(Endpoint endpoint, Action action, Parameter... parameters) {
        this.endpoint = endpoint;
        this.action = action;
        this.parameters = parameters;
    }

    /**
     * With true, the request is written to the log.
     */
    public AerisRequest withDebugOutput(boolean debugOutput) {
        if (debugOutput) {
            Logger.i("AerisRequest", toString());
        }
        return this;
    }

    /**
     * The request as path and query, e.g. "advisories/within?p=..&limit=100".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(endpoint + "/" + action.name().toLowerCase(Locale.US));
        for (int i = 0; i < parameters.length; i++) {
            sb.append(i == 0 ? "?" : "&").append(parameters[i]);
        }
        return sb.toString();
    }
}
