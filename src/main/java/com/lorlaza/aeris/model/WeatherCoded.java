package com.lorlaza.aeris.model;

/**
 * Class to represent a data structure for coded weather items
 */
public class WeatherCoded {
}
