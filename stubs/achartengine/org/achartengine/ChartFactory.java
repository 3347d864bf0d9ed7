/*
 * Stand-in for AChartEngine (org.achartengine), which no registry reached here serves.
 * Only the members the app calls: it keeps what the app sets on it and draws nothing.
 */
package org.achartengine;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.DialRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Builds chart views, and Intents carrying a chart's data.
 */
public class ChartFactory {

	public static final String DATASET = "dataset";
	public static final String RENDERER = "renderer";
	public static final String TITLE = "title";
	public static final String TYPE = "type";

	/**
	 * This stub ignores type and checks nothing. AChartEngine builds a bar chart of that type, and
	 * it rejects a null dataset or renderer, or series counts that differ, with
	 * IllegalArgumentException.
	 */
	public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, BarChart.Type type) {
		return new GraphicalView(context, dataset, renderer);
	}

	public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		return new GraphicalView(context, dataset, renderer);
	}

	public static GraphicalView getPieChartView(Context context, CategorySeries dataset, DefaultRenderer renderer) {
		return new GraphicalView(context, dataset, renderer);
	}

	public static GraphicalView getDialChartView(Context context, CategorySeries dataset, DialRenderer renderer) {
		return new GraphicalView(context, dataset, renderer);
	}

	public static Intent getBarChartIntent(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, BarChart.Type type) {
		return getChartIntent(dataset, renderer, null).putExtra(TYPE, type);
	}

	public static Intent getLineChartIntent(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, String title) {
		return getChartIntent(dataset, renderer, title);
	}

	public static Intent getPieChartIntent(Context context, CategorySeries dataset, DefaultRenderer renderer,
			String title) {
		return getChartIntent(dataset, renderer, title);
	}

	public static Intent getDialChartIntent(Context context, CategorySeries dataset, DialRenderer renderer,
			String title) {
		return getChartIntent(dataset, renderer, title);
	}

	/**
	 * The Intent has no target component, unlike AChartEngine's, which opens its GraphicalActivity
	 * with the built chart.
	 */
	private static Intent getChartIntent(Serializable dataset, DefaultRenderer renderer, String title) {
		Intent intent = new Intent();
		intent.putExtra(DATASET, dataset);
		intent.putExtra(RENDERER, renderer);
		intent.putExtra(TITLE, title);
		return intent;
	}
}
