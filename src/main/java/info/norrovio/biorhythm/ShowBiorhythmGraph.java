package info.norrovio.biorhythm;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Time;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Shows one biorhythm chart fetched as an image. Swiping right to left moves forward, and left to
 * right closes.
 */
public class ShowBiorhythmGraph extends AppCompatActivity implements
ISwipeActivity {

	protected static final int MAJOR_MOVE = 50;

	/**
	 * Class stores downloaded image from  Google API
	 */
	ImageView imgView;

	/**
	 * Animation drawable show while graph is being loaded 
	 */
	AnimationDrawable loadAnimation;

	/**
	 * Analytics tracker
	 */
	private Tracker tracker;

	/**
	 * Variables used to compute the graph
	 */
	private Time birthDate;
	private Time forDate;
	private long daysDiff;

	/**
	 * Stores the type of biorhythm graph: single or yearly scope
	 */
	private String paramType;

	/** Called when the activity is first created. 
	 * Retrieves passed intent parameters in order to pass them to the creators of the graph 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.graph);

		// Any failure in this block, including missing extras, is caught so the ad and swipe setup
		// below still run.
		try {
			readParams();
			String url = "http://chart.apis.google.com/chart";
			imgView = (ImageView) findViewById(R.id.graph_imageView);
			imgView.setImageResource(R.drawable.loading);
			imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			// The loading drawable must be an animation list, or this cast throws.
			loadAnimation = (AnimationDrawable) imgView.getDrawable();

			ImageDownloader imageDownloader = new ImageDownloader();

			// Any other type value selects the bar graph.
			if (paramType.equalsIgnoreCase("show_graph_type_graph")) {
				imageDownloader.download(url, imgView, getParamsGraph());
			} else {
				imageDownloader.download(url, imgView, getParamsBar());
			}

		} catch (Exception e) {
			e.printStackTrace();

		}

	       // Look up the AdView as a resource and load a request.
	       AdView adView = (AdView) this.findViewById(R.id.adView);
	       AdRequest adRequest = new AdRequest.Builder().setRequestAgent("android_studio:ad_template").build();
	       adView.loadAd(adRequest);


		tracker = getDefaultTracker();

		ActivitySwipeDetector activitySwipeDetector = new ActivitySwipeDetector(
				this);
		RelativeLayout lowestLayout = (RelativeLayout) findViewById(R.id.graph_relativeLayout);
		lowestLayout.setOnTouchListener(activitySwipeDetector);
	}

	/**
	 * Starts the loading animation when the window focus changes
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		// Started here rather than in onCreate, because an AnimationDrawable cannot start before
		// it is attached to the window. It is null when onCreate could not read the dates.
		if (this.loadAnimation != null) {
			this.loadAnimation.start();
		}
	}

	/**
	 * To get attributes of the object, the methods retrieves data sent to activity
	 * and initializes variables. Exception is raised when a parameter is lost but
	 * it should never happen, unless someone decides to change the project. 
	 * 
	 * 
	 */
	public void readParams() {
		paramType = this.getIntent().getStringExtra(
				"show_graph_type_field");

		String paramBirth = this.getIntent().getStringExtra(
				"show_graph_birth_date_field");
		String paramFor   = this.getIntent().getStringExtra(
				"show_graph_for_date_field");

		// Both dates are required; the type extra is not checked here.
		if (paramBirth == null || paramFor == null) {
			throw new IllegalArgumentException();
		}

		this.birthDate = Utils.extractTimeFromString(paramBirth);
		this.forDate   = Utils.extractTimeFromString(paramFor);
		// daysDiff offsets every plotted day so that day 0 of the chart is forDate.
		this.daysDiff  = BiorhythmCalculator.calculateDaysBetween(
				this.birthDate, this.forDate);
	}

	/**
	 * Creates object storing the line graph configuration parameters
	 * and does it depending on the orientation of the screen
	 *  
	 * @return list of the line graph configuration parameters
	 */
	public List<NameValuePair> getParamsGraph() {

		LineGraphParams params = new LineGraphParams();
		params.birthDate = this.birthDate;
		params.forDate   = this.forDate;
		params.daysDiff  = this.daysDiff;
		
		// Both orientations give a label step of 5 days (15 / 3 and 30 / 6). Any other value keeps
		// the LineGraphParams defaults and leaves width and height at 0.
		switch (this.getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			params.days_scope = 15;
			params.labels_no  = 3;
			params.width      = 480;
			params.height     = 300;
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			params.days_scope = 30;
			params.labels_no  = 6;
			params.width      = 800;
			params.height     = 370;
			break;
		}

		LineGraphCreator creator = new LineGraphCreator(params);
		return creator.getParamsGraph();
	}

	/**
	 *  Creates object storing the yearly graph configuration parameters
	 *  and does it depending on the orientation of the screen
	 *  
	 * @return list of the yearly graph configuration parameters
	 */
	public List<NameValuePair> getParamsBar() {

		BarGraphParams params = new BarGraphParams();

		params.birthDate = this.birthDate;
		params.forDate   = this.forDate;
		params.daysDiff  = this.daysDiff;
		params.fontSize  = "20";
		
		switch (this.getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			params.width = 480;
			params.height = 300;
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			params.width = 800;
			params.height = 370;
			break;
		}

		BarGraphCreator creator = new BarGraphCreator(params);
		return creator.getParamsGraph();
	}

	/**
	 * Sends the activity to show other week or day of from its parent activity 
	 */
	private void showNextScope() {

		Intent biorhythmIntent = new Intent(this, ShowBiorhythmGraph.class);
		// With CLEAR_TOP this instance is finished and replaced, so repeated swipes do not stack
		// activities.
		biorhythmIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		if (paramType.equalsIgnoreCase("show_graph_type_graph")) {
			// forDate is changed in place and normalized before it is sent. The line graph moves a
			// week, the bar graph one day.
			forDate.monthDay += 7;
		} else {
			forDate.monthDay += 1;
		}
		forDate.normalize(true);

		biorhythmIntent.putExtra("show_graph_birth_date_field", birthDate.format3339(true));
		biorhythmIntent.putExtra("show_graph_for_date_field",   forDate.format3339(true));
		biorhythmIntent.putExtra("show_graph_type_field",       paramType);
		startActivity(biorhythmIntent);
	}

	/**
	 * Handles swipes: they are used to navigate among the scopes of the behavior cycles 
	 */
	@Override
	public void onLeftToRightSwipe() {
		Utils.trackPageView(this.tracker, "/list_swipe_back");
		finish();
	}

	@Override
	public void onRightToLeftSwipe() {
		Utils.trackPageView(this.tracker, "/list_swipe_forward");
		showNextScope();
	}

	@Override
	public void onBottomToTopSwipe() {
	}

	@Override
	public void onTopToBottomSwipe() {
	}

	/**
	 * Created lazily; synchronized so only one tracker is made.
	 */
	public synchronized Tracker getDefaultTracker() {
    	if (tracker == null) {
      		tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
    	}
    	return tracker;
  }
}
