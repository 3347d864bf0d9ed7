/*
 * Shows the JSON result's form data as a tree list tagged "com.bralevex.tree", turning each entry
 * into a top-level TreeElement and handing them to a TreeViewAdapter. getTreeAdapter also builds
 * the lookup URL the adapter receives. The URL is the execute URL followed by "?<refName>=",
 * taking refName from the last entry's expansion. treeElements is the list the adapter was built
 * with, and goPage refills it in place before asking the adapter to refresh from it. A click sends
 * the clicked element's extension map as name-value pairs to actionMenuEven.
 */
package com.bralevex.mobile.global.engine;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevex.mobile.R;
import com.bralevex.mobile.global.BaseActivity;
import com.bralevex.mobile.global.json.FormData;
import com.bralevex.mobile.global.json.JsonResult;
import com.bralevex.mobile.global.json.TreeElement;
import com.bralevex.mobile.utils.CheckUtils;
import com.bralevex.mobile.widget.TreeViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 树状结构引擎，负责生产UI
 */
public class TreeViewEngine extends UIEngine {
	public static String VIEW_TYPE = "treeView";
	/** 引用的引擎 **/
	protected UIEngine uIEngine;
	/** 一级数据操作对象 **/
	List<TreeElement> treeElements;

	public TreeViewEngine(JsonResult jsonResult, Context context) {
		super(jsonResult, context);
	}

	public void generationUIBody(LinearLayout body) {
		super.generationUIBody(body);
		ListView layoutView = new ListView(context);
		layoutView.setTag("com.bralevex.tree");

		// 定义 layout
		LinearLayout.LayoutParams lineLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		layoutView.setLayoutParams(lineLayout);

		body.addView(layoutView);
	}

	public void generationUIData() {
		super.generationUIData();
		// Requires generationUIBody to have run, since the list is found by its tag.
		ListView layoutView = (ListView) mainView.findViewWithTag("com.bralevex.tree");
		
		layoutView.setAdapter(getTreeAdapter(context, jsonResult));
	}

	public void generationUIEvents() {
		super.generationUIEvents();
		ListView table = (ListView) getMainView().findViewWithTag("com.bralevex.tree");
		table.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1, int row, long arg3) {

				// The element comes from the adapter at the clicked position, and a null element
				// or null extension gives an empty parameter list.
				TreeElement te = (TreeElement) adapterView.getItemAtPosition(row);
				List<NameValuePair> argList = new ArrayList<NameValuePair>();
				if (te != null) {
					Map<String, String> exts = te.getExtension();
					if (exts != null) {
						for (String key : exts.keySet()) {
							argList.add(new BasicNameValuePair(key, exts.get(key)));
						}
					}
				}
				actionMenuEven(argList, row);
			}
		});
	}

	/**
	 * 获取树状适配器
	 * 
	 * @param context
	 * @param jsonResult
	 * @return
	 */
	public TreeViewAdapter getTreeAdapter(Context context, JsonResult jsonResult) {
		TreeViewAdapter treeViewAdapter=null;
		

		String findUrl =jsonResult.getExcuUrl();
		
		treeElements = new ArrayList<TreeElement>();
		if (jsonResult.getFormData() != null) {
			for (FormData formData : jsonResult.getFormData()) {

				// Each entry becomes an element with the same fixed flags, the same "00" value and
				// level 0.
				TreeElement treeElement = new TreeElement(formData.getRefId(),
						formData.getSubject(), false, true, "00", 0, false);
				
				treeElement.iconImg = CheckUtils
				.nullToString(formData.getExpansion().get("iconUrl"));
				
				treeElements.add(treeElement);
				
				treeElement.setExtension(formData.getExpansion());
				
				// Overwritten on each pass, so only the last entry's refName counts; with null
				// form data findUrl keeps the execute URL.
				findUrl = formData.getExpansion().get("refName");
						
			}
		}

		// Example: execute URL "list" and a last refName of "pid" give "list?pid=".
		findUrl = jsonResult.getExcuUrl()+"?"+findUrl+"=";
		
		this.jsonResult =jsonResult;
		 // The adapter keeps treeElements, which goPage later refills.
		 treeViewAdapter=new TreeViewAdapter(context, R.layout.tree_view_item,treeElements,jsonResult,findUrl){
		
		};
		return treeViewAdapter;
	}

	/**
	 * Same clamping as the table's paging, but the request runs on the calling thread with no
	 * Handler or background task.
	 */
	public void goPage(final TextView txtCur, TextView txtPageCout, int cur) {
		final int pageCount = Integer.valueOf(txtPageCout.getText() + "");
		int curPage = txtCur.getText().toString().trim().equals("") ? 0
				: Integer.valueOf(txtCur.getText() + "");
		int curFinal = curPage + cur;

		if (curFinal < 1)
			curFinal = 1;
		if (curFinal > pageCount)
			curFinal = pageCount;

		List<NameValuePair> argList = new ArrayList<NameValuePair>();
		argList.add(new BasicNameValuePair("_page_current", curFinal + ""));
		argList.add(new BasicNameValuePair("_page_total", pageCount + ""));
		argList.addAll(jsonResult.getExcuArg());
		

		JsonResult jsonResultUpdate =((BaseActivity) context).getJsonResult(jsonResult.getExcuUrl(),argList,jsonResult.getExcuMethod());
			
		// The local list shadows the field until it is copied in below.
		List<TreeElement> treeElements=new ArrayList<TreeElement>();
		
		if (jsonResultUpdate.getFormData() != null) {
			for (FormData formData : jsonResultUpdate.getFormData()) {

				TreeElement treeElement = new TreeElement(formData.getRefId(),
						formData.getSubject(), false, true, "00", 0, false);
				treeElement.iconImg = CheckUtils
				.nullToString(formData.getExpansion().get("iconUrl"));
				treeElement.setExtension(formData.getExpansion());
				
				treeElements.add(treeElement);
			}
		}
		// The field is changed in place because it is the list the adapter was given.
		this.treeElements.clear();
		this.treeElements.addAll(treeElements);
		
		// Later page requests use this result's URL, method and arguments.
		this.jsonResult=jsonResultUpdate;
		
		
		ListView layoutView = (ListView) mainView.findViewWithTag("com.bralevex.tree");
		((TreeViewAdapter)layoutView.getAdapter()).notifyDataSetChangedTreeByList(this.treeElements);

		
		// The page field is updated only after the adapter has been refreshed.
		txtCur.setText(curFinal + "");

	}
	
}
