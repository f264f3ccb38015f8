package com.lorlaza.aeris.model;

/**
 * Class to represent a data structure for satellite information items
 */
public class Satellite {
}
