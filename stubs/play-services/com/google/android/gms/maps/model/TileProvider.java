// Stand-in for Google Play services' com.google.android.gms.maps.model.TileProvider: gives the
// images of a tile overlay.
package com.google.android.gms.maps.model;

public interface TileProvider {
    // Returned where the overlay has no tile; null means the tile can't be had now.
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
