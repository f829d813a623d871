package info.norrovio.biorhythm;

public class LineGraphParams extends GraphParamsBase {
	
	/**
	 * Variables used to define the length of the graph:
	 * days_scope = number of days to plot
	 * labels_no  = number labels to plot on X axis  ( int(days_scope / labels_no) = step of a label)
	 */
	int days_scope;
	int labels_no;
	
	/**
	 * Variables defining the style of font and content displayed on axis
	 */
	String axisFontSize;
	
	/**
	 * Thickness of the plotted lines
	 */
	String lineThickness;
	
	/**
	 * labels_no must be between 1 and days_scope; the defaults give a label step of 30 / 5 = 6
	 * days.
	 */
	public LineGraphParams() {
		super();
		this.days_scope  = 30;
		this.labels_no   = 5;
		this.axisFontSize= "20";
		this.lineThickness = "4";
	}
}
