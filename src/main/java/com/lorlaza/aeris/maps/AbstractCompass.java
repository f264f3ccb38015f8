package com.lorlaza.aeris.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the compass views: the view turns to the bearing its listener reports while it is
 * attached to a window.
 */
public abstract class AbstractCompass extends View implements Compass {

	protected TrueNorthListener compassListener;

	public AbstractCompass(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the click listener and a true-north heading listener; subclasses may replace the
	 * heading listener after calling this.
	 */
	public void initCompass(View.OnClickListener listener) {
		setOnClickListener(listener);
		compassListener = new TrueNorthListener(this, getContext());
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (compassListener != null) {
			compassListener.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (compassListener != null) {
			compassListener.stop();
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void updateData(float bearing) {
		// turned against the bearing, so the view's top keeps pointing at what was measured
		setRotation(-bearing);
	}
}
