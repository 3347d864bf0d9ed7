/*
 * Stand-in for AChartEngine (org.achartengine), which no registry reached here serves.
 * Only the members the app calls: it keeps what the app sets on it and draws nothing.
 */
package org.achartengine.renderer;

/**
 * How a dial is drawn: its needles and its scale.
 */
public class DialRenderer extends DefaultRenderer {

	public enum Type {
		NEEDLE, ARROW
	}

	private Type[] visualTypes;
	private double minValue;
	private double maxValue;

	public void setVisualTypes(Type[] visualTypes) {
		this.visualTypes = visualTypes;
	}

	public void setMinValue(double minValue) {
		this.minValue = minValue;
	}

	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}
}
