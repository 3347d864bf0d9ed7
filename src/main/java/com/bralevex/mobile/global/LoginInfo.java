/*
 * Holds app-wide session state in the Application object: the login cookie store, user details and
 * credentials, the server base URL, paging size, a stack of navigation buttons, the live UI
 * engines and a JSON string cache. initLoginInfo must run before loginOut or any button-stack
 * method, because both lists stay null until it (or a setter) assigns them. loginOut empties the
 * lists in place. initLoginInfo swaps in new lists and recomputes filePath from the app's files
 * directory. The request headers are built once by initHTTPHeader and handed out unchanged by
 * getHttpHeader.
 */
package com.bralevex.mobile.global;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.bralevex.mobile.global.engine.UIEngine;
import com.bralevex.mobile.global.json.TopPreUIBtn;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicHeader;

public class LoginInfo extends Application {

	private String phoneNumber = null;
	private String name = null;
	private String avator = null;

	private String userName = null;
	private String passWord = null;

	private String UIUserName = null;
	private String UIPassWord = null;

	private String baseUrl = "";

	private int pageSize = 10;
	private int menuStyle = 2;
	/**
	 * Default only; initLoginInfo replaces it with getFilesDir() plus a trailing separator, so
	 * callers can append a file name directly.
	 */
	private String filePath = "/data/data/com.bralevex.mobile/files/";

	/**
	 * Used as a stack: addTopPreUIBtn pushes to the end, and the last element is the current
	 * button.
	 */
	private List<TopPreUIBtn> topPreUIBtns;

	private List<UIEngine> allUIEngine;

	private boolean loginIn;

	private CookieStore uCookie = null;

	private Header[] httpHeader;

	private String httpProxyStr;

	/**
	 * Keyed string-to-JSON cache shared by callers; both loginOut and initLoginInfo clear it.
	 */
	public HashMap<String, String> cacheJson = new HashMap<String, String>();

	public boolean isPad = false;

	/**
	 * Clears contents without replacing the lists, so references taken earlier through the getters
	 * see them empty. loginIn, credentials and headers are left as they are.
	 */
	public void loginOut() {
		this.uCookie = null;
		cacheJson.clear();
		topPreUIBtns.clear();
		allUIEngine.clear();
	}

	/**
	 * Unlike loginOut, this allocates new lists, so lists fetched earlier no longer belong to this
	 * object.
	 */
	public void initLoginInfo() {
		this.uCookie = null;
		cacheJson.clear();
		topPreUIBtns = new ArrayList<TopPreUIBtn>();
		allUIEngine = new ArrayList<UIEngine>();
		filePath = this.getFilesDir().getAbsolutePath() + File.separator;
	}

	public void initHTTPProxy() {
	}

	/**
	 * Builds three headers from the device and the current pageSize; a later setPageSize is not
	 * reflected until this runs again.
	 */
	public void initHTTPHeader(Activity activity) {
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);

		WindowManager wm = activity.getWindowManager();
		Display d = wm.getDefaultDisplay();// 为获取屏幕宽、高

		StringBuilder sb = new StringBuilder();
		// deviceType is "model:android:SDK.RELEASE:WIDTHxHEIGHT", for example
		// "<model>:android:19.4.4:1080x1920".
		sb.append(Build.MODEL).append(":").append("android").append(":")
				.append(Build.VERSION.SDK + "." + Build.VERSION.RELEASE)
				.append(":").append(d.getWidth()).append("x")
				.append(d.getHeight());

		Header[] header = {
				new BasicHeader("PagingRows", String.valueOf(pageSize)),
				new BasicHeader("deviceId", tm.getDeviceId()),
				new BasicHeader("deviceType", sb.toString()) };

		// Stored as is and returned by getHttpHeader; it stays null until this method has run.
		httpHeader = header;

	}

	public void onCreate() {
		super.onCreate();
	}

	public void addTopPreUIBtn(String title, String url,
			List<NameValuePair> argList, String doMethod, String viewType) {
		TopPreUIBtn topPreUIBtn = new TopPreUIBtn();
		topPreUIBtn.setArgList(argList);
		topPreUIBtn.setMethod(doMethod);
		topPreUIBtn.setTitle(title);
		topPreUIBtn.setUrl(url);
		topPreUIBtn.setViewType(viewType);
		topPreUIBtns.add(topPreUIBtn);
	}

	/**
	 * Reads the top of the stack; with an empty stack get(-1) throws IndexOutOfBoundsException.
	 */
	public String getCurTopPreUIBtnTitle() {
		return topPreUIBtns.get(topPreUIBtns.size() - 1).getTitle();
	}

	/**
	 * Pops the top button; does nothing on an empty stack.
	 */
	public void removeLastTopPreUIBtnTitle() {
		if (topPreUIBtns.size() > 0) {
			topPreUIBtns.remove(topPreUIBtns.size() - 1);
		}
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getMenuStyle() {
		return menuStyle;
	}

	public void setMenuStyle(int menuStyle) {
		this.menuStyle = menuStyle;
	}

	public List<TopPreUIBtn> getTopPreUIBtns() {
		return topPreUIBtns;
	}

	public void setTopPreUIBtns(List<TopPreUIBtn> topPreUIBtns) {
		this.topPreUIBtns = topPreUIBtns;
	}

	public CookieStore getuCookie() {
		return uCookie;
	}

	public void setuCookie(CookieStore uCookie) {
		this.uCookie = uCookie;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvator() {
		return avator;
	}

	public void setAvator(String avator) {
		this.avator = avator;
	}

	public String getUIUserName() {
		return UIUserName;
	}

	public void setUIUserName(String uIUserName) {
		UIUserName = uIUserName;
	}

	public String getUIPassWord() {
		return UIPassWord;
	}

	public void setUIPassWord(String uIPassWord) {
		UIPassWord = uIPassWord;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public Header[] getHttpHeader() {
		return httpHeader;
	}

	public String getHttpProxyStr() {
		return httpProxyStr;
	}

	public List<UIEngine> getAllUIEngine() {
		return allUIEngine;
	}

	public void setAllUIEngine(List<UIEngine> allUIEngine) {
		this.allUIEngine = allUIEngine;
	}

	public boolean isLoginIn() {
		return loginIn;
	}

	public void setLoginIn(boolean loginIn) {
		this.loginIn = loginIn;
	}

}
