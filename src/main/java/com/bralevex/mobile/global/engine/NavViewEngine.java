/*
 * Builds a navigation menu from the JSON result's form data, as a grid when the login info's menu
 * style is 1 and as a list for any other style. generationUIBody adds an empty view tagged
 * "com.bralevex.navigation" to the body. generationUIData finds that view by tag, fills it through
 * an AsyncLocalImgSimpleAdapter and binds each entry's action URL and method into text views in
 * the row. generationUIEvents reads those text views back on a click and passes them to the
 * activity's callBackHttpClient. The methods must run in that order with an unchanged menu style,
 * because the later two look the view up by tag and cast it to the type the first one created.
 */
package com.bralevex.mobile.global.engine;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bralevex.mobile.R;
import com.bralevex.mobile.global.BaseActivity;
import com.bralevex.mobile.global.json.FormData;
import com.bralevex.mobile.global.json.JsonResult;
import com.bralevex.mobile.widget.AsyncLocalImgSimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;

/**
 * NavView导航器引擎，负责生产UI
 */
public class NavViewEngine extends  UIEngine{
	public static String VIEW_TYPE ="navigation";
	public NavViewEngine(JsonResult jsonResult,Context context){
		super(jsonResult,context);
	}
	public void generationUIBody(LinearLayout body){
		// Only style 1 selects the grid; every other value, including 0, falls to the list branch.
		if (getLoginInfo().getMenuStyle() == 1){// 宫格式
			GridView layoutView = new GridView(context);
			
			layoutView.setVerticalSpacing(10);
			layoutView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			layoutView.setNumColumns(GridView.AUTO_FIT);
			// The AUTO_FIT set just above is overwritten here by a fixed count: 4 columns on a
			// pad, 3 otherwise.
			if(getLoginInfo().isPad){
				layoutView.setNumColumns(4);//列数；
			}else{
				layoutView.setNumColumns(3);//列数；
			}
			
			// Both branches use the same tag, so the data and event steps must test the style
			// again to know which type to cast to.
			layoutView.setTag("com.bralevex.navigation");
			AbsListView.LayoutParams gridLayPar = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT);
			layoutView.setLayoutParams(gridLayPar);
			
			body.addView(layoutView);
		}else{// 默认列表式
			
			ListView layoutView = new ListView(context);
			layoutView.setTag("com.bralevex.navigation");
			
			layoutView.setBackgroundResource(R.drawable.form_background);
			LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			// Margins are in pixels and inset the list by 10 on every side within the body.
			llp2.topMargin = 10;
			llp2.leftMargin = 10;
			llp2.rightMargin = 10;
			llp2.bottomMargin = 10;
			layoutView.setLayoutParams(llp2);
			
			layoutView.setScrollbarFadingEnabled(true);
			body.addView(layoutView);
		}
	}
	
	@SuppressWarnings("unchecked")
	public void generationUIData(){
		if (getLoginInfo().getMenuStyle() == 1){// 宫格式
			GridView layoutView = (GridView)getMainView().findViewWithTag("com.bralevex.navigation");
			// Each map holds icon, name, action URL and action method for one entry, in form data
			// order; with null form data the grid gets an empty adapter.
			ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

			if(jsonResult.getFormData()!=null){
				for (FormData formData : jsonResult.getFormData()) {
					HashMap<String, Object> map = new HashMap<String, Object>();	
					map.put("itemImage", formData.getIcon());
					map.put("itemText", formData.getName());
					map.put("itemUrl", formData.getActions().getUrl());
					map.put("itemUrlMethod", formData.getActions().getMethod());
					data.add(map);
				}
			}
			// Keys and view ids pair by position, so "itemUrl" is bound to R.id.item_post_url and
			// "itemUrlMethod" to R.id.item_post_url_method, the ids the grid click handler reads.
			SimpleAdapter simperAdapter = new AsyncLocalImgSimpleAdapter(
					context, 
					data, 
					R.layout.nav_style1_item,
					new String[] { "itemImage", "itemText" , "itemUrl", "itemUrlMethod"},
					new int[] { R.id.item_image, R.id.item_text,R.id.item_post_url,R.id.item_post_url_method });
			layoutView.setAdapter(simperAdapter);

		}else{// 默认列表式
			
			ListView layoutView = (ListView)getMainView().findViewWithTag("com.bralevex.navigation");
			
			ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

			if(jsonResult.getFormData()!=null){
					for (FormData formData : jsonResult.getFormData()) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("textName", formData.getName());
						map.put("limageResource", formData.getIcon());
						// Every row gets the same arrow drawable on its right side.
						map.put("rimageResource", R.drawable.arrow);
						map.put("itemUrl", formData.getActions().getUrl());
						map.put("itemUrlMethod", formData.getActions().getMethod());
						data.add(map);
					}
			}
			
			// The list layout uses its own ids, such as R.id.list_item_post_url, which must match
			// the ids the list click handler reads.
			SimpleAdapter simperAdapter = new AsyncLocalImgSimpleAdapter(
					context, 
					data, 
					R.layout.nav_style2_item,
					new String[] { "limageResource", "textName", "rimageResource", "itemUrl", "itemUrlMethod" }, 
					new int[] {R.id.limgtextimg_item_image, R.id.imgtextimg_item_text, R.id.rimgtextimg_item_image, R.id.list_item_post_url, R.id.list_item_post_url_method});
			layoutView.setAdapter(simperAdapter);
		}
	}
	
	public void generationUIEvents(){
		// Base events are attached before the menu's own click handler.
		super.generationUIEvents();
		if (getLoginInfo().getMenuStyle() == 1){// 宫格式
			GridView nav = (GridView) getMainView().findViewWithTag("com.bralevex.navigation");
			nav.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					// URL and method come from the text bound into the clicked row, not from the
					// form data by position; the request goes out with an empty parameter list and
					// the flag true.
					TextView urlTextView =(TextView) view.findViewById(R.id.item_post_url);
					TextView urlMethodTextView =(TextView) view.findViewById(R.id.item_post_url_method);
					((BaseActivity) context).callBackHttpClient(urlTextView.getText().toString(),new ArrayList<NameValuePair>(),urlMethodTextView.getText().toString(), true);
				}
			});
		}else{// 默认列表相应点击事件
			ListView nav = (ListView) getMainView().findViewWithTag("com.bralevex.navigation");
			nav.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Same as the grid handler but with the list layout's ids.
					TextView urlTextView =(TextView) view.findViewById(R.id.list_item_post_url);
					TextView urlMethodTextView =(TextView) view.findViewById(R.id.list_item_post_url_method);
					((BaseActivity) context).callBackHttpClient(urlTextView.getText().toString(),new ArrayList<NameValuePair>(),urlMethodTextView.getText().toString(), true);
				}
			});
		}
	}	
}
