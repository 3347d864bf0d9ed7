/*
 * Draws a multi-series line chart from a JsonResult, splitting columns and rows the same way as
 * the bar engine. Each series is also given the shared array of x labels. Unlike the bar engine,
 * the form view list is read before the form data is checked.
 */
package com.bralevex.mobile.global.engine;

import android.content.Context;
import android.widget.LinearLayout;

import com.bralevex.mobile.chart.LineChart;
import com.bralevex.mobile.global.json.FormData;
import com.bralevex.mobile.global.json.FormView;
import com.bralevex.mobile.global.json.JsonResult;

import java.util.ArrayList;
import java.util.List;

public class LinechartViewEngine extends UIEngine {
	public static String VIEW_TYPE = "linechartView";

	public LinechartViewEngine(JsonResult jsonResult, Context context) {
		super(jsonResult, context);
	}

	public void generationUIBody(LinearLayout body) {
		super.generationUIBody(body);

		int titleSize = jsonResult.getFormView().size();

		// One column must have value "title"; the other captions name the series, in form view
		// order.
		String[] titles = new String[titleSize - 1];

		int titleNum = 0;
		for (FormView formView : jsonResult.getFormView()) {
			if (!"title".equals(formView.getValue())) {
				titles[titleNum] = formView.getCaption();
				titleNum++;
			}
		}

		if (jsonResult.getFormData() != null
				&& jsonResult.getFormData().size() > 0) {
			String[] xTitles = new String[jsonResult.getFormData().size()];
			List<double[]> values = new ArrayList<double[]>();
			List<String[]> xValues = new ArrayList<String[]>();

			int valuesNum = 0;
			for (FormData formData : jsonResult.getFormData()) {
				int valuesNum1 = 0;
				// Series are taken in key iteration order, so every row must list its value keys
				// in the same order.
				for (String key : formData.getExpansion().keySet()) {
					if ("title".equals(key)) {
						xTitles[valuesNum] = formData.getExpansion().get(key);
					} else {
						if (!"numberOfCount".equals(key)) {
							double d[] = values.size() > valuesNum1 ? values
									.get(valuesNum1) : null;
							if (d == null) {
								 d = new double[jsonResult.getFormData().size()];
								values.add(d);
								// Each series gets the same xTitles reference. Labels filled in by
								// later rows therefore appear for every series.
								xValues.add(xTitles);
							}
							
							// Non-numeric values throw NumberFormatException from Double.valueOf.
							d[valuesNum] = Double.valueOf(formData.getExpansion()
									.get(key));

							valuesNum1++;
						}
					}
				}
				valuesNum++;
			}

			LineChart lc = new LineChart();

			body.addView(lc.drawLineView(context, "", "", "", titles, xValues,
					values));

		}
	}

	public void generationUIData() {
		super.generationUIData();
	}

	public void generationUIEvents() {
		super.generationUIEvents();

	}

}
