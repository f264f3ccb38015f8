package com.lorlaza.aeris.model;

/**
 * Base of the period kinds; each fills itself from the generic Period with the fields it uses.
 */
public abstract class AbstractPeriod {

    public abstract void fillWithInfo(Period info);
}
