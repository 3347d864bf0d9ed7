/*
 * Stand-in for AChartEngine (org.achartengine), which no registry reached here serves.
 * Only the members the app calls: it keeps what the app sets on it and draws nothing.
 */
package org.achartengine.renderer;

import java.util.HashMap;
import java.util.Map;

/**
 * How an x, y chart is drawn: axes, their titles, ranges and labels.
 */
public class XYMultipleSeriesRenderer extends DefaultRenderer {

	private String xTitle;
	private String yTitle;
	private double[] range = new double[4];
	private int xLabels;
	private int yLabels;
	private final Map<Double, String> textLabels = new HashMap<Double, String>();
	private boolean displayChartValues;
	private int marginsColor;
	private boolean showGrid;

	public void setXTitle(String xTitle) {
		this.xTitle = xTitle;
	}

	public void setYTitle(String yTitle) {
		this.yTitle = yTitle;
	}

	public void setXAxisMin(double min) {
		range[0] = min;
	}

	public void setXAxisMax(double max) {
		range[1] = max;
	}

	public void setYAxisMin(double min) {
		range[2] = min;
	}

	public void setYAxisMax(double max) {
		range[3] = max;
	}

	public void setXLabels(int xLabels) {
		this.xLabels = xLabels;
	}

	public void setYLabels(int yLabels) {
		this.yLabels = yLabels;
	}

	public void addTextLabel(double x, String text) {
		textLabels.put(x, text);
	}

	public String getTextLabel(double x) {
		return textLabels.get(x);
	}

	public void setDisplayChartValues(boolean displayChartValues) {
		this.displayChartValues = displayChartValues;
	}

	public void setMarginsColor(int marginsColor) {
		this.marginsColor = marginsColor;
	}

	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}
}
