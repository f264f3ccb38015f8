package com.lorlaza.aeris.model;

/**
 * Class to represent a data structure for normal analysis precipitation item objects
 */
public class NormalPrecipitation {
    /**
     * Month-to-date and year-to-date totals, in mm and inches.
     */
    public Number mtdMM;
    public Number mtdIN;
    public Number ytdMM;
    public Number ytdIN;
}
