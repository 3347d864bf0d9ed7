/*
 * Base screen of the app. It runs a request, local or over HTTP, turns the JSON reply into a
 * JsonResult and builds a screen from it through a UIEngine. callBackHttpClient runs getJsonResult
 * on a worker thread. Back on the UI thread, showJsonResult shows any message, updates the screen
 * history and back buttons held on the shared LoginInfo application object, and puts the new view
 * on screen.
 */
package com.bralevex.mobile.global;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bralevex.mobile.global.engine.UIEngine;
import com.bralevex.mobile.global.json.JsonResult;
import com.bralevex.mobile.global.service.LocalData;
import com.bralevex.mobile.utils.CheckUtils;
import com.bralevex.mobile.utils.DialogUtils;
import com.bralevex.mobile.utils.HttpClients;
import com.bralevex.mobile.utils.IntentUtils;
import com.bralevex.mobile.utils.JsonUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 所有界面的基类：执行请求，按返回的 json 生成界面，并维护界面历史
 */
public class BaseActivity extends Activity {

	/** 当前界面的引擎 **/
	protected UIEngine uIEngine;
	protected ProgressDialog waitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 大屏设备使用 pad 布局
		int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// Large and xlarge layouts count as pad. The flag lives on the shared application object,
		// so each screen's onCreate sets it again.
		getLoginInfo().isPad = size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * The application object must be a LoginInfo, or this cast throws ClassCastException.
	 */
	public LoginInfo getLoginInfo() {
		return (LoginInfo) getApplication();
	}

