/*
 * Serves local actions for the app: it keeps login and display settings in a key-value settings
 * file through UseSetting, and a favorites list through Favorites. initLoginInfo either writes
 * default settings, when no settings file exists, or copies the stored values into the
 * application-wide LoginInfo. saveOrUpdate dispatches on an action string to save settings or to
 * add or delete a favorite, and returns a JsonResult that tells the UI what to do next.
 * findFormData dispatches the same way to build FormData rows for the favorites list or the
 * settings form. Saving settings ends by calling initLoginInfo, so LoginInfo picks up the file
 * just written.
 */
package com.bralevex.mobile.global.service;

import android.app.Activity;
import android.content.Context;

import com.bralevex.mobile.R;
import com.bralevex.mobile.global.LoginInfo;
import com.bralevex.mobile.global.json.FormData;
import com.bralevex.mobile.global.json.JsonResult;
import com.bralevex.mobile.utils.CheckUtils;
import com.bralevex.mobile.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LocalData {

	public void initLoginInfo(Context ctx) {

		// The context must be an Activity whose Application is a LoginInfo; any other context
		// throws ClassCastException here.
		LoginInfo loginInfo = (LoginInfo) ((Activity) ctx).getApplication();

		UseSetting use = new UseSetting(ctx);

		if (!use.isUseSetInfoFile()) {

			// No settings file yet: write the defaults
			List<NameValuePair> argList = new ArrayList<NameValuePair>();
			argList.add(new BasicNameValuePair("serverAddress", ctx.getString(R.string.sysconfig_serverAddress)));
			argList.add(new BasicNameValuePair("pagingRows", ctx.getString(R.string.sysconfig_pagingRows)));
			argList.add(new BasicNameValuePair("nineGridNavigation", "true"));
			argList.add(new BasicNameValuePair("saveUserInfo", "true"));

			// Defaults are saved through saveOrUpdate, which calls initLoginInfo again; by then
			// the file exists, so that second call takes the reading branch and fills LoginInfo.
			// savePassword is not among the defaults, so the stored password starts empty.
			saveOrUpdate("saveSetting", ctx, loginInfo, argList);

		} else {

			Map<String, String> map = use.read();

			loginInfo.setUserName(CheckUtils.nullToString(map.get("userInfo")));
			loginInfo.setAvator(CheckUtils.nullToString(map.get("avatorWebService")));
			loginInfo.setPassWord(CheckUtils.nullToString(map.get("password")));
			String localServer = CheckUtils.nullToString(map.get("serverAddress"));

			// A stored but empty server address falls back to the bundled default.
			if ("".equals(localServer)) {
				localServer = ctx.getString(R.string.sysconfig_serverAddress);
			}

			loginInfo.setBaseUrl(localServer);
			loginInfo.setPhoneNumber(CheckUtils.nullToString(map.get("mobile")));
			loginInfo.setName(CheckUtils.nullToString(map.get("name")));

			int ps = 10;

			// A pagingRows value that doesn't parse as an integer, such as "abc", throws and is
			// caught, leaving the page size at 10.
			try {
				ps = Integer.valueOf(CheckUtils.nullToString(map.get("pagingRows")));
			} catch (Exception e) {
				e.printStackTrace();
			}

			loginInfo.setPageSize(ps);

			int ms = 1;

			// Menu style is 1 unless the stored flag is exactly "false", which gives 2; a missing
			// key keeps 1.
			if ("false".equals(map.get("nineGridNavigation"))) {
				ms = 2;
			}

			loginInfo.setMenuStyle(ms);
			loginInfo.initHTTPHeader((Activity)ctx);
		}

	}

	public JsonResult saveOrUpdate(String actStr, Context ctx, LoginInfo loginInfo, List<NameValuePair> argList) {

		JsonResult jsonRet = new JsonResult();

		jsonRet.setStatus("" + 0);

		if ("saveSetting".equals(actStr)) {

			try {
				
				UseSetting use = new UseSetting(ctx);
				
				// Set value add to Map
				Map<String, String> values = new HashMap<String, String>();

				for (NameValuePair p : argList) {
					values.put(p.getName(), p.getValue());
				}
				
				// User name and password come from the UI fields that findFormData's loadSetting
				// branch filled from j_username and j_password; a flag other than "true" stores an
				// empty string, which overwrites any earlier value because save merges by key.
				if( "true".equals(values.get("saveUserInfo")) ) {
					values.put("userInfo", CheckUtils.nullToString(loginInfo.getUIUserName()));	
				} else {
					values.put("userInfo", "");
				}
				
				if( "true".equals(values.get("savePassword")) ) {
					values.put("password", CheckUtils.nullToString(loginInfo.getUIPassWord()));
				} else {
					values.put("password","");	
				}

				use.save(values);

				initLoginInfo(ctx);
				
				jsonRet.setMessage(ctx.getString(R.string.jsonresult_message_ok));
				jsonRet.setStatus("" + 14);
			} catch (Exception e) {
				e.printStackTrace();
				jsonRet.setMessage(ctx.getString(R.string.jsonresult_message_failure));
				jsonRet.setStatus("" + 14);
			}

		} else if ("addFavority".equals(actStr)) {

			Favorites fav = new Favorites();

			List<Map<String, String>> favList = fav.readFavorites(ctx, loginInfo);

			Map<String, String> favDtl = new HashMap<String, String>();

			for (NameValuePair p : argList) {
				favDtl.put(p.getName(), p.getValue());
			}

			// Map equality compares every key and value, so an identical favorite isn't added
			// twice.
			if (!favList.contains(favDtl)) {
				favList.add(favDtl);
			}

			fav.writeFavorites(ctx, loginInfo, favList);
			
			// The result is rebuilt from the favorites.mui layout, and its form rows are then
			// replaced with the updated list below.
			jsonRet = JsonUtil.formatJson(JsonUtil.readJsonFile(ctx,"favorites.mui"));
			// Reloading the list reads favorites.mui again, not addFavority
			jsonRet.setExcuUrl("favorites.mui");
			jsonRet.setExcuArg(argList);
			jsonRet.setExcuMethod("local:");
			
			// Remove the last top button and UI engine entry
			loginInfo.getTopPreUIBtns().remove(loginInfo.getTopPreUIBtns().size()-1);
			loginInfo.getAllUIEngine().remove(loginInfo.getAllUIEngine().size()-1);
			
			// The display mode re-assigned push
			jsonRet.setBehavior("push");
			
			List<FormData> newFormDatas = new ArrayList<FormData>();
			
			for (Map<String, String> map : favList) {
				FormData d = new FormData();
				d.setIcon("local:/function.png");

				d.setName(map.get("name"));
				d.getActions().setUrl(map.get("url"));
				d.getActions().setMethod("local:url");

				// These keys are added only to the in-memory maps, after the list was written, so
				// the stored favorites keep just their original pairs.
				map.put("iconUrl", d.getIcon());
				map.put("details", "");
				map.put("subject", d.getName());

				// Maps are stored in the Expansion
				d.setExpansion(map);

				newFormDatas.add(d);
			}			
			
			jsonRet.setFormData(newFormDatas);
			
		} else if ("delFavority".equals(actStr)) {

			Favorites fav = new Favorites();
			List<Map<String, String>> favList = fav.readFavorites(ctx, loginInfo);

			Map<String, String> favDtl = new HashMap<String, String>();

			for (NameValuePair p : argList) {
				// Only name and url are kept, so a stored favorite matches only when its map holds
				// exactly these two keys with equal values; List.remove drops the first match and
				// changes nothing if none matches.
				if ("name".equals(p.getName()) || "url".equals(p.getName())) {
					favDtl.put(p.getName(), p.getValue());
				}
			}

			favList.remove(favDtl);

			fav.writeFavorites(ctx, loginInfo, favList);
			
			jsonRet.setBehavior("reloadData");
			
		} else {
			jsonRet.setMessage(ctx.getString(R.string.jsonresult_message_noservice) + actStr + "!");
			jsonRet.setStatus("" + 14);
		}

		return jsonRet;
	}

	public List<FormData> findFormData(String actStr, Context ctx, LoginInfo loginInfo, List<NameValuePair> argList) {

		List<FormData> fds = new ArrayList<FormData>();

		if ("loadFavorites".equals(actStr)) {

			Favorites fav = new Favorites();
			List<Map<String, String>> favList = fav.readFavorites(ctx, loginInfo);

			for (Map<String, String> map : favList) {
				FormData d = new FormData();
				d.setIcon("local:/function.png");

				d.setName(map.get("name"));
				d.getActions().setUrl(map.get("url"));
				d.getActions().setMethod("local:url");

				map.put("iconUrl", d.getIcon());
				map.put("details", "");
				map.put("subject", d.getName());

				// Maps are stored in the Expansion
				d.setExpansion(map);

				fds.add(d);
			}

		} else if ("loadSetting".equals(actStr)) {
			
			UseSetting use = new UseSetting(ctx);

			Map<String, String> map = use.read();

			FormData d = new FormData();

			// Maps are stored in the Expansion
			d.setExpansion(map);

			// Login form fields from the arguments go into LoginInfo's UI fields, where a later
			// saveSetting reads them.
			for (NameValuePair p : argList) {
				
				if ("j_username".equals(p.getName())) {
					loginInfo.setUIUserName(p.getValue());
				} 
				if ("j_password".equals(p.getName())) {
					loginInfo.setUIPassWord(p.getValue());
				}
			}

			fds.add(d);
		}

		return fds;
	}
}
