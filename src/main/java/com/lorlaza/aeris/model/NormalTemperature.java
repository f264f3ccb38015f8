package com.lorlaza.aeris.model;

/**
 * Class to represent a data structure for normal analysis temperature item objects
 */
public class NormalTemperature extends Temperature
{
}
