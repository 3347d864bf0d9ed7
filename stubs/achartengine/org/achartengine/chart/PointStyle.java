/*
 * Stand-in for AChartEngine (org.achartengine), which no registry reached here serves.
 * Only the members the app calls: it keeps what the app sets on it and draws nothing.
 */
package org.achartengine.chart;

/**
 * Unlike AChartEngine, there is no X or POINT style.
 */
public enum PointStyle {
	CIRCLE, DIAMOND, TRIANGLE, SQUARE
}
