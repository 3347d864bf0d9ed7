/*
 * Renders a dashboard dial chart from fixed captions and values written into the code. The
 * JsonResult content is not read here.
 */
package com.bralevex.mobile.global.engine;

import android.content.Context;
import android.widget.LinearLayout;

import com.bralevex.mobile.chart.DashboardChart;
import com.bralevex.mobile.global.json.JsonResult;

public class DialchartViewEngine extends UIEngine {

	public static String VIEW_TYPE = "dialchartView";

	public DialchartViewEngine(JsonResult jsonResult, Context context) {
		super(jsonResult, context);
	}

	public void generationUIBody(LinearLayout body) {
		super.generationUIBody(body);

		DashboardChart dbc = new DashboardChart();

		String title = "";
		// Labels pair with values by index: three of each.
		String[] titles = {"市场部","人力资源部","研发部"};
		double[] values = { 90,120,180 };

		body.addView(dbc.drawDashView(context, title, titles, values));

	}

	public void generationUIData() {
		super.generationUIData();
	}

	public void generationUIEvents() {
		super.generationUIEvents();
		
	}

}
