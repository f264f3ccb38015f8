package com.lorlaza.aeris.model;

/**
 * Class to represent a data structure for storm cell position items
 */
public class CellPosition {
}
