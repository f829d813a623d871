/*
 * Builds the query parameters for a line chart image of the four biorhythm cycles over days_scope
 * + 1 days from forDate. getParamsGraph adds them in an order that matters: getAxisLabels (chxl)
 * sets labelPos, read next for chxp, and restarts customVerticalGridLines with vertical markers,
 * to which getGridCustomLines (chm) then appends horizontal ones. Each call of getParamsGraph
 * rebuilds both strings.
 */
package info.norrovio.biorhythm;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * LineGraphCreator is class responsible for getting the list of a parameters needed to query Google API  
 */
public class LineGraphCreator extends GraphCreatorBase {

	private LineGraphParams params;

	private String labelPos;
	private String customVerticalGridLines;

	public LineGraphCreator(LineGraphParams _params) {
		super(_params);
		this.params = _params;
		this.labelPos = "";
		this.customVerticalGridLines = "";
	}

	@Override
	public List<NameValuePair> getParamsGraph() {

		List<NameValuePair> encodedParams = new ArrayList<NameValuePair>();

		// Axes 0 and 1 are x axes for day numbers and month names, axis 2 is y; chxr and chxs use
		// the same indices.
		encodedParams.add(new BasicNameValuePair("chxt", "x,x,y"));

		encodedParams.add(new BasicNameValuePair("chxl", getAxisLabels()));
		// Valid only because getAxisLabels on the line above has just set it.
		encodedParams.add(new BasicNameValuePair("chxp", this.labelPos));
		encodedParams.add(new BasicNameValuePair("chxr", getAxisRange()));
		encodedParams.add(new BasicNameValuePair("chxs", getAxisStyle()));
		encodedParams.add(new BasicNameValuePair("chm", getGridCustomLines()));

		encodedParams.add(new BasicNameValuePair("chs", getSize()));
		encodedParams.add(new BasicNameValuePair("cht", "lxy"));

		// Colors of the data series - one for each sinusoid
		encodedParams.add(new BasicNameValuePair("chco", getGroupsColors()));

		// Defines range of values each group (t, y)
		encodedParams.add(new BasicNameValuePair("chds",
				encodeGroup(	"0", String.valueOf(this.params.days_scope), "-100", "100", 
								"0", String.valueOf(this.params.days_scope), "-100", "100")));

		encodedParams.add(new BasicNameValuePair("chd", getGraphSeries()));

		// Defines labels of data series
		encodedParams.add(new BasicNameValuePair("chdl", getLabels()));
		encodedParams.add(new BasicNameValuePair("chdlp", "t|0,1,2,3"));

		// Defines line styles
		encodedParams.add(new BasicNameValuePair("chls", encodeSection(
				this.params.lineThickness, this.params.lineThickness, 
				this.params.lineThickness, this.params.lineThickness)));

		encodedParams.add(new BasicNameValuePair("chma", encodeSection(encodeGroup("5", "5", "5", "10"), encodeGroup("10", "10"))));

		// Defines text color and font of text label
		encodedParams.add(new BasicNameValuePair("chdls", encodeGroup(this.params.textLabelColor, this.params.axisFontSize)));
		
		// Defines chart title
		encodedParams.add(new BasicNameValuePair("chtt", getGrapTitle()));

		// Defines chart title color and font
		encodedParams.add(new BasicNameValuePair("chts", encodeGroup(this.params.textLabelColor, this.params.axisFontSize)));

		return encodedParams;
	}

	/**
	 * Forms graph title depending on initial date and number of days to be plotted  
	 * @return Graph title
	 */
	private String getGrapTitle() {
		// Compute graph end date
		Calendar date = GregorianCalendar.getInstance();
		// Time and Calendar both count months from zero, so forDate.month passes unchanged.
		date.set(params.forDate.year, this.params.forDate.month,
				this.params.forDate.monthDay);
		// Calendar rolls month and year over, e.g. day 28 of a 30-day month plus 15 days gives day
		// 13 of the next month.
		date.add(Calendar.DAY_OF_MONTH, this.params.days_scope);
		Time toDay = new Time();
		// Time.set takes day, month, year, the reverse of Calendar.set.
		toDay.set(date.get(Calendar.DAY_OF_MONTH), date.get(Calendar.MONTH),
				date.get(Calendar.YEAR));

		return "Biorhythm from: " + params.forDate.format3339(true) + " to: " + 
	                                          toDay.format3339(true);
	}

