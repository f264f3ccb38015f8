package com.lorlaza.aeris.tiles;

/**
 * Loading of the frames of a tile animation; its progress is shown through a LoadTileProgressBar.
 */
public class LoadTileAnimationTask {

    public interface LoadTileProgressBar {
        void showAnimProgress();

        void hideAnimProgress();

        void setAnimProgress(int currentProgress, int max);
    }
}
