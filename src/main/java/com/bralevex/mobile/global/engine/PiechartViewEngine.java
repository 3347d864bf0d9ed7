/*
 * Builds a pie chart from the JSON result after the base engine has built its part of the body,
 * with one slice for each form data entry, labelled by its "title" expansion and sized by its
 * "numberOfCount" expansion.
 */
package com.bralevex.mobile.global.engine;

import android.content.Context;
import android.widget.LinearLayout;

import com.bralevex.mobile.chart.PieChart;
import com.bralevex.mobile.global.json.FormData;
import com.bralevex.mobile.global.json.JsonResult;

/**
 * 饼状图样式的引擎
 */
public class PiechartViewEngine extends UIEngine{
	public static String VIEW_TYPE="piechartView";
	public PiechartViewEngine(JsonResult jsonResult, Context context) {
		super(jsonResult, context);
	}
	
	public void generationUIBody(LinearLayout body){
		super.generationUIBody(body);
		
		String toptitle=jsonResult.getTitle();
		// Nothing is drawn when form data is null or empty.
		if(jsonResult.getFormData()!=null&&jsonResult.getFormData().size()>0){
			int i=0;
			// Slots follow entry order, and an entry lacking a key keeps the default 0.0 value or
			// null label.
			double[] values = new double[jsonResult.getFormData().size()];
			String[] pieTile= new String[jsonResult.getFormData().size()];
			for (FormData formData : jsonResult.getFormData()) {
				for(String key:formData.getExpansion().keySet()){
					if("title".equals(key)){
						pieTile[i]=formData.getExpansion().get(key);
					}else if("numberOfCount".equals(key)){
						// Text "12" gives 12.0, and non-numeric text throws NumberFormatException.
						values[i]=Double.valueOf(formData.getExpansion().get(key));
					}
				}
				i++;
			}
			PieChart pc = new PieChart();
			body.addView(pc.drawPieView(context, toptitle, pieTile, values));
		}
	}
	
	public void generationUIData(){
		super.generationUIData();
	}
	
	public void generationUIEvents(){
		super.generationUIEvents();
	}
	
	 
}
