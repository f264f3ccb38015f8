package com.lorlaza.aeris.tiles;

/**
 * The time information of one tile animation frame.
 */
public class TileTimeInfo {
}
