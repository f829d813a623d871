package info.norrovio.biorhythm;

/**
 * Added in order to make activity capable to react to left to right and right to left swipe: 
 */
public interface ISwipeActivity {
	/**
	 * Implementations leave the directions they do not handle as empty methods.
	 */
	public void onLeftToRightSwipe();
	public void onRightToLeftSwipe();
	public void onTopToBottomSwipe();
	public void onBottomToTopSwipe();
}
