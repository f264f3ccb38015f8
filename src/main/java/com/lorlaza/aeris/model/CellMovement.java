package com.lorlaza.aeris.model;

/**
 * Class to represent a data structure for storm cell movement items
 */
public class CellMovement {
}
