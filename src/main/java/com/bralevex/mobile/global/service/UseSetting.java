/*
 * Stores settings as one flat JSON object of string keys and values in the keyUseSetInfo.ini file.
 * save reads the current object, overlays the given pairs and rewrites the whole file, so keys not
 * passed in keep their old values. read parses the file back into a map, catching failures and
 * returning the pairs gathered before them. isUseSetInfoFile reports whether the file exists under
 * the app's files directory, which LocalData uses to detect first run.
 */
package com.bralevex.mobile.global.service;

import android.content.Context;

import com.bralevex.mobile.utils.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UseSetting {

	private Context context;

	public UseSetting (Context ctx) {
		super();
		this.context = ctx;
	}

	
	/**
	 * 
	 * the key value pair sets stored in a file
	 * 
	 * @param values
	 * @return 1 on success, 0 on failure
	 * @deprecated Please use save
	 */
    @Deprecated
	public int oldSave(Map values) {
		int isOk = 1;
		
        FileUtil setting = null;
		StringBuffer save = new StringBuffer();
		
		try {
			// Writes the given map alone, replacing every stored key, unlike save.
			setting = new FileUtil(context, "keyUseSetInfo.ini");
			
			Map.Entry empMap;
            Iterator iter;
			
			iter = values.entrySet().iterator();
			save.append("{");

			while(iter.hasNext()){
				
				empMap = (Map.Entry) iter.next();
				
				// JSONObject.quote escapes quotes and control characters; a null value becomes the
				// text "null".
				save.append(JSONObject.quote(String.valueOf(empMap.getKey())) + ":" + JSONObject.quote(String.valueOf(empMap.getValue())) + ",");
				
			}

			// Drops the trailing comma unless nothing was appended; an empty map gives "{}", and a
			// single entry a→1 gives {"a":"1"}.
			String saveJSon = (save.length() > 1 ? save.substring(0, save.length()-1) : save.toString()).concat("}");
						
			setting.write(saveJSon);	
			
		} catch (Exception e) {
			e.printStackTrace();
			isOk = 0;
		}
		
		return isOk;
	}
	
	public int save(Map values) {
		int isOk = 1;
		
		// read catches its own failures, so a missing or unreadable file just means there is
		// nothing to merge.
		Map<String, String> old = read();
		
        FileUtil setting = null;
		StringBuffer save = new StringBuffer();
		
		try {
			setting = new FileUtil(context, "keyUseSetInfo.ini");
			
			// Merge the new values into the stored ones
			for(Object keyObj:values.keySet()) {
				// Keys and values must be Strings; any other type throws ClassCastException, which
				// is caught below, and save returns 0 without writing.
				old.put(((String)keyObj), (String)values.get(keyObj));
		    }
			
			Map.Entry<String, String> empMap;
            Iterator<Map.Entry<String,String>> iter;
			
			iter = old.entrySet().iterator();
			save.append("{");

			while(iter.hasNext()){
				
				empMap = iter.next();
				
				save.append(JSONObject.quote(String.valueOf(empMap.getKey())) + ":" + JSONObject.quote(String.valueOf(empMap.getValue())) + ",");
				
			}

			String saveJSon = (save.length() > 1 ? save.substring(0, save.length()-1) : save.toString()).concat("}");
						
			setting.write(saveJSon);	
			
		} catch (Exception e) {
			e.printStackTrace();
			isOk = 0;
		}
		
		return isOk;
	}	
	
	/**
	 * Determine whether to save the file preferences
	 * @return true if the settings file exists
	 */
	public boolean isUseSetInfoFile() {
		File useSetInfo = new File(context.getFilesDir() + "/keyUseSetInfo.ini");
		
		return useSetInfo.exists();
	}
	
	public Map<String, String> read() {
		FileUtil setting = null;
		Map<String, String> useMap = new HashMap<String, String>();
		
		try {
			setting = new FileUtil(context, "keyUseSetInfo.ini");
			
			byte[] buffer = setting.read(1024);
			String sField = setting.encode(buffer,"UTF-8");			
			
			JSONObject jsonfile;
			JSONArray jcol;
			
			// An empty file yields an empty map.
			if(!sField.equals(null) && sField.length() > 0) {
				jsonfile = new JSONObject(sField);
				
				jcol = jsonfile.names();
				
				for (int i = 0; i < jcol.length(); i++) {
					useMap.put(jcol.getString(i), jsonfile.getString(jcol.getString(i)));
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return useMap;
	}
}
