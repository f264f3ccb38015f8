// Stand-in for Google Play services' com.google.android.gms.maps.model.TileOverlay: a tile layer on
// a map. The stand-in map draws nothing; getTile fetches a tile the way the map would.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.HashMap;
import java.util.Map;

public final class TileOverlay {
    private final GoogleMap map;
    private final TileProvider tileProvider;
    private final float transparency;
    private final float zIndex;
    private final boolean visible;
    private final Map<String, Tile> cache = new HashMap<>();

    // Made by GoogleMap.addTileOverlay.
    public TileOverlay(GoogleMap map, TileOverlayOptions options) {
        this.map = map;
        tileProvider = options.tileProvider;
        transparency = options.transparency;
        zIndex = options.zIndex;
        visible = options.visible;
    }

    public float getTransparency() {
        return transparency;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void clearTileCache() {
        cache.clear();
    }

    public void remove() {
        map.getTileOverlays().remove(this);
    }

    // Stand-in only: the tile the map would show at x, y, zoom, asked of the provider once and kept
    // until clearTileCache; a null answer (not available now) is asked again next time.
    public Tile getTile(int x, int y, int zoom) {
        String key = zoom + "/" + x + "/" + y;
        Tile tile = cache.get(key);
        if (tile == null) {
            tile = tileProvider.getTile(x, y, zoom);
            if (tile != null) {
                cache.put(key, tile);
            }
        }
        return tile;
    }
}
