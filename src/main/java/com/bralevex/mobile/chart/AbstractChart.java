/*
 * Helpers that turn plain arrays into AChartEngine datasets and renderers for line, bar, pie and
 * dial charts. A subclass pairs a dataset builder with a renderer builder and gives the colours in
 * the same index order as the series, because the renderer at index i styles the series at index
 * i. Lengths are not checked: each builder loops over its first array and indexes the others with
 * that index, so a shorter partner array throws an index error.
 */
package com.bralevex.mobile.chart;

import android.content.Context;

import java.util.List;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.DialRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * the base of the charts: builds their datasets and renderers
 */
public abstract class AbstractChart {

	/**
	 * one series a title, its points from xValues and yValues
	 */
	protected XYMultipleSeriesDataset buildDataset(String[] titles, List<double[]> xValues, List<double[]> yValues) {
		// xValues and yValues are indexed first by series, then by point. With titles {"A"}, x {1,
		// 2} and y {5, 7}, series A gets the points (1,5) and (2,7).
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		for (int i = 0; i < titles.length; i++) {
			XYSeries series = new XYSeries(titles[i]);
			double[] xV = xValues.get(i);
			double[] yV = yValues.get(i);
			for (int k = 0; k < xV.length; k++) {
				series.add(xV[k], yV[k]);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}

	/**
	 * one line a colour and point style
	 */
	protected XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles) {
		// The length of colors sets how many series renderers are made, so styles must be at least
		// as long.
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		for (int i = 0; i < colors.length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			r.setPointStyle(styles[i]);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	/**
	 * Sets the chart title, axis titles, fixed axis ranges and colours on a renderer already built
	 * by buildRenderer or buildBarRenderer.
	 */
	protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle, String yTitle,
			double xMin, double xMax, double yMin, double yMax, int axesColor, int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}

	/**
	 * one series a title, its bars at x = 1, 2, ...
	 */
	protected XYMultipleSeriesDataset buildBarDataset(String[] titles, List<double[]> values) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		for (int i = 0; i < titles.length; i++) {
			XYSeries series = new XYSeries(titles[i]);
			double[] v = values.get(i);
			for (int k = 0; k < v.length; k++) {
				// X positions start at 1, so values {3, 8} become the bars (1,3) and (2,8).
				series.add(k + 1, v[k]);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}

	protected XYMultipleSeriesRenderer buildBarRenderer(int[] colors) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		addSeriesRenderers(renderer, colors);
		return renderer;
	}

	/**
	 * one category a value, such as the slices of a pie
	 */
	protected CategorySeries buildCategoryDataset(String title, String[] categories, double[] values) {
		CategorySeries series = new CategorySeries(title);
		// The loop walks values, so categories needs at least as many entries.
		for (int i = 0; i < values.length; i++) {
			series.add(categories[i], values[i]);
		}
		return series;
	}

	protected DefaultRenderer buildCategoryRenderer(int[] colors) {
		DefaultRenderer renderer = new DefaultRenderer();
		addSeriesRenderers(renderer, colors);
		return renderer;
	}

	/**
	 * one needle a name and value
	 */
	protected CategorySeries buildDialCateorySeries(String title, String[] names, double[] values) {
		// A dial dataset is built exactly like a category dataset, one needle per name.
		return buildCategoryDataset(title, names, values);
	}

	protected DialRenderer bulidDialRenderer(Context context, int[] colors) {
		DialRenderer renderer = new DialRenderer();
		addSeriesRenderers(renderer, colors);
		return renderer;
	}

	/**
	 * Shared by the bar, pie and dial renderers: it adds one plain series renderer per colour, in
	 * order.
	 */
	private void addSeriesRenderers(DefaultRenderer renderer, int[] colors) {
		for (int color : colors) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(color);
			renderer.addSeriesRenderer(r);
		}
	}
}
