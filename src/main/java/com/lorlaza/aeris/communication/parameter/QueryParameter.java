package com.lorlaza.aeris.communication.parameter;

/**
 * The query parameter of a request.
 */
public class QueryParameter extends Parameter {

    public QueryParameter(String query) {
        super("query", query);
    }
}
