package com.lorlaza.aeris.model;

/**
 * Class to represent a data structure for storm report detail items
 */
public class StormReportDetail {
}
