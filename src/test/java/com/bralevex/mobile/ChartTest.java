/*
 * Checks that chart values reach AChartEngine unchanged. One test runs a bar chart screen's JSON
 * through UIEngine and reads the GraphicalView that the engine puts in the body layout. The other
 * tests call the PieChart, DashboardChart, BarChart and LineChart helpers directly and read the
 * dataset that each returned Intent carries under ChartFactory.DATASET. Every value is compared
 * with a delta of 0, so it must come through exactly.
 */
package com.bralevex.mobile;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.bralevex.mobile.chart.BarChart;
import com.bralevex.mobile.chart.DashboardChart;
import com.bralevex.mobile.chart.LineChart;
import com.bralevex.mobile.chart.PieChart;
import com.bralevex.mobile.global.engine.UIEngine;
import com.bralevex.mobile.utils.JsonUtil;

import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChartTest {

	@Test
	public void barScreenMeetsEachSeriesWithItsCaptionByOrder() {
		// start(null) keeps the default server address, and the chart screen itself comes from
		// inline JSON, not from a request.
		AppDriver app = new AppDriver().start(null);
		// The first formView column, whose value is 'title', gives the x labels. Each further
		// column becomes one series named by its caption, in column order: Sales is series 0 and
		// Cost is series 1.
		UIEngine engine = UIEngine.getUIEngineByJson(JsonUtil.formatJson("{'status':'0','message':'',"
				+ "'viewType':'barchartView','title':'Q',"
				+ "'formView':[{'name':'title','value':'title','type':'column','caption':'Quarter'},"
				+ "{'name':'sales','type':'column','caption':'Sales'},{'name':'cost','type':'column','caption':'Cost'}],"
				+ "'formData':[{'title':'Q1','sales':10,'cost':4},{'title':'Q2','sales':12,'cost':5}]}"), app.activity);
		engine.generationUI();
		// The chart is expected as the first child of LinearLayoutBody in the engine's main view.
		GraphicalView chart = (GraphicalView) ((ViewGroup) engine.getMainView().findViewById(R.id.LinearLayoutBody))
				.getChildAt(0);
		XYMultipleSeriesDataset dataset = (XYMultipleSeriesDataset) chart.getDataset();
		assertEquals("Sales", dataset.getSeriesAt(0).getTitle());
		// Index 1 is the second row, so Sales for Q2 is 12.
		assertEquals(12, dataset.getSeriesAt(0).getY(1), 0);
		assertEquals("Cost", dataset.getSeriesAt(1).getTitle());
		assertEquals(4, dataset.getSeriesAt(1).getY(0), 0);
		// Text labels are keyed by x position counted from 1, so label 2 belongs to the second
		// row, Q2.
		assertEquals("Q2", ((XYMultipleSeriesRenderer) chart.getRenderer()).getTextLabel(2));
	}

	@Test
	public void chartIntentsCarryTheirData() {
		Context context = RuntimeEnvironment.getApplication();
		String[] names = { "a", "b" };
		List<double[]> values = List.of(new double[] { 1, 2 }, new double[] { 3, 4 });

		// Pie and dial each carry one CategorySeries, and index 1 holds the second name's entry:
		// value 6, category "b".
		Intent pie = new PieChart().drawPie(context, "Pie", names, new double[] { 5, 6 });
		assertEquals(6, ((CategorySeries) pie.getSerializableExtra(ChartFactory.DATASET)).getValue(1), 0);
		Intent dial = new DashboardChart().drawDash(context, "Dial", names, new double[] { 7, 8 });
		assertEquals("b", ((CategorySeries) dial.getSerializableExtra(ChartFactory.DATASET)).getCategory(1));

		// subList(0, 1) gives drawBar a single series with values {1, 2}; the 'Sales' argument
		// becomes its title.
		Intent bar = new BarChart().drawBar(context, "Bar", "x", "Sales", names, values.subList(0, 1));
		XYMultipleSeriesDataset barData = (XYMultipleSeriesDataset) bar.getSerializableExtra(ChartFactory.DATASET);
		assertEquals("Sales", barData.getSeriesAt(0).getTitle());
		assertEquals(2, barData.getSeriesAt(0).getY(1), 0);
		// MutildrawBar takes one value array per name: series 1 is "b" with {3, 4}, so its second
		// point is 4.
		Intent bars = new BarChart().MutildrawBar(context, "Bars", "x", "y", names, new String[] { "Q1", "Q2" }, values,
				org.achartengine.chart.BarChart.Type.DEFAULT);
		assertEquals(4, ((XYMultipleSeriesDataset) bars.getSerializableExtra(ChartFactory.DATASET)).getSeriesAt(1)
				.getY(1), 0);
		// Each series gets its own x label list. The asserted x of point 1 is 1, so points are
		// placed by their index from 0, not by their label.
		Intent line = new LineChart().drawLine(context, "Line", "x", "y", names,
				List.of(new String[] { "Q1", "Q2" }, new String[] { "Q1", "Q2" }), values);
		XYMultipleSeriesDataset lineData = (XYMultipleSeriesDataset) line.getSerializableExtra(ChartFactory.DATASET);
		assertEquals(1, lineData.getSeriesAt(1).getX(1), 0);
		assertEquals(4, lineData.getSeriesAt(1).getY(1), 0);
	}

	@Test
	public void aLineChartTakesMoreSeriesThanItHasPointStyles() {
		Context context = RuntimeEnvironment.getApplication();
		// Only one month list is passed for five series, and series 4 must still get both of its
		// points, the last being 10.
		String[] names = { "a", "b", "c", "d", "e" };
		List<String[]> months = List.<String[]>of(new String[] { "Jan", "Feb" });
		List<double[]> values = List.of(new double[] { 1, 2 }, new double[] { 3, 4 }, new double[] { 5, 6 },
				new double[] { 7, 8 }, new double[] { 9, 10 });
		Intent line = new LineChart().drawLine(context, "Line", "x", "y", names, months, values);
		assertEquals(10, ((XYMultipleSeriesDataset) line.getSerializableExtra(ChartFactory.DATASET)).getSeriesAt(4)
				.getY(1), 0);
		// drawLineView builds the same data straight into a GraphicalView instead of an Intent.
		GraphicalView view = new LineChart().drawLineView(context, "Line", "x", "y", names, months, values);
		assertEquals("e", ((XYMultipleSeriesDataset) view.getDataset()).getSeriesAt(4).getTitle());
	}
}
