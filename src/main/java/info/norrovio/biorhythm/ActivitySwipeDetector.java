/*
 * Classifies one gesture by comparing where the finger went down with where it lifted. The larger
 * of the two moves picks the axis, and its sign picks which ISwipeActivity callback runs. downX
 * and downY carry the start point from the down event to the up event, so each up is measured
 * against the last down.
 */
package info.norrovio.biorhythm;

import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a move between finger down and finger up into a swipe of the activity
 */
public class ActivitySwipeDetector implements View.OnTouchListener {

	/**
	 * Shortest move, in pixels, taken as a swipe
	 */
	static final int MIN_DISTANCE = ShowBiorhythmGraph.MAJOR_MOVE;

	private ISwipeActivity activity;
	private float downX;
	private float downY;

	public ActivitySwipeDetector(ISwipeActivity _activity) {
		this.activity = _activity;
	}

	/**
	 * The finger down is left to the view, so a tap stays a tap. A swipe consumes the finger up,
	 * so it is not taken as a tap too.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.downX = event.getX();
			this.downY = event.getY();
			return false;

		case MotionEvent.ACTION_UP:
			float deltaX = event.getX() - this.downX;
			float deltaY = event.getY() - this.downY;

			// Ties count as horizontal: a move of 100 pixels both across and down is a left or
			// right swipe.
			if (Math.abs(deltaX) >= Math.abs(deltaY)) {
				// When the move on the chosen axis is too short, the event goes back to the view;
				// the other axis is not tried.
				if (Math.abs(deltaX) < MIN_DISTANCE) {
					return false;
				}
				if (deltaX > 0) {
					this.activity.onLeftToRightSwipe();
				} else {
					this.activity.onRightToLeftSwipe();
				}
			} else {
				if (Math.abs(deltaY) < MIN_DISTANCE) {
					return false;
				}
				if (deltaY > 0) {
					this.activity.onTopToBottomSwipe();
				} else {
					this.activity.onBottomToTopSwipe();
				}
			}
			return true;
		}
		return false;
	}
}
