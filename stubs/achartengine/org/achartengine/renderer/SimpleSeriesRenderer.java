/*
 * Stand-in for AChartEngine (org.achartengine), which no registry reached here serves.
 * Only the members the app calls: it keeps what the app sets on it and draws nothing.
 */
package org.achartengine.renderer;

import java.io.Serializable;

/**
 * How one series is drawn.
 */
public class SimpleSeriesRenderer implements Serializable {

	private int color;

	public void setColor(int color) {
		this.color = color;
	}
}
