package com.lorlaza.aeris.model;

/**
 * Class to represent a data structure for normal analysis snow item objects
 */
public class NormalSnow {
    /**
     * Month-to-date and year-to-date totals, in cm and inches.
     */
    public Number mtdCM;
    public Number mtdIN;
    public Number ytdCM;
    public Number ytdIN;
}
