/*
 * Checks that WeatherUtil.getPlaceFormat capitalizes each part of a hyphenated place name and
 * appends the state unchanged after a comma.
 */
package com.lorlaza.aeris.util;

import static org.junit.Assert.assertEquals;

import com.lorlaza.aeris.model.Place;

import org.junit.Test;

public class WeatherUtilTest {

    @Test
    public void placeNameIsCapitalizedAfterSpacesAndHyphens() {
        Place place = new Place();
        place.name = "winston-salem";
        place.state = "nc";
        assertEquals("Winston-Salem, nc", WeatherUtil.getPlaceFormat(place));
    }
}
