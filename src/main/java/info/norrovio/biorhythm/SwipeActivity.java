/*
 * Base activity whose four swipe callbacks do nothing, so subclasses override only the directions
 * they handle.
 */
package info.norrovio.biorhythm;

import android.support.v7.app.AppCompatActivity;

public class SwipeActivity extends AppCompatActivity implements ISwipeActivity {

	@Override
	public void onLeftToRightSwipe() {
		
	}

	@Override
	public void onRightToLeftSwipe() {
		
	}
	
	@Override
	public void onTopToBottomSwipe() {
		
	}

	@Override
	public void onBottomToTopSwipe() {
		
	}

}
