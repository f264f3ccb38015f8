package com.lorlaza.aeris.model;

/**
 * Class to represent a data structure for reporting station items
 */
public class Station {
}
