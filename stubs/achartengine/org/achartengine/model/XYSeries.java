/*
 * Stand-in for AChartEngine (org.achartengine), which no registry reached here serves.
 * Only the members the app calls: it keeps what the app sets on it and draws nothing.
 */
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One series of x, y points.
 */
public class XYSeries implements Serializable {

	private final String title;
	private final List<double[]> points = new ArrayList<double[]>();

	public XYSeries(String title) {
		this.title = title;
	}

	public void add(double x, double y) {
		// Points keep insertion order, while AChartEngine keeps them sorted by x.
		points.add(new double[] { x, y });
	}

	public String getTitle() {
		return title;
	}

	public int getItemCount() {
		return points.size();
	}

	public double getX(int index) {
		return points.get(index)[0];
	}

	public double getY(int index) {
		return points.get(index)[1];
	}
}
