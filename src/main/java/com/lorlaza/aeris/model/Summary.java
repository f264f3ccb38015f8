package com.lorlaza.aeris.model;

/**
 * Class to represent a data structure for period summary items
 */
public class Summary {
}
