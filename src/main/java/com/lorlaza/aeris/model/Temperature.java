package com.lorlaza.aeris.model;

/**
 * Class to represent a data structure for temperature items
 */
public class Temperature {
}
