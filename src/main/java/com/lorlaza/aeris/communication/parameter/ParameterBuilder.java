/*
 * Accumulates query parameters in insertion order and hands them out as an array of the kind
 * AerisRequest's constructor accepts.
 */
package com.lorlaza.aeris.communication.parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the parameters of a request in the order they are added.
 */
public class ParameterBuilder {

    private List<Parameter> parameters = new ArrayList<>();

    public ParameterBuilder withPlace(double north, double east, double south, double west) {
        return withParameter(new PlaceParameter(north, east, south, west));
    }

    public ParameterBuilder withParameter(Parameter parameter) {
        parameters.add(parameter);
        return this;
    }

    public Parameter[] build() {
        // Builds a new array on each call; if nothing was added it is empty, and the request
        // string then gets no '?'.
        return parameters.toArray(new Parameter[parameters.size()]);
    }
}
