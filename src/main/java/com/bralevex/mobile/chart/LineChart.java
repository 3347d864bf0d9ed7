/*
 * Builds achartengine multi-series line charts in which every series is plotted against evenly
 * spaced x positions 0 to n-1. Here n is taken from the first array of xValues, and text labels
 * supply the category names. Colours and point styles cycle per series, points are filled, and a
 * grid is shown. The result is either an Intent for the library's chart activity or a
 * GraphicalView with a white background, black labels and axes, and point values displayed.
 */
package com.bralevex.mobile.chart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.bralevex.mobile.global.Global;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * the Line chart
 */
public class LineChart extends AbstractChart {

	/**
	 * draw Mutil Line chart
	 */
	public Intent drawLine(Context context, String chartitle, String xtitle,
			String ytitle, String[] titles, List<String[]> xValues,
			List<double[]> values) {
		int[] basecolors = Global.BaseColors;
		int[] colors = new int[titles.length];
		PointStyle[] basestyles = new PointStyle[] { PointStyle.CIRCLE,
				PointStyle.DIAMOND, PointStyle.TRIANGLE, PointStyle.SQUARE };
		PointStyle[] styles = new PointStyle[titles.length];
		for (int i = 0; i < titles.length; i++) {
			colors[i] = basecolors[i % basecolors.length];
			// Point styles cycle through four shapes by index modulo 4, so the fifth series is a
			// circle again, like the first.
			styles[i] = basestyles[i % basestyles.length];
		}

		List<double[]> x = new ArrayList<double[]>();
		// The x positions are indices, not data: with 5 labels, xnum is {0, 1, 2, 3, 4}, and
		// xValues must hold at least one array.
		double[] xnum = new double[xValues.get(0).length];
		for (int y = 0; y < xValues.get(0).length; y++) {
			xnum[y] = y;
		}
		for (int k = 0; k < titles.length; k++) {

			// The same xnum array object is added once per title, so every series shares one set
			// of x positions and the x list lines up with titles.
			x.add(xnum);
		}

		XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles);
		int length = renderer.getSeriesRendererCount();
		// Each series renderer is cast to XYSeriesRenderer to switch on filled point markers.
		for (int i = 0; i < length; i++) {
			((XYSeriesRenderer) renderer.getSeriesRendererAt(i))
					.setFillPoints(true);
		}
		setChartSettings(renderer, chartitle, xtitle, ytitle, 0,
				0.5 + xValues.get(0).length, 0, 50, Color.LTGRAY, Color.GRAY);
		// Numeric x labels are turned off so that only the text labels appear along the axis.
		renderer.setXLabels(0);
		renderer.setYLabels(10);
		for (int i = 0; i < xValues.size(); i++) {
			String[] xxValue = xValues.get(i);
			for (int j = 0; j <= xxValue.length - 1; j++) {
				// Labels from every xValues array are added at positions starting from 0, matching
				// the index-based x positions built above.
				renderer.addTextLabel(j, xxValue[j]);
			}
		}

		renderer.setShowGrid(true);
		Intent intent = ChartFactory.getLineChartIntent(context,
				buildDataset(titles, x, values), renderer, chartitle);
		return intent;
	}
	
	/**
	 * draw Mutil Line chart
	 */
	public GraphicalView drawLineView(Context context, String chartitle, String xtitle,
			String ytitle, String[] titles, List<String[]> xValues,
			List<double[]> values) {
		int[] basecolors = Global.BaseColors;
		int[] colors = new int[titles.length];
		PointStyle[] basestyles = new PointStyle[] { PointStyle.CIRCLE,
				PointStyle.DIAMOND, PointStyle.TRIANGLE, PointStyle.SQUARE };
		PointStyle[] styles = new PointStyle[titles.length];
		for (int i = 0; i < titles.length; i++) {
			colors[i] = basecolors[i % basecolors.length];
			styles[i] = basestyles[i % basestyles.length];
		}

		List<double[]> x = new ArrayList<double[]>();
		double[] xnum = new double[xValues.get(0).length];
		for (int y = 0; y < xValues.get(0).length; y++) {
			xnum[y] = y;
		}
		for (int k = 0; k < titles.length; k++) {

			x.add(xnum);
		}

		XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles);
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			((XYSeriesRenderer) renderer.getSeriesRendererAt(i))
					.setFillPoints(true);
		}
		setChartSettings(renderer, chartitle, xtitle, ytitle, 0,
				0.5 + xValues.get(0).length, 0, 50, Color.LTGRAY, Color.GRAY);
		renderer.setXLabels(0);
		renderer.setYLabels(10);
		
		renderer.setMarginsColor(Color.WHITE);
		renderer.setLabelsColor(Color.BLACK);
		renderer.setAxesColor(Color.BLACK);
		renderer.setDisplayChartValues(true);
		
		for (int i = 0; i < xValues.size(); i++) {
			String[] xxValue = xValues.get(i);
			for (int j = 0; j <= xxValue.length - 1; j++) {
				renderer.addTextLabel(j, xxValue[j]);
			}
		}

		renderer.setShowGrid(true);
		GraphicalView lineGV = ChartFactory.getLineChartView(context,
				buildDataset(titles, x, values), renderer);
		lineGV.setBackgroundColor(Color.WHITE);
		return lineGV;
	}

}
