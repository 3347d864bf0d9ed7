/*
 * Loads and saves a user's favorites, each a map with a name and a url, as a JSON array in
 * favorites.ini under the login's file path. Both methods print and swallow any failure and call
 * colsefin in finally whenever the FileUtil was created.
 */
package com.bralevex.mobile.global.service;

import android.content.Context;

import com.bralevex.mobile.global.LoginInfo;
import com.bralevex.mobile.utils.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Favorites {

	/**
	 * Returns entries in file order; after a failure the list is empty or holds the entries built
	 * so far, and absent keys become empty strings through optString.
	 */
	public List<Map<String, String>> readFavorites(Context ctx, LoginInfo loginInfo) {
        FileUtil fileFavorites = null;
        List<Map<String, String>> listFavorites = new ArrayList<Map<String, String>>();
		try {
	
			fileFavorites = new FileUtil(ctx, "favorites.ini", loginInfo.getFilePath());
			byte[] buffer = fileFavorites.read(1024);

			String favStr = fileFavorites.encode(buffer,"UTF-8");

			JSONArray favHis;

			if (!favStr.equals(null) && favStr.length() > 0) {

				try {
					favHis = new JSONArray(favStr);
					
					if (!favHis.equals(null) && favHis.length() > 0) {

						
						for (int i=0; i < favHis.length(); i++) {
							Map<String, String> hisMap = new HashMap<String, String>();
							JSONObject jobj = favHis.optJSONObject(i);
							hisMap.put("name", jobj.optString("name"));
							hisMap.put("url", jobj.optString("url"));
							listFavorites.add(hisMap);
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (fileFavorites != null) {
				fileFavorites.colsefin();
			}
		}
		
		return listFavorites;
	}

	public void writeFavorites(Context ctx, LoginInfo loginInfo, List<Map<String, String>> favMap) {
        FileUtil fileFavorites = null;
		try {
		
			fileFavorites = new FileUtil(ctx, "favorites.ini", loginInfo.getFilePath());
			
			String favStr = "";
			for(Map<String, String> dtl:favMap) {
				
				String nameStr = String.valueOf(dtl.get("name"));
				String urlStr = String.valueOf(dtl.get("url"));
				
				// JSONObject.quote escapes and quotes each value so the output stays valid JSON; a
				// missing entry is written as the text null via String.valueOf.
				favStr += "{\"name\":" + JSONObject.quote(nameStr) + ",\"url\":" + JSONObject.quote(urlStr) + "},";
				
			}
			
			// Strips the trailing comma and adds brackets; an empty list leaves the text empty,
			// which readFavorites reads as no favorites.
			if (favMap.size() > 0) {
				favStr = favStr.substring(0, favStr.length()-1);
				favStr = "[" + favStr + "]";
			}
			
			fileFavorites.write(favStr);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (fileFavorites != null) {
				fileFavorites.colsefin();
			}
		}
		
	}
}
