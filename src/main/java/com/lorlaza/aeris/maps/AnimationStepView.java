/*
 * Stepper for animation frames: the prev and next images and a seek bar are inflated, and their
 * events go to an AnimationStepListener. Handlers are attached only in setStepListener, so before
 * that call taps and drags do nothing.
 */
package com.lorlaza.aeris.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class AnimationStepView extends LinearLayout implements android.view.View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	public interface AnimationStepListener {
		public void onNextPressed();
		public void onPrevPressed();
		public void onSeekBarChanged(int position);
	}

	private AnimationStepListener listener;
	private SeekBar seekBar;
	private ImageView nextImageView;
	private ImageView prevImageView;

	public AnimationStepView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_animation_stepper, this, true);
		seekBar = (SeekBar)findViewById(R.id.sbAnimStepper);
		prevImageView = (ImageView)findViewById(R.id.ivAnimPrev);
		nextImageView = (ImageView)findViewById(R.id.ivAnimNext);
	}

	public void setStepListener(AnimationStepListener listener) {
		this.listener = listener;

		nextImageView.setOnClickListener(this);
		prevImageView.setOnClickListener(this);
		// Setting the listener before attaching the handlers keeps them from calling it before it
		// is set.
		seekBar.setOnSeekBarChangeListener(this);
	}

	public SeekBar getSeekBar() {
		return seekBar;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.ivAnimNext) {
			listener.onNextPressed();
		}
		else if(v.getId() == R.id.ivAnimPrev) {
			listener.onPrevPressed();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags are forwarded, so moving the bar in code through getSeekBar does not
		// echo back to the listener.
		if(fromUser) {
			listener.onSeekBarChanged(seekBar.getProgress());
		}
	}

	/**
	 * Touch start and stop need no action, since progress changes carry the position.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) { }
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) { }
}
