/*
 * Groups a location's profile: time zone name, offset and DST flag, elevation and area each in two
 * units, population, type code and text, neighbors, station identifiers and data availability
 * flags in a ProfileFlag.
 */
package com.lorlaza.aeris.model;

import java.util.List;

/**
 * Class to represent a data structure for location profile items
 */
public class Profile {
    public String tz; // timezone
    public boolean isDST;
    public Number tzoffset;
    public String tzname;
    public String local;
    public Number elevFT;
    public Number elevM;
    public Number areaKM;
    public Number areaMI;
    public Number pop; // population
    public Number typeCode;
    public String type;
    public String typeENG;
    public String capital;
    public List<String> neighbors;
    public String id;
    public String wmoid;
    public String iata;
    public ProfileFlag flags;
}
