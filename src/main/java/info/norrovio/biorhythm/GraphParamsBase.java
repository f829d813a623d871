/*
 * Holds the chart settings shared by graph creators; callers write the package-private fields
 * directly. The constructor fills only text and color defaults, leaving dates, daysDiff, width and
 * height at null or zero for the caller.
 */
package info.norrovio.biorhythm;

import android.text.format.Time;

public class GraphParamsBase {
	
	/**
	 * Variables used to compute the graph
	 */
	Time birthDate;
	Time forDate;
	long daysDiff;

	int width;
	int height;
	String fontSize;
	String textLabelColor;
	
	String labelIntuitive;
	String labelIntellectual;
	String labelEmotional;
	String labelPhysical;

	String intuitiveColor;
	String intellectualColor;
	String emotionalColor;
	String physicalColor;
	String axisColor;
	
	public GraphParamsBase() {
		this.fontSize   = "25";
		this.textLabelColor = "676767";
		this.labelIntuitive = "Intuitive";
		this.labelIntellectual = "Intellectual";
		this.labelEmotional = "Emotional";
		this.labelPhysical = "Physical";
		this.intuitiveColor = "7777CC";
		this.intellectualColor = "76A4FB";
		this.emotionalColor = "80C65A";
		this.physicalColor = "FF6666";
		this.axisColor = "676767";
	}
}
