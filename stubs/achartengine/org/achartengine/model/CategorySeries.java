/*
 * Stand-in for AChartEngine (org.achartengine), which no registry reached here serves.
 * Only the members the app calls: it keeps what the app sets on it and draws nothing.
 */
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Named values, such as the slices of a pie.
 */
public class CategorySeries implements Serializable {

	private final String title;
	private final List<String> categories = new ArrayList<String>();
	private final List<Double> values = new ArrayList<Double>();

	public CategorySeries(String title) {
		this.title = title;
	}

	public void add(String category, double value) {
		categories.add(category);
		values.add(value);
	}

	public String getCategory(int index) {
		return categories.get(index);
	}

	public double getValue(int index) {
		return values.get(index);
	}
}
