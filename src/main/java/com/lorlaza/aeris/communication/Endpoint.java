package com.lorlaza.aeris.communication;

import java.util.Locale;

/**
 * The endpoint of an API request; its path is the type's name in lower case.
 */
public class Endpoint {

    private EndpointType type;

    public Endpoint(EndpointType type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return type.name().toLowerCase(Locale.US);
    }
}
