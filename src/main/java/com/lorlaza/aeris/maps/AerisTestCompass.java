/*
 * Draws a white stroked compass (circle, border, needle and bearing text); updateData stores the
 * bearing and invalidates so onDraw redraws with it.
 */
package com.lorlaza.aeris.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AerisTestCompass extends View implements Compass {
	private Paint paint;
	private float position = 0;

	public AerisTestCompass(Context context) {
		super(context);
		init();
	}

	public AerisTestCompass(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		this.paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2);
		paint.setTextSize(25);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is 0.6 of the larger half-size, so a 200x100 view gives center (100, 50) and
		// radius 60.
		int xPoint = getMeasuredWidth() / 2;
		int yPoint = getMeasuredHeight() / 2;
		float radius = (float) (Math.max(xPoint, yPoint) * 0.6);

		canvas.drawCircle(xPoint, yPoint, radius, paint);
		canvas.drawRect(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight(), paint);
		// The needle uses the negated bearing in radians, so 0 points straight up and 90 points
		// left.
		canvas.drawLine(xPoint, yPoint, (float) (xPoint + radius * Math.sin(-position / 180.0 * 3.143)), (float) (yPoint - radius * Math.cos(-position / 180.0 * 3.143)),
				paint);
		canvas.drawText(String.valueOf(position), xPoint, yPoint, this.paint);
	}

	@Override
	public void updateData(float bearing) {
		// Invalidating schedules onDraw, which reads position.
		this.position = bearing;
		invalidate();
	}
}
