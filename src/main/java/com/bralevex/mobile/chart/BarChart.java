/*
 * Builds achartengine bar charts from category labels and numeric series. The result is either an
 * Intent that opens the library's own chart activity or a GraphicalView that can be embedded in a
 * layout. Each method colours the series, applies common settings through the base class, and
 * places one text label per category at x positions 1 to n. It then hands the dataset and renderer
 * to ChartFactory. The view variant also sets white margins and background with black labels and
 * axes.
 */
package com.bralevex.mobile.chart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.bralevex.mobile.global.Global;

import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * the bar chart
 */
public class BarChart extends AbstractChart {

	/**
	 * draw bar chart
	 */
	public Intent drawBar(Context context, String title, String Xtitle,
			String Ytitle, String[] titles, List<double[]> values) {
		// Only one colour is given, and the single series title on the next line is the Y title;
		// titles serve only as category text labels.
		XYMultipleSeriesRenderer renderer = buildBarRenderer(new int[] { Color.CYAN });
		String[] mytitle = new String[] { Ytitle };
		// The 0.5 + titles.length argument sits half a unit past the last label position; for 3
		// titles it is 3.5, with labels at 1, 2 and 3.
		setChartSettings(renderer, title, Xtitle, Ytitle, 0, 0.5 + titles.length, 0, 50,
				Color.GRAY, Color.LTGRAY);
		renderer.setXLabels(1);
		renderer.setYLabels(10);
		for (int i = 0; i <= titles.length - 1; i++) {
			renderer.addTextLabel(i + 1, titles[i]);
		}
		renderer.setDisplayChartValues(true);
		Intent intent = ChartFactory.getBarChartIntent(context,
				buildBarDataset(mytitle, values), renderer,
				org.achartengine.chart.BarChart.Type.STACKED);
		return intent;
	}

	/**
	 * draw Mutild bar chart
	 */
	public Intent MutildrawBar(Context context, String title, String Xtitle,
			String Ytitle, String[] titles, String[] ColValues,
			List<double[]> values, org.achartengine.chart.BarChart.Type barType) {
		
		int[] basecolors = Global.BaseColors;
		int[] colors = new int[titles.length];
		for (int i = 0; i < titles.length; i++) {
			// Series colours cycle through Global.BaseColors by index modulo its length, so with
			// four base colours the fifth series reuses the first colour.
			colors[i] = basecolors[i % basecolors.length];
		}
		XYMultipleSeriesRenderer renderer = buildBarRenderer(colors);
		// The span argument comes from the first series only while ColValues supplies the labels,
		// and values must hold at least one array or get(0) throws.
		double[] v = values.get(0);
		setChartSettings(renderer, title, Xtitle, Ytitle, 0, 0.5 + v.length, 0, 50,
				Color.GRAY, Color.LTGRAY);
		renderer.setXLabels(1);
		renderer.setYLabels(10);
		for (int i = 0; i <= ColValues.length - 1; i++) {
			renderer.addTextLabel(i + 1, ColValues[i]);
		}
		renderer.setDisplayChartValues(true);
		Intent intent = ChartFactory.getBarChartIntent(context,
				buildBarDataset(titles, values), renderer,barType);
		return intent;
	}
	
	
	/**
	 * draw Mutild bar chart
	 */
	public GraphicalView MutildrawBarView(Context context, String title, String Xtitle,
			String Ytitle, String[] titles, String[] ColValues,
			List<double[]> values, org.achartengine.chart.BarChart.Type barType) {
		
		int[] basecolors = Global.BaseColors;
		int[] colors = new int[titles.length];
		for (int i = 0; i < titles.length; i++) {
			colors[i] = basecolors[i % basecolors.length];
		}
		
		XYMultipleSeriesRenderer renderer = buildBarRenderer(colors);
		double[] v = values.get(0);
		setChartSettings(renderer, title, Xtitle, Ytitle, 0, 0.5 + v.length, 0, 50,
				Color.GRAY, Color.LTGRAY);
		// Zero numeric x labels leaves only the category text labels added below, unlike the value
		// 1 used in the Intent variants.
		renderer.setXLabels(0);
		renderer.setYLabels(10);
		
		renderer.setMarginsColor(Color.WHITE);
		renderer.setLabelsColor(Color.BLACK);
		renderer.setAxesColor(Color.BLACK);
		
		for (int i = 0; i <= ColValues.length - 1; i++) {
			renderer.addTextLabel(i + 1, ColValues[i]);
		}
		renderer.setDisplayChartValues(true);		
		
		GraphicalView gvView = ChartFactory.getBarChartView(context,
				buildBarDataset(titles, values), renderer,barType);
		gvView.setBackgroundColor(Color.WHITE);
		return gvView;
	}

}