	/**
	 * Computes biorhythm decimal numbers and assigns them to the right line groups
	 * @return Line groups composed of X, Y series
	 */
	private String getGraphSeries() {
		StringBuilder days = new StringBuilder();
		StringBuilder physical = new StringBuilder();
		StringBuilder emotional = new StringBuilder();
		StringBuilder intelectual = new StringBuilder();
		StringBuilder intuitive = new StringBuilder();

		// Inclusive of both ends: days_scope 15 gives 16 points, days 0 to 15, each cycle
		// evaluated at daysDiff + i.
		for (int i = 0; i < this.params.days_scope + 1; ++i) {
			days.append(i);
			physical.append(BiorhythmCalculator.calculatePhysical(i
					+ this.params.daysDiff));
			emotional.append(BiorhythmCalculator.calculateEmotional(i
					+ this.params.daysDiff));
			intelectual.append(BiorhythmCalculator.calculateIntellectual(i
					+ this.params.daysDiff));
			intuitive.append(BiorhythmCalculator.calculateIntuitive(i
					+ this.params.daysDiff));
			if (i != this.params.days_scope) {
				days.append(",");
				physical.append(",");
				emotional.append(",");
				intelectual.append(",");
				intuitive.append(",");
			}
		}

		// data series text to encode graph
		String result = encodeSection("t" + ":" + days.toString(),
				physical.toString(), "-1", emotional.toString(), "-1",
				intelectual.toString(), "-1", intuitive.toString());
		// The result reads t:days|physical|-1|emotional|-1|intellectual|-1|intuitive: only the
		// first series carries the day list, later ones give -1 as x data, which the lxy format
		// takes as evenly spaced points.
		return result;
	}

	/**
	 * 
	 * @return data series text to encode axis range of graph
	 */
	private String getAxisRange() {

	    // X axes 0 and 1 span 0..days_scope, matching the x scaling in chds; y axis 2 spans
	    // -100..100 with a tick every 50.
	    return encodeSection(
				encodeGroup("0", "0", String.valueOf(this.params.days_scope)),
		        encodeGroup("1", "0", String.valueOf(this.params.days_scope)),
		        encodeGroup("2", "-100", "100", "50"));
	}

	private String getGridCustomLines() {

		// i is 0, 25, 50, 75, 100, so pos runs 0 to 1 in quarters; on the -100..100 scale these
		// are thin lowercase-r bands at -100, -50, 0, 50 and 100.
		for (int i = 0; i < 101; i = i + 25) {
			float pos = i / 100.0f;
			customVerticalGridLines = encodeSection(customVerticalGridLines, 
					encodeGroup("r", this.params.textLabelColor, "0", String.valueOf(pos), String.valueOf(pos + 0.001)));
		}

		return customVerticalGridLines;
	}

	private String getAxisLabels() {

		String lab1 = "0:";
		String lab2 = "1:";
		String pos1 = "0";
		String pos2 = "1";

		// Reset here so repeated calls do not pile up markers from earlier calls.
		customVerticalGridLines = "";

		// Integer division: 15 days with 3 labels gives step 5, labels at days 0, 5, 10, 15;
		// labels_no must not exceed days_scope, or step is 0 and the modulus below throws.
		int step = this.params.days_scope / this.params.labels_no;

		Calendar date = GregorianCalendar.getInstance();
		int currMonth = -1;
		SimpleDateFormat month_date = new SimpleDateFormat("MMM");

		for (int i = 0; i < this.params.days_scope + 1; ++i) {

			if (i % step == 0) {
				date.set(this.params.forDate.year, this.params.forDate.month,
						this.params.forDate.monthDay);
				date.add(Calendar.DAY_OF_MONTH, i);
				lab1 = encodeSection(lab1, String.valueOf(date
						.get(Calendar.DAY_OF_MONTH)));
				pos1 = encodeGroup(pos1, String.valueOf(i));
				// A month name is added only at day 0 and where the month changes from the last
				// label.
				if (i == 0 || currMonth != date.get(Calendar.MONTH)) {
					currMonth = date.get(Calendar.MONTH);
					lab2 = encodeSection(lab2, month_date.format(date.getTime()));
					pos2 = encodeGroup(pos2, String.valueOf(i));
				}

				// Fraction of the width, e.g. day 5 of 15 gives about 0.333, drawn as an
				// uppercase-R band 0.0005 wide.
				float pos = (float) i / this.params.days_scope;
				if(customVerticalGridLines.equals("")) {
					customVerticalGridLines = encodeGroup(
							"R", this.params.textLabelColor, "0", 
							String.valueOf(pos), String.valueOf(pos + 0.0005));
				} else {
					customVerticalGridLines = encodeSection(customVerticalGridLines,
							encodeGroup("R", this.params.textLabelColor, "0", 
									String.valueOf(pos), String.valueOf(pos + 0.0005)));
				}
			}
		}
		// Both lists start with their axis index, e.g. 0,0,5,10,15|1,0 for a 15-day span within
		// one month.
		this.labelPos = encodeSection(pos1, pos2);

		// Labels likewise, e.g. 0:|13|18|23|28|1:|Jun; month names follow the default locale.
		return encodeSection(lab1, lab2);
	}

	private String getAxisStyle() {
		return encodeSection(
				encodeGroup("0", this.params.textLabelColor, this.params.axisFontSize, "0", "_", this.params.textLabelColor, this.params.axisColor),
				encodeGroup("1", this.params.textLabelColor, this.params.axisFontSize, "0", "_", this.params.textLabelColor, this.params.axisColor),
				encodeGroup("2", this.params.textLabelColor, this.params.axisFontSize, "0", "_", this.params.textLabelColor, this.params.axisColor));
	}

}
