/*
 * Holds a location's name and its administrative divisions as strings, pairing short codes with
 * their Full forms and adding ISO and FIPS codes, with no logic.
 */
package com.lorlaza.aeris.model;

/**
 * POJO for generating data objects for locations
 */
public class Place {
    public String name;
    public String state;
    public String stateFull;
    public String city;
    public String continent;
    public String continentFull;
    public String country;
    public String countryFull;
    public String county;
    public String iso;
    public String iso3;
    public String isoNum;
    public String fips;
    public String region;
    public String regionFull;
}
