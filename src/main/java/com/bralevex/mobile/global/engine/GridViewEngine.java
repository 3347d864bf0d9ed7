/*
 * Renders server form data as a table and supports tapping rows and moving between pages.
 * generationUIBody inflates the grid layout into the body. generationUIData and generationUIEvents
 * then look up its views through getMainView, so they must run after it. Header cells come from
 * form view captions, and each form data row becomes a TableRow of GridCells in form view order.
 * goPage fetches another page in the background and swaps its rows into baseData, the same list
 * the adapter holds.
 */
package com.bralevex.mobile.global.engine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevex.mobile.R;
import com.bralevex.mobile.global.BaseActivity;
import com.bralevex.mobile.global.json.FormData;
import com.bralevex.mobile.global.json.FormView;
import com.bralevex.mobile.global.json.JsonResult;
import com.bralevex.mobile.utils.CheckUtils;
import com.bralevex.mobile.widget.GridViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GridViewEngine extends UIEngine {

	public static String VIEW_TYPE = "gridView";

	/**
	 * Shared with the adapter; goPage clears and refills this same list so notifyDataSetChanged
	 * shows the new page.
	 */
	protected List baseData;

	public GridViewEngine(JsonResult jsonResult, Context context) {
		super(jsonResult, context);
	}

	public void generationUIBody(LinearLayout body) {
		super.generationUIBody(body);

		ViewGroup layoutView = (ViewGroup) ViewGroup.inflate(context,
				R.layout.grid_view, null);
		layoutView.setTag("com.bralevex.grid");

		LinearLayout lvTitle = (LinearLayout) layoutView
				.findViewById(R.id.ListViewTableTitle);

		lvTitle.setBackgroundColor(Color.GREEN);

		body.addView(layoutView);
	}

	public void generationUIData() {
		super.generationUIData();

		ListView lv = (ListView) getMainView().findViewById(R.id.ListViewTable);
		LinearLayout lvTitle = (LinearLayout) getMainView().findViewById(
				R.id.ListViewTableTitle);

		baseData = getGridViewData(jsonResult);

		getGridViewTitle(jsonResult, lvTitle);

		GridViewAdapter tableAdapter = new GridViewAdapter(context, baseData);

		lv.setAdapter(tableAdapter);
	}

	public void generationUIEvents() {
		super.generationUIEvents();

		ListView table = (ListView) getMainView().findViewById(R.id.ListViewTable);
		table.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int row,
					long arg3) {
				// Taps do nothing unless an action menu exists. The tapped row index selects the
				// form data entry with the same index, and all its expansion entries are passed as
				// request arguments.
				if (null != jsonResult.getActionMenu()
						&& jsonResult.getActionMenu().size() > 0) {
					FormData formData = jsonResult.getFormData().get(row);
					if (null != jsonResult.getActionMenu()
							&& jsonResult.getActionMenu().size() > 0) {
						List<NameValuePair> argList = new ArrayList<NameValuePair>();
						for (String key : formData.getExpansion().keySet()) {
							argList.add(new BasicNameValuePair(key, formData
									.getExpansion().get(key)));
						}
						actionMenuEven(argList, row);
					}
				}
			}
		});
	}

	private List getGridViewData(JsonResult jsonResult) {
		List reList = new ArrayList();
		jsonResult.getFormViewWidth(context);
		List<FormView> formViewList = jsonResult.getFormView();

		List<FormData> formDataList = jsonResult.getFormData();
		for (FormData formData : formDataList) {
			GridViewAdapter.GridCell grids[] = new GridViewAdapter.GridCell[formViewList
					.size()];
			// Width 0 means wrap content; otherwise the form view width is used as a fixed pixel
			// width. A missing key shows as the result of nullToString.
			for (int i = 0; i < formViewList.size(); i++) {
				if (formViewList.get(i).getWidth() == 0)
					grids[i] = new GridViewAdapter.GridCell(
							CheckUtils.nullToString(formData.getExpansion().get(
									formViewList.get(i).getName())),
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT,
							Gravity.NO_GRAVITY);
				else
					grids[i] = new GridViewAdapter.GridCell(
							CheckUtils.nullToString(formData.getExpansion().get(
									formViewList.get(i).getName())), formViewList.get(i).getWidth(),
							ViewGroup.LayoutParams.WRAP_CONTENT,
							Gravity.NO_GRAVITY);
			}
			reList.add(new GridViewAdapter.TableRow(grids));
		}
		return reList;

	}

	private void getGridViewTitle(JsonResult jsonResult, LinearLayout lvTitle) {
		List<FormView> formViewList = jsonResult.getFormView();
		for (int i = 0; i < formViewList.size(); i++) {
			TextView textView = new TextView(context);
			textView.setText(formViewList.get(i).getCaption());
			textView.setGravity(Gravity.CENTER);
			((BaseActivity) context).getTextSize(textView);
			textView.setLines(1);
			// Same width rule as the data cells. Wrap-content headers get weight 1 to share the
			// leftover space; fixed-width headers use plain ViewGroup params, which carry no
			// weight.
			if (formViewList.get(i).getWidth() == 0)
				textView.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			else {
				textView.setLayoutParams(new ViewGroup.LayoutParams(
						formViewList.get(i).getWidth(),
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			lvTitle.addView(textView);
		}
	}

	/**
	 * cur is an offset from the page shown in txtCur, with an empty txtCur counting as 0. The
	 * result is clamped to 1..pageCount: with page 3 of 5, cur 1 gives 4, cur 5 gives 5 and cur -9
	 * gives 1. txtPageCout must hold an integer.
	 */
	public void goPage(TextView txtCur, TextView txtPageCout, int cur) {
		int pageCount = Integer.valueOf("" + txtPageCout.getText()).intValue();
		int i = cur + (txtCur.getText().toString().trim().equals("") ? 0
				: Integer.valueOf("" + txtCur.getText()).intValue());
		i = i < 1 ? 1 : i;
		i = i > pageCount ? pageCount : i;

		final List<NameValuePair> argList = new ArrayList<NameValuePair>();
		argList.add(new BasicNameValuePair("_page_current", String.valueOf(i)));
		argList.add(new BasicNameValuePair("_page_total", String
				.valueOf(pageCount)));
		// Paging arguments come first, followed by the arguments of the original request.
		argList.addAll(jsonResult.getExcuArg());
		final int curFinal = i;

		// The Handler binds to the calling thread's looper, so goPage must be called on the UI
		// thread for run() to update views there.
		Handler handler = new Handler();

		// Filled on the background thread and copied into baseData only inside run(), on the
		// Handler's thread.
		final List cacheList = new ArrayList();

		// 构建Runnable对象，在runnable中更新界面
		Runnable mUpdateResults = new Runnable() {
			public void run() {
				ListView lv = (ListView) ((Activity) context)
						.findViewById(R.id.ListViewTable);
				baseData.clear();
				baseData.addAll(cacheList);
				((GridViewAdapter) lv.getAdapter()).notifyDataSetChanged();
				txtCur.setText(curFinal + "");
			}
		};

		class WSAsyncTask extends AsyncTask {

			@Override
			protected void onPreExecute() {
				((BaseActivity)context).showWaitDialog();
			}

			@Override
			protected Object doInBackground(Object... params) {
				JsonResult jsonResultUpdate = ((BaseActivity) context)
						.getJsonResult(jsonResult.getExcuUrl(), argList,
								jsonResult.getExcuMethod());
				// Replacing formData keeps the row-tap lookup aligned with the rows of the newly
				// loaded page.
				jsonResult.setFormData(jsonResultUpdate.getFormData());
				cacheList.clear();
				cacheList.addAll(getGridViewData(jsonResultUpdate));
				handler.post(mUpdateResults);
				((BaseActivity)context).closeWaitDialog();
				return null;
			}

		}

		new WSAsyncTask().execute();
	}
}
