/*
 * Builds the form parameters of a vertical grouped bar chart for one day: one text-encoded series
 * per cycle, each holding the single value for params.daysDiff. The chart has a y axis and scale
 * from -100 to 100 and a title with the date shown. GraphCreatorBase supplies the size, colours
 * and labels. For example, 23 days after birth gives t:0|-90|-95|-61: physical is 0 because 23 is
 * a full period.
 */
package info.norrovio.biorhythm;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * BarGraphCreator gives the parameters of a bar graph of the four biorhythm values of one day
 */
public class BarGraphCreator extends GraphCreatorBase {

	private BarGraphParams params;

	public BarGraphCreator(BarGraphParams _params) {
		super(_params);
		this.params = _params;
	}

	@Override
	public List<NameValuePair> getParamsGraph() {

		List<NameValuePair> encodedParams = new ArrayList<NameValuePair>();

		encodedParams.add(new BasicNameValuePair("cht", "bvg"));
		encodedParams.add(new BasicNameValuePair("chs", getSize()));

		// One series a cycle, in the same order as the colors and labels
		encodedParams.add(new BasicNameValuePair("chd", "t:" + encodeSection(
				String.valueOf(BiorhythmCalculator.calculatePhysical(this.params.daysDiff)),
				String.valueOf(BiorhythmCalculator.calculateEmotional(this.params.daysDiff)),
				String.valueOf(BiorhythmCalculator.calculateIntellectual(this.params.daysDiff)),
				String.valueOf(BiorhythmCalculator.calculateIntuitive(this.params.daysDiff)))));
		// chds maps -100..100 onto the chart height, so negative values are plotted rather than
		// cut off.
		encodedParams.add(new BasicNameValuePair("chds", encodeGroup("-100", "100")));

		encodedParams.add(new BasicNameValuePair("chco", getGroupsColors()));
		encodedParams.add(new BasicNameValuePair("chdl", getLabels()));

		// Y axis from -100 to 100
		encodedParams.add(new BasicNameValuePair("chxt", "y"));
		// The leading 0 in chxr is the index of the y axis listed in chxt.
		encodedParams.add(new BasicNameValuePair("chxr", encodeGroup("0", "-100", "100")));

		// format3339(true) writes the date alone, e.g. 2000-01-24.
		encodedParams.add(new BasicNameValuePair("chtt", "Biorhythm for: " + this.params.forDate.format3339(true)));
		encodedParams.add(new BasicNameValuePair("chts", encodeGroup(this.params.textLabelColor, this.params.fontSize)));

		return encodedParams;
	}
}
