package com.lorlaza.aeris.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.lorlaza.aeris.tiles.AerisTile;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * A Google map view with a weather tile layer over its map; the layer can be animated through its
 * recent frames.
 */
public class AerisMapView extends MapView implements AnimationControlView.AnimationControlListener {

    public enum AerisMapType {
        GOOGLE
    }

    /** Setting (system property) for the tile server's base URI, ending in "/". */
    public static String TILE_SERVER_URI = System.getProperty("aeris.tiles.uri", "http://localhost:8089/tiles/");

    // minutes between two animation frames, and a frame's display time at speed 1
    private static final int FRAME_STEP_MINUTES = 10;
    private static final int FRAME_MILLIS = 500;

    private AerisTile tile;
    private int opacity;
    private TileOverlay tileOverlay;

    private boolean playing;
    private int frame;
    private int frameCount;
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            AerisMapsEngine engine = AerisMapsEngine.getInstance(getContext());
            displayAnimationStep((frame + 1) % frameCount, frameCount);
            long delay = (long) (FRAME_MILLIS / engine.getDefaultAnimationSpeed());
            // the present frame stays up longer before the loop starts again
            if (frame == frameCount - 1) {
                delay += engine.getEndFrameTimeMillis();
            }
            postDelayed(this, delay);
        }
    };

    public AerisMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Creates the map view; its map is there at once, so getMap() can be used as soon as this
     * returns.
     */
    public void init(Bundle savedInstanceState, AerisMapType type) {
        onCreate(savedInstanceState);
    }

    /**
     * Moves the camera to the bounds that hold all the points. Before layout the view has no
     * size yet, so the screen's size stands in for it.
     */
    public void moveToBounds(int padding, List<LatLng> points) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = getWidth() > 0 ? getWidth() : metrics.widthPixels;
        int height = getHeight() > 0 ? getHeight() : metrics.heightPixels;
        getMap().moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), width, height, padding));
    }

    /**
     * Also restarts an animation that was playing when the view was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (playing) {
            post(nextFrame);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        removeCallbacks(nextFrame);
    }

    /**
     * Shows the layer's present frame over the map, replacing any layer shown.
     * @param opacity 0 (clear) to 255 (opaque)
     */
    public void addLayer(AerisTile tile, int opacity) {
        removeTileLayer();
        this.tile = tile;
        this.opacity = opacity;
        showFrame(0);
    }

    public void removeTileLayer() {
        onPausePressed();
        // After map.clear() the overlay is already gone; removing it again does nothing.
        if (tileOverlay != null) {
            tileOverlay.remove();
            tileOverlay = null;
        }
        tile = null;
    }

    /**
     * The tile overlay follows the camera by itself and no point data is shown, so there is
     * nothing to reload here.
     */
    public void onCameraChange(CameraPosition position) {
    }

    /**
     * Loops through the layer's frames, oldest first, as many as AerisMapsEngine loads.
     */
    @Override
    public void onPlayPressed() {
        if (tile != null) {
            playing = true;
            frameCount = AerisMapsEngine.getInstance(getContext()).getAnimationTilesToLoad();
            frame = frameCount - 1;
            post(nextFrame);
        }
    }

    @Override
    public void onPausePressed() {
        playing = false;
        removeCallbacks(nextFrame);
    }

    /**
     * Shows frame index of has, oldest first; the last frame is the present.
     */
    public void displayAnimationStep(int index, int has) {
        if (tile != null) {
            frame = index;
            showFrame((has - 1 - index) * FRAME_STEP_MINUTES);
        }
    }

    private void showFrame(final int minutesAgo) {
        final String code = tile.getCode();
        TileOverlay shown = tileOverlay;
        tileOverlay = getMap().addTileOverlay(new TileOverlayOptions()
                .tileProvider(new UrlTileProvider(256, 256) {
                    @Override
                    public URL getTileUrl(int x, int y, int zoom) {
                        try {
                            return new URL(TILE_SERVER_URI + code + "/" + zoom + "/" + x + "/" + y + "/" + minutesAgo + ".png");
                        } catch (MalformedURLException e) {
                            return null;
                        }
                    }
                })
                .transparency(1 - opacity / 255f));
        if (shown != null) {
            shown.remove();
        }
    }
}
