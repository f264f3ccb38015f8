package com.rallarix.alert.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallarix.alert.R;
import com.rallarix.alert.ui.RegionalMapActivityGingerbread;
import com.rallarix.alert.ui.RegionalMapActivityHoneycomb;

/**
 * A status bar that fades in and out: a title and a detail line, a progress bar, an error mark and
 * a refresh button. It builds its own children, so it works inflated from XML or built in code.
 */
public class AnimatingRelativeLayout extends RelativeLayout {

    private ProgressBar progressBar;
    private TextView errorView;
    private TextView titleView;
    private TextView detailView;
    private Button refreshButton;

    public AnimatingRelativeLayout(Context context) {
        super(context);
        init();
    }

    public AnimatingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        Context context = getContext();
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(0xCC000000);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        errorView = new TextView(context);
        errorView.setText(R.string.status_error);
        errorView.setTextColor(Color.RED);
        errorView.setTypeface(Typeface.DEFAULT_BOLD);
        errorView.setPadding(0, 0, padding, 0);

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        detailView = new TextView(context);
        detailView.setTextColor(Color.WHITE);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, padding, 0);
        texts.addView(titleView);
        texts.addView(detailView);

        refreshButton = new Button(context);
        refreshButton.setText(R.string.status_refresh);
        // The refresh button reloads the screen that hosts this status bar.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof RegionalMapActivityHoneycomb) {
                    ((RegionalMapActivityHoneycomb) getContext()).refresh();
                } else if (getContext() instanceof RegionalMapActivityGingerbread) {
                    ((RegionalMapActivityGingerbread) getContext()).refresh();
                }
            }
        });

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(progressBar);
        row.addView(errorView);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(refreshButton);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        progressBar.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        refreshButton.setVisibility(View.GONE);
    }

    /**
     * Shows the bar with the given title and detail line, fading it in if it was hidden.
     */
    public void show(String title, String detail) {
        titleView.setText(title);
        detailView.setText(detail);
        errorView.setVisibility(View.GONE);
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
        }
    }

    /**
     * Hides the bar; with animate it fades out first.
     */
    public void hide(boolean animate) {
        if (animate && getVisibility() == View.VISIBLE) {
            startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
        }
        setVisibility(View.GONE);
    }

    public void showProgressBar(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            errorView.setVisibility(View.GONE);
        }
    }

    public void showRefreshButton(boolean show) {
        refreshButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Marks the shown text as an error: the progress stops and the error mark shows.
     */
    public void showErrorInfo() {
        progressBar.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }
}
