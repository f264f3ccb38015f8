package com.lorlaza.aeris.model;

/**
 * Class to represent a data structure for hails
 */
public class Hail {
    /**
     * Size as text, next to the numeric size in inches.
     */
    public String maxSize;
    public Number maxSizeIN;
    public Number probSevere;
    public Number prob;
}
