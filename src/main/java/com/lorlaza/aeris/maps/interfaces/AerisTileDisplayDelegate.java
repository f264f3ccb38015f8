package com.lorlaza.aeris.maps.interfaces;

import java.util.Date;

/**
 * Shows the title and time of the tile frame on display.
 */
public interface AerisTileDisplayDelegate {
    void setTitleAndTime(String title, Date time);
}
