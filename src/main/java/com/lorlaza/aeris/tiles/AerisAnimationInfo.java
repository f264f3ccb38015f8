package com.lorlaza.aeris.tiles;

import android.graphics.Bitmap;

/**
 * This class is used to return images from the Animation class. This includes the image Bitmap,
 * and the data associated with that image.
 */
public class AerisAnimationInfo {

    /**
     * Holds the three values exactly as passed in; the constructor checks none of them, so any may
     * be null.
     */
    private Bitmap bitmap;
    private TileTimeInfo tileInfo;
    private AerisTile tile;

    /**
     * Creates AerisAnimationInfo with the supplied Bitmap and data.
     *
     * @param bitmap The Bitmap of the current cached animation image.
     * @param info The TileTimeInfo for the specified bitmap.
     * @param tile The AerisTile for that the specified bitmap is generated for.
     */
    public AerisAnimationInfo(Bitmap bitmap, TileTimeInfo info, AerisTile tile) {
        this.bitmap = bitmap;
        tileInfo = info;
        // The tile is only one of possibly several tiles behind the same bitmap, so callers should
        // not rely on which one is stored here.
        this.tile = tile;
    }

    /**
     * Returns the TileTimeInfo associated with this Bitmap.
     *
     * @return TileTimeInfo associated with this Bitmap.
     */
    public TileTimeInfo getTileInfo() {
        return tileInfo;
    }

    /**
     * Get the Bitmap associated with this class.
     *
     * @return Bitmap associated with this class;
     */
    public Bitmap getBitmap() {
        // Returned as stored, with no copy, so changes to this Bitmap are seen by every holder of
        // this object.
        return bitmap;
    }

    /**
     * The AerisTile associated with this class.
     *
     * @return AerisTile associated one of the tiles that produced the specified Bitmap.
     *         NOTE: all tiles should provide essentially the same information, so this is somewhat
     *         arbitrary in which AerisTile is returned.
     */
    public AerisTile getTile() {
        return tile;
    }

}
