package info.norrovio.biorhythm;

/**
 * Parameters of the bar graph of one day; every field it needs is in GraphParamsBase.
 */
public class BarGraphParams extends GraphParamsBase {
}
