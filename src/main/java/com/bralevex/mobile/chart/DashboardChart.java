/*
 * Builds an achartengine dial chart with one indicator per name and value pair, returned either as
 * an Intent for the library's chart activity or as an embeddable GraphicalView. Both methods
 * follow the same steps: cycle the colours, build the category series and dial renderer in the
 * base class, then fix the scale and indicator shapes. They differ only in label colour, the
 * activity title and the white background of the view.
 */
package com.bralevex.mobile.chart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.bralevex.mobile.R;
import com.bralevex.mobile.global.Global;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DialRenderer;

/**
 * the dashboard chart
 */
public class DashboardChart extends AbstractChart {

	public Intent drawDash(Context context, String DashTitle, String[] XName,
			double[] YValue) {
		int[] basecolors = Global.BaseColors;
		int[] colors = new int[XName.length];
		for (int i = 0; i < XName.length; i++) {
			// Colours repeat through Global.BaseColors by index modulo its length, one per name in
			// XName.
			colors[i] = basecolors[i % basecolors.length];
		}

		CategorySeries category = buildDialCateorySeries(DashTitle, XName,
				YValue);
		DialRenderer renderer = bulidDialRenderer(context, colors);
		renderer.setLabelsTextSize(context.getResources().getDimension(R.dimen.dashboard_chart_label_textsize));
		renderer.setLabelsColor(Color.WHITE);
		renderer.setShowLabels(true);
		// The first value is drawn as an arrow and the next two as needles.
		renderer.setVisualTypes(new DialRenderer.Type[]{DialRenderer.Type.ARROW, DialRenderer.Type.NEEDLE,
				DialRenderer.Type.NEEDLE});
		// The dial scale is fixed at 0 to 300, whatever the input values.
		renderer.setMinValue(0);
		renderer.setMaxValue(300);
		Intent intent = ChartFactory.getDialChartIntent(context, category,
				renderer, DashTitle);
		return intent;
	}
	
	public GraphicalView drawDashView(Context context, String DashTitle, String[] XName,
			double[] YValue) {
		int[] basecolors = Global.BaseColors;
		int[] colors = new int[XName.length];
		for (int i = 0; i < XName.length; i++) {
			colors[i] = basecolors[i % basecolors.length];
		}

		CategorySeries category = buildDialCateorySeries(DashTitle, XName,
				YValue);
		DialRenderer renderer = bulidDialRenderer(context, colors);
		renderer.setLabelsTextSize(context.getResources().getDimension(R.dimen.dashboard_chart_label_textsize));
		renderer.setLabelsColor(Color.BLACK);
		renderer.setShowLabels(true);
		renderer.setVisualTypes(new DialRenderer.Type[]{DialRenderer.Type.ARROW, DialRenderer.Type.NEEDLE,
				DialRenderer.Type.NEEDLE});
		renderer.setMinValue(0);
		renderer.setMaxValue(300);
		GraphicalView dasdGV = ChartFactory.getDialChartView(context, category,
				renderer);
		dasdGV.setBackgroundColor(Color.WHITE);
		return dasdGV;
	}

}
