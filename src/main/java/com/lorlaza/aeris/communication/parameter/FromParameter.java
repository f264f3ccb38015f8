package com.lorlaza.aeris.communication.parameter;

/**
 * The from parameter of a request.
 */
public class FromParameter extends Parameter {

    public FromParameter(String from) {
        super("from", from);
    }
}