	/**
	 * @功能 执行一次请求并解析返回的 json
	 * @param url 相对地址前加服务器地址
	 * @param argList
	 * @param method GET、POST，或 local: 开头的本地服务
	 * @return
	 */
	public JsonResult getJsonResult(String url, List<NameValuePair> argList, String method) {
		LoginInfo loginInfo = getLoginInfo();
		JsonResult jsonResult;
		// Methods starting with local: never reach the network. URLs ending in .mui are screen
		// definitions read from app files, and any other URL goes to LocalData to save data.
		if (method.startsWith("local:")) {
			if (url.endsWith(".mui")) {
				// 本地界面，数据由本地服务提供
				jsonResult = JsonUtil.formatJson(JsonUtil.readJsonFile(this, url));
				// A local screen that loads rows names its data query in the first row's action
				// URL, and LocalData's result replaces the rows.
				if (jsonResult.isFormDataLoad()) {
					String actionUrl = jsonResult.getFormData().get(0).getActions().getUrl();
					jsonResult.setFormData(new LocalData().findFormData(actionUrl, this, loginInfo, argList));
				}
			} else {
				jsonResult = new LocalData().saveOrUpdate(url, this, loginInfo, argList);
			}
		} else {
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = loginInfo.getBaseUrl() + url;
			}
			HttpClients httpClients = new HttpClients(this);
			String json;
			if ("GET".equalsIgnoreCase(method)) {
				// GET keeps only the first value of a repeated name, in argument order, while POST
				// sends every pair.
				Map<String, String> params = new LinkedHashMap<String, String>();
				for (NameValuePair pair : argList) {
					if (!params.containsKey(pair.getName())) {
						params.put(pair.getName(), pair.getValue());
					}
				}
				json = httpClients.doGet(url, params);
			} else {
				json = httpClients.doPost(url, argList);
			}
			httpClients.shutDownClient();
			jsonResult = JsonUtil.formatJson(json);
		}
		// 本地服务返回的界面可自带刷新时的请求
		if (jsonResult.getExcuMethod() == null) {
			// These saved values let the screen repeat the same request later, for example through
			// the back buttons built in showJsonResult.
			jsonResult.setExcuUrl(url);
			jsonResult.setExcuArg(argList);
			jsonResult.setExcuMethod(method);
		}
		return jsonResult;
	}

	public void callBackHttpClient(String url, List<NameValuePair> argList, String method, Boolean push) {
		callBackHttpClient(url, argList, method, push, true);
	}

	/**
	 * @功能 在后台执行请求，完成后在界面线程显示结果
	 * @param push true 压入历史，false 替换当前界面，null 作为唯一界面
	 * @param wait 是否显示等待框
	 */
	public void callBackHttpClient(final String url, final List<NameValuePair> argList, final String method,
			final Boolean push, boolean wait) {
		// Tel, url and email actions are passed straight to IntentUtils, with no request and no
		// change to history.
		if ("local:tel".equals(method) || "local:url".equals(method) || "local:email".equals(method)) {
			// url 为参数名时取该参数的值
			String uri = url;
			for (NameValuePair pair : argList) {
				// When several pairs match, the last one wins.
				if (pair.getName().equals(url)) {
					uri = pair.getValue();
				}
			}
			IntentUtils.startIntent(uri, this, method);
			return;
		}
		if (wait) {
			showWaitDialog();
		}
		// The request blocks, so it runs off the UI thread. Its result comes back through
		// runOnUiThread, since views may change only there.
		new Thread() {
			@Override
			public void run() {
				final JsonResult jsonResult = getJsonResult(url, argList, method);
				runOnUiThread(new Runnable() {
					public void run() {
						closeWaitDialog();
						showJsonResult(jsonResult, push);
					}
				});
			}
		}.start();
	}

	/**
	 * @功能 显示消息，执行动作，或生成新界面
	 */
	protected void showJsonResult(JsonResult jsonResult, Boolean push) {
		LoginInfo loginInfo = getLoginInfo();
		// A message is shown as a tip but does not stop the rest, because the same reply may still
		// carry a screen.
		if (CheckUtils.nullToString(jsonResult.getMessage()).length() > 0) {
			DialogUtils.showTipDialog(this, jsonResult.getMessage(), null);
		}
		// reloadData only refreshes the current engine, so a screen must already be shown:
		// uIEngine stays null until the first one is set.
		if ("reloadData".equals(jsonResult.getBehavior())) {
			uIEngine.behaviorReloadData();
			return;
		}
		UIEngine engine = UIEngine.getUIEngineByJson(jsonResult, this);
		if (engine == null) {
			return;
		}
		List<UIEngine> allUIEngine = loginInfo.getAllUIEngine();
		// popAndPush drops the current screen and its back button first, so the new screen takes
		// its place.
		if ("popAndPush".equals(jsonResult.getBehavior()) && allUIEngine.size() > 0) {
			allUIEngine.remove(allUIEngine.size() - 1);
			loginInfo.removeLastTopPreUIBtnTitle();
		}
		// With push null, all screens and back buttons are cleared. With true, the current screen
		// stays and becomes a back button. With false, the current screen is replaced. For
		// example, history [A, B] with true gives [A, B, C] and a back button for B; with false it
		// gives [A, C]; with null it gives [C].
		if (push == null) {
			allUIEngine.clear();
			loginInfo.getTopPreUIBtns().clear();
		} else if (push) {
			if (allUIEngine.size() > 0) {
				JsonResult pre = allUIEngine.get(allUIEngine.size() - 1).getJsonResult();
				loginInfo.addTopPreUIBtn(pre.getTitle(), pre.getExcuUrl(), pre.getExcuArg(), pre.getExcuMethod(),
						pre.getViewType());
			}
		} else if (allUIEngine.size() > 0) {
			allUIEngine.remove(allUIEngine.size() - 1);
		}
		allUIEngine.add(engine);
		if (!jsonResult.getExcuMethod().startsWith("local:")) {
			loginInfo.setLoginIn(true);
		}
		engine.generationUI();
		setuIEngine(engine);
		chageView(engine.getMainView());
		if (loginInfo.isPad && loginInfo.isLoginIn()) {
			engine.showLeftMenu();
		}
	}

	public void showWaitDialog() {
		// Only one dialog is shown at a time, and the user cannot cancel it.
		if (waitDialog == null || !waitDialog.isShowing()) {
			waitDialog = ProgressDialog.show(this, "", "正在加载 …请稍等 …", true, false);
		}
	}

	/**
	 * 可在后台线程调用
	 */
	public void closeWaitDialog() {
		if (waitDialog != null) {
			waitDialog.dismiss();
		}
	}

	/**
	 * 按设备设置文字大小
	 */
	public void getTextSize(TextView textView) {
		textView.setTextSize(getLoginInfo().isPad ? 18 : 14);
	}

	public void setuIEngine(UIEngine uIEngine) {
		this.uIEngine = uIEngine;
	}

	public void chageView(View view) {
		setContentView(view);
	}
}
