/*
 * Builds an achartengine pie chart with one slice per value, labelled from pieTile. It returns
 * either an Intent for the library's chart activity or a GraphicalView on a white background with
 * black labels. Colours are chosen per value, not per label, and cycle through Global.BaseColors
 * by index modulo its length.
 */
package com.bralevex.mobile.chart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.bralevex.mobile.R;
import com.bralevex.mobile.global.Global;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.renderer.DefaultRenderer;

/**
 * the class of the Pie chart
 */
public class PieChart extends AbstractChart {

	public Intent drawPie(Context context, String topTitle, String[] pieTile,
			double[] values) {
		
		int[] basecolors = Global.BaseColors;
		int[] colors = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			colors[i] = basecolors[i % basecolors.length];
		}
		DefaultRenderer renderer = buildCategoryRenderer(colors);
		renderer.setLabelsTextSize(context.getResources().getDimension(R.dimen.pie_chart_label_textsize));
		// The activity title passed here is empty; topTitle goes only into the dataset.
		Intent intent = ChartFactory.getPieChartIntent(context,
				buildCategoryDataset(topTitle, pieTile, values), renderer, "");
		return intent;
	}
	
	public GraphicalView drawPieView(Context context, String topTitle, String[] pieTile,
			double[] values) {
		int[] basecolors = Global.BaseColors;
		int[] colors = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			colors[i] = basecolors[i % basecolors.length];
		}
		DefaultRenderer renderer = buildCategoryRenderer(colors);
		renderer.setLabelsTextSize(context.getResources().getDimension(R.dimen.pie_chart_label_textsize));
		renderer.setLabelsColor(Color.BLACK);
		GraphicalView pieGV = ChartFactory.getPieChartView(context,
				buildCategoryDataset(topTitle, pieTile, values), renderer);
		pieGV.setBackgroundColor(Color.WHITE);
		return pieGV;
	}

}
