/*
 * Start screen: it resets the login state and loads locally saved login data. It then builds the
 * login screen from the local login.mui definition with no wait dialog, as the only screen in
 * history (push null).
 */
package com.bralevex.mobile;

import android.os.Bundle;

import com.bralevex.mobile.global.BaseActivity;
import com.bralevex.mobile.global.service.LocalData;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * 启动界面：初始化应用状态并显示登录界面
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLoginInfo().initLoginInfo();
		new LocalData().initLoginInfo(this);
		callBackHttpClient("login.mui", new ArrayList<NameValuePair>(), "local:", null, false);
	}
}
