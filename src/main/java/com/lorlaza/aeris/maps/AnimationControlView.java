/*
 * Play/pause control for tile animations. Clicks on the toggle button become play or pause calls
 * on the listener. While tiles load, the progress callbacks show an indeterminate spinner and
 * disable the button until the spinner is hidden. setTitleAndTime shows the current frame's name
 * and time. setListener must be called before the button can be pressed, because onClick calls the
 * listener without a null check.
 */
package com.lorlaza.aeris.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lorlaza.aeris.maps.interfaces.AerisTileDisplayDelegate;
import com.lorlaza.aeris.tiles.LoadTileAnimationTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AnimationControlView extends LinearLayout implements LoadTileAnimationTask.LoadTileProgressBar, View.OnClickListener, AerisTileDisplayDelegate {

    public interface AnimationControlListener {
        void onPlayPressed();

        void onPausePressed();
    }

    private ToggleButton animButton;
    private ProgressBar progressBar;
    private AnimationControlListener listener;
    private TextView tileTextView;
    private TextView timeTextView;
    private LinearLayout textViews;

    public AnimationControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching the inflated layout to this view lets the findViewById calls below find its
        // children.
        inflater.inflate(R.layout.view_animation_control, this, true);
        animButton = (ToggleButton) findViewById(R.id.btnAnimate);
        animButton.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.pbAnimations);
        tileTextView = (TextView) findViewById(R.id.tvTileName);
        timeTextView = (TextView) findViewById(R.id.tvTileTime);
        textViews = (LinearLayout) findViewById(R.id.llTileInfo);
    }

    public void setListener(AnimationControlListener listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return animButton.isChecked();
    }

    public void setChecked(boolean checked) {
        animButton.setChecked(checked);
    }

    @Override
    public void showAnimProgress() {
        // The bar is indeterminate because setAnimProgress ignores counts, and disabling the
        // button keeps playback from starting while frames load.
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.VISIBLE);
        animButton.setEnabled(false);
    }

    @Override
    public void hideAnimProgress() {
        progressBar.setVisibility(View.GONE);
        animButton.setEnabled(true);
    }

    @Override
    public void setAnimProgress(int currentProgress, int max) {
        //noop
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAnimate) {
            // A ToggleButton flips its checked state before onClick runs, so checked here means
            // the user just chose play.
            if (animButton.isChecked()) {
                listener.onPlayPressed();
            } else {
                listener.onPausePressed();
            }
        }
    }

    @Override
    public void setTitleAndTime(String title, Date time) {
        // The "h:mm a" pattern gives 12-hour time, so 15:05 shows as 3:05 PM in an English locale,
        // and the info row is made visible on each call.
        SimpleDateFormat formatter = new SimpleDateFormat("h:mm a", Locale.getDefault());
        textViews.setVisibility(View.VISIBLE);
        timeTextView.setText(formatter.format(time));
        tileTextView.setText(title);
    }

}
