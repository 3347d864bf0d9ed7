/*
 * Shows the JSON result's form data as a single list tagged "com.bralevex.table", each row showing
 * an icon, details and subject taken from the entry's expansion map. getTableViewData turns form
 * data into adapter rows. It chooses the expansion keys for details and subject through the
 * result's mapped view component names. baseData is the list the adapter holds, so goPage changes
 * pages by clearing and refilling that same list and notifying the adapter. A row click sends all
 * of that row's expansion entries as name-value pairs to actionMenuEven together with the row
 * index.
 */
package com.bralevex.mobile.global.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bralevex.mobile.R;
import com.bralevex.mobile.global.BaseActivity;
import com.bralevex.mobile.global.json.FormData;
import com.bralevex.mobile.global.json.JsonResult;
import com.bralevex.mobile.utils.CheckUtils;
import com.bralevex.mobile.widget.AsyncLocalImgSimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * table样式的引擎
 */
public  class TableViewEngine  extends UIEngine{
	public static String VIEW_TYPE ="tableView";
	/**
	 * Owned by the adapter created in generationUIBody; goPage changes it in place so the adapter
	 * sees new rows without being replaced.
	 */
	protected List<Map<String,Object>> baseData;
	protected AlertDialog actionMenuAlert;
	protected ViewGroup baseView;

	public TableViewEngine(JsonResult jsonResult,Context context){
		super(jsonResult,context);
	}
	public void generationUIBody(LinearLayout body){
		super.generationUIBody(body);
	    
		ListView layoutView = new ListView(context);
		layoutView.setTag("com.bralevex.table");

		// Rows are built here with the view rather than in generationUIData, which adds nothing
		// beyond the base class.
		baseData = getTableViewData(jsonResult);
		
		AsyncLocalImgSimpleAdapter adapter = new AsyncLocalImgSimpleAdapter(
				context, 
				baseData, 
				R.layout.table_view_item,
				new String[] { "itemImage","itemDetails","itemSubject"},
				new int[] { R.id.item_image, R.id.item_details, R.id.item_subject });

		layoutView.setAdapter(adapter);
		
		LinearLayout.LayoutParams lineLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		layoutView.setLayoutParams(lineLayout);

		body.addView(layoutView);
	}
	
	
	public void generationUIData(){
		super.generationUIData();
	}
	
	
	public void generationUIEvents(){
		super.generationUIEvents();
		ListView table = (ListView) getMainView().findViewWithTag("com.bralevex.table");
		table.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int row, long arg3) {
			
				//将该行FormData上的扩展信息作为请求参数
				FormData formData = jsonResult.getFormData().get(row);  
				// row indexes jsonResult's form data directly; this matches the displayed rows
				// because both come from the same list in the same order, and goPage replaces both
				// from one response.
				List<NameValuePair> argList = new ArrayList<NameValuePair>();
				for (String key:formData.getExpansion().keySet()) {				
					argList.add(new BasicNameValuePair(key, formData.getExpansion().get(key)));
				}
				
				actionMenuEven( argList, row);		
			}
	 
		});	
		
	}
	
	/**
	 * Returns one map per form data entry, or an empty list when form data is null. Details and
	 * subject are looked up indirectly: if getMappedViewComponent("details") returned "desc", the
	 * row's details would be expansion.get("desc"), passed through nullToString. "actionUrl" is
	 * stored, but it is not among the adapter's keys, so it is not shown.
	 */
	private List getTableViewData(JsonResult jsonResult){

		List reList = new ArrayList();
	
		if (jsonResult.getFormData() != null) {	
			for (FormData formData : jsonResult.getFormData()) {
        			HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("itemImage", formData.getExpansion().get("iconUrl"));
				
				if (formData.getActions() != null)
					map.put("actionUrl", CheckUtils.nullToString(formData
							.getActions().getUrl()));

	      map.put("itemDetails",CheckUtils.nullToString(formData.getExpansion()
					.get(jsonResult.getMappedViewComponent("details"))));
				
				map.put("itemSubject",CheckUtils.nullToString(formData.getExpansion()
				.get(jsonResult.getMappedViewComponent("subject"))));
	        	
	        	  	reList.add(map);
				}
	        	  	  	
				// Returns the same list whether or not form data was present.
				return reList;
			}
		
		return reList;
	}
	
	
	
	/**
	 * 翻页控制
	 * 
	 * @param txtCur
	 * @param txtPageCout
	 * @param cur
	 */
	public void goPage(final TextView txtCur, TextView txtPageCout, int cur) {
		// A blank current page counts as 0, then the step is added and clamped: current 3 of 5
		// with +1 gives 4, with -5 gives 1, and blank with +1 gives 1. A total of 0 ends at 0
		// because the upper clamp runs last.
		final int pageCount = Integer.valueOf(txtPageCout.getText() + "");
		int curPage =txtCur.getText().toString().trim().equals("") ? 0: Integer.valueOf(txtCur.getText() + "");
		curPage +=cur;
		if (curPage < 1)
			curPage = 1;
		if (curPage > pageCount)
			curPage = pageCount;// 超过总页数限制

		final int curFinal = curPage;

		List<NameValuePair> argList = new ArrayList<NameValuePair>();
		// Page fields come first, followed by the arguments of the original request.
		argList.add(new BasicNameValuePair("_page_current", curFinal+""));
		argList.add(new BasicNameValuePair("_page_total", pageCount+""));
		argList.addAll(jsonResult.getExcuArg());

		// The Handler binds to the calling thread's looper, so mUpdateResults runs there and not
		// on the AsyncTask's background thread.
		Handler handler = new Handler();

		// Carries the new rows from the background thread to the runnable, which copies them into
		// baseData.
		final List cacheList = new ArrayList();

		final Runnable mUpdateResults = new Runnable() {
			public void run() {
				baseData.clear();
				baseData.addAll(cacheList);
				// The table is found through the activity's LinearLayoutBody, and a closed
				// activity leaves it null.
				ListView table = (ListView) ((LinearLayout)((Activity) context).findViewById(R.id.LinearLayoutBody)).findViewWithTag("com.bralevex.table");
				if(table!=null){// 如果在当前操作时关闭了Activity，则table为null
					
				ListAdapter adapter=table.getAdapter();
				((SimpleAdapter)adapter).notifyDataSetChanged();
				}
				txtCur.setText(curFinal + "");
			}
		};
		// 信息更新
		class WSAsyncTask extends AsyncTask {
			protected void onPreExecute() {
				((BaseActivity) context).showWaitDialog();
			}

			@Override
			protected Object doInBackground(Object... params) {
				
				// Requests the new page with the original URL and method. Replacing jsonResult's
				// form data keeps row clicks indexing the page that is shown.
				JsonResult jsonResultUpdate = ((BaseActivity) context).getJsonResult(jsonResult.getExcuUrl(),argList,jsonResult.getExcuMethod());

				jsonResult.setFormData(jsonResultUpdate.getFormData());
				
				cacheList.clear();
				cacheList.addAll(getTableViewData(jsonResultUpdate));

				handler.post(mUpdateResults);
				((BaseActivity) context).closeWaitDialog();
				return null;
			}

		}

		// A new task is started on each call.
		new WSAsyncTask().execute();

	}
}
