package info.norrovio.biorhythm;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Abstract from which creator of biorhythm graphs are derived
 */
public abstract class GraphCreatorBase {

	/**
	 * Chart parameters use "|" between sections and "," between values within a group.
	 */
	final static String SEC_SEP  = "|";
	final static String GR_SEP   = ",";

	/**
	 * Simple struct holding graph configuration entries 
	 */
	private GraphParamsBase params;
	
	public GraphCreatorBase(GraphParamsBase _params) {
		this.params = _params;
	}
	
	/**
	 * width then height, e.g. 480 and 300 give "480x300".
	 */
	protected String getSize() {
		return params.width + "x" + params.height;
	}

	protected String encodeSection(String ... params ) {
		return createSection(SEC_SEP, params);
	}
	
	protected String encodeGroup(String ... params) {
		return createSection(GR_SEP, params);	
	}
	
	/**
	 * Joins with no trailing separator. Zero arguments give "" and one gives that value unchanged;
	 * ("a", "b") with "," gives "a,b".
	 */
	protected String createSection(String Sep, String...params) {
		StringBuilder section = new StringBuilder();
		for(int i = 0; i < params.length; ++i) {
			section.append(params[i]);
			if(i < params.length - 1)
				section.append(Sep);
		}
		return section.toString();
	}
	
	/**
	 * The four cycles in one order, shared by colors and labels so that they match
	 */
	protected String getGroupsColors() {

		return encodeGroup(this.params.physicalColor, this.params.emotionalColor,
						   this.params.intellectualColor, this.params.intuitiveColor);
	}

	protected String getLabels() {
		return encodeSection(this.params.labelPhysical, this.params.labelEmotional,
							 this.params.labelIntellectual, this.params.labelIntuitive);
	}

	/**
	 * Abstract interface of creating list of parameters (name => value) to query Google API
	 * @return list of parameters 
	 */
	public abstract List<NameValuePair> getParamsGraph();	
}
