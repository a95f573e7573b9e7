/*
 * Runs an ordinary SeekBar turned on its side. Measuring and sizing swap width and height, drawing
 * rotates the canvas, and touches compute progress from the vertical position. Touches are
 * reported to this class's own listener, and only touches call that listener.
 */
package com.weldaren.videomonitor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/** A seek bar drawn upright, 0 at the bottom and 100 at the top, that reports the user's drag. */
public class VerticalSeekBar extends SeekBar {

	public interface OnSeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar seekBar);

		void onStopTrackingTouch(VerticalSeekBar seekBar);
	}

	private OnSeekBarChangeListener listener;

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMax(100);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The bar is measured as a horizontal one with the two specs swapped, and the result is
		// swapped back, so the track runs along the view's height.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The base class gets the swapped size, so its track length is the view's height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Rotating and then shifting by the height puts drawing x 0 at the bottom edge and x equal
		// to the height at the top.
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the gesture unconsumed, so the bar does not move.
		if (!isEnabled() || listener == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			listener.onStartTrackingTouch(this);
			// the first point counts as a move too
		case MotionEvent.ACTION_MOVE:
			// Maps the touch height to progress: with height 200 and y 50 it gives 100 - 25 = 75.
			// A y above or below the bar gives a value outside 0..100, which setProgress clamps.
			setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
			// Gives the swapped size to the base class again so the thumb follows the new
			// progress.
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			listener.onProgressChanged(this, getProgress(), true);
			break;
		case MotionEvent.ACTION_UP:
			listener.onStopTrackingTouch(this);
			break;
		}
		// Consuming the down event keeps the later moves and the up of the same gesture coming
		// here.
		return true;
	}
}
