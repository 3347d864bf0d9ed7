/*
 * Stand-in for AChartEngine (org.achartengine), which no registry reached here serves.
 * Only the members the app calls: it keeps what the app sets on it and draws nothing.
 */
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset implements Serializable {

	private final List<XYSeries> series = new ArrayList<XYSeries>();

	public void addSeries(XYSeries s) {
		series.add(s);
	}

	public XYSeries getSeriesAt(int index) {
		return series.get(index);
	}
}
