/*
 * Turns a service's JSON reply into a JsonResult with its FormView, FormData, PerformAction,
 * Toolbar, ActionMenu and MBPaging models, and reads JSON text from app assets. formatJson reads
 * the top-level keys in a fixed sequence: basic fields, formView, formData, performAction,
 * toolbar, actionMenu, then paging. A missing required key or a wrong type throws JSONException,
 * which stops the walk. The fields already set are kept, and the status and message are
 * overwritten. When an asset can't be read, readJsonFile returns a built-in JSON error reply with
 * status "14" in place of the file's text.
 */
package com.bralevex.mobile.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.bralevex.mobile.global.json.ActionMenu;
import com.bralevex.mobile.global.json.FormData;
import com.bralevex.mobile.global.json.FormView;
import com.bralevex.mobile.global.json.JsonResult;
import com.bralevex.mobile.global.json.MBPaging;
import com.bralevex.mobile.global.json.PerformAction;
import com.bralevex.mobile.global.json.Toolbar;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	
	/**
	 * Needs a top-level "formData" array and copies each element with optString, so object
	 * elements become their JSON text. It returns null if the text or key is invalid, and an empty
	 * array for "[]".
	 */
	public static String[] getFormDataArray(String jsonStr){
		String[] formData = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);			

			//Load formData
			JSONArray jsonformData = jsonObj.getJSONArray("formData");			
			formData = new String[jsonformData.length()];
			for(int i=0;i<jsonformData.length();i++){
				formData[i] = jsonformData.optString(i);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		return formData;
	}
	/**
	 * Only "message" and "status" are required at the top level. The optional strings default to
	 * "" through optString, and hideDefaultToolbar defaults to false.
	 */
	public static JsonResult formatJson(String jsonStr){
		JsonResult result = new JsonResult();
		result.setJsonStr(jsonStr);
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			
			//Load Service Basic Info
			result.setMessage(jsonObj.getString("message"));
			result.setStatus(jsonObj.getString("status"));
			result.setService(jsonObj.optString("service"));
			result.setFeature(jsonObj.optString("feature"));
			result.setViewType(jsonObj.optString("viewType"));
			result.setViewName(jsonObj.optString("viewName"));
			result.setTitle(jsonObj.optString("title"));
			result.setBehavior(jsonObj.optString("behavior"));
			result.setFormVersion(jsonObj.optString("formVersion"));
			result.setHideDefaultToolbar(jsonObj.optBoolean("hideDefaultToolbar"));
			
			//Load formView
			JSONArray jsonFormView = jsonObj.optJSONArray("formView");
			if(jsonFormView != null){
				result.setFormView(new ArrayList<FormView>());
				for(int i=0;i<jsonFormView.length();i++){
					JSONObject jo = jsonFormView.getJSONObject(i);
					FormView subjson = new FormView();
					subjson.setValue(jo.optString("value"));
					// "type" is the one required key of a formView entry; without it the whole
					// parse falls into the catch.
					subjson.setType(jo.getString("type"));
					subjson.setName(jo.optString("name"));
					subjson.setId(jo.optString("id"));
					subjson.setDisabled(jo.optBoolean("disabled"));
					subjson.setSecure(jo.optBoolean("secure"));
					subjson.setLeft(jo.optDouble("left"));
					subjson.setWidth(jo.optDouble("width"));
					subjson.setCaption(jo.optString("caption"));
					subjson.setHeight(jo.optDouble("height"));
					subjson.setTop(jo.optDouble("top"));
					subjson.setReadonly(jo.optBoolean("readonly"));
					subjson.setGroup(jo.optString("group"));
					
					
					
					JSONObject joDataSource = jo.optJSONObject("dataSource");
					if(joDataSource != null){
						// DataSource and Values are inner classes, so they are created through
						// their owning instance.
						subjson.setDataSource(subjson.new DataSource());
						subjson.getDataSource().setMethod(joDataSource.optString("method"));
						subjson.getDataSource().setUrl(joDataSource.optString("url"));
						
						//Load values
						JSONArray joValues = joDataSource.optJSONArray("values");
						if(joValues != null){
							subjson.getDataSource().setValues(new ArrayList<FormView.DataSource.Values>());
							for(int y=0;y<joValues.length();y++){
								JSONObject jValues = joValues.getJSONObject(y);
								FormView.DataSource.Values subValues = subjson.getDataSource().new Values();
								subValues.setName(jValues.getString("name"));
								subValues.setValue(jValues.optString("value"));
								
								subjson.getDataSource().getValues().add(subValues);
							}
							
						}
						
					}
					
					result.getFormView().add(subjson);
				}
				
				if(result.getFormView() != null && result.getFormView().size() > 0){
					// Regrouping happens only when the first entry's group starts with "(". An
					// entry with no ")" gets an empty group ID, so it sorts first, and its group
					// text stays unchanged after stripping.
					if(result.getFormView().get(0).getGroup().indexOf("(") == 0){
						//Handle the automatic group: sort by the "(...)" prefix, then strip it

						Collections.reverse(result.getFormView());
						Collections.sort(result.getFormView(), new Comparator<FormView>() {

							@Override
							public int compare(FormView o1, FormView o2) {
								int result = 0;
								String o1GroupID = o1.getGroup().substring(0, o1.getGroup().indexOf(")") + 1);
								String o2GroupID = o2.getGroup().substring(0, o2.getGroup().indexOf(")") + 1);
								// numbered groups in number order: "(2)" before "(10)"
								if(o1GroupID.length() != o2GroupID.length()) {
									// The shorter ID sorts first. "(2)" has length 3 and "(10)"
									// has length 4, so the result is -1 and "(2)" comes first. IDs
									// of equal length, such as "(3)" and "(7)", compare by
									// characters.
									result = o1GroupID.length() - o2GroupID.length();
								}else{
									result = o1GroupID.compareTo(o2GroupID);
								}
								return result;
							}
						});

						for (FormView fv : result.getFormView()) {
							// Drops everything up to and including the first ")", e.g.
							// "(2)Address" becomes "Address".
							fv.setGroup(fv.getGroup().substring(fv.getGroup().indexOf(")") + 1));
						}
					}
				}

			}

			//Load formData
			result.setFormData(new ArrayList<FormData>());
			// For "local:" services, formData may be one object holding an "action", in which
			// method, id and url are required. Loading it sets the formDataLoad flag, so the array
			// branch below adds no rows.
			if(result.getService() != null && result.getService().startsWith("local:")){
				JSONObject joformData = jsonObj.optJSONObject("formData");
				if(joformData != null){
					JSONObject joAction = joformData.optJSONObject("action");
					if(joAction != null){
						FormData fl= new FormData();
						fl.getActions().setMethod(joAction.getString("method"));
						fl.getActions().setId(joAction.getLong("id"));
						fl.getActions().setWidth(joAction.optDouble("width"));
						fl.getActions().setUrl(joAction.getString("url"));
						result.getFormData().add(fl);
						result.setFormDataLoad(true);
					}
				}					
			} 

			JSONArray jsonformData = jsonObj.optJSONArray("formData");
			if(jsonformData != null && !result.isFormDataLoad()){

				for(int i=0;i<jsonformData.length();i++){
					JSONObject jo = jsonformData.getJSONObject(i);
					FormData fl = new FormData();
					// name, path, icon and refId are read under fixed keys and their values are
					// passed through getMappedViewComponent. For subject, the mapped result is
					// used as the key to look up instead.
					fl.setName(result.getMappedViewComponent(jo.optString("name")));
					fl.setPath(result.getMappedViewComponent(jo.optString("path")));
					fl.setIcon(result.getMappedViewComponent(jo.optString("icon")));
					fl.setRefId(result.getMappedViewComponent(jo.optString("refId")));
					fl.setSubject(jo.optString(result.getMappedViewComponent("subject")));

					JSONObject formdataAction = jo.optJSONObject("action");
					if(formdataAction != null){

						fl.getActions().setMethod(formdataAction.getString("method"));
						fl.getActions().setId(formdataAction.getLong("id"));
						fl.getActions().setWidth(formdataAction.optDouble("width"));
						fl.getActions().setUrl(formdataAction.getString("url"));
					}

					JSONArray formdataToolbar = jo.optJSONArray("defaultToolbar");
					if(formdataToolbar != null){
						fl.setDefaultToolbar(new ArrayList<FormData.DefaultToolbar>());
						for(int y=0;y<formdataToolbar.length();y++){
							JSONObject jt = formdataToolbar.getJSONObject(y);
							FormData.DefaultToolbar toolbar = fl.new DefaultToolbar();
							toolbar.setMethod(jt.getString("method"));
							toolbar.setCaption(jt.getString("caption"));
							toolbar.setIcon(jt.getString("icon"));
							toolbar.setWidth(jt.optInt("width"));
							toolbar.setUrl(jt.getString("url"));
							fl.getDefaultToolbar().add(toolbar);
						}
					}
					//load more, Save all columns
					JSONArray formViewExpa = jo.names();
					if(formViewExpa != null){
						for(int k=0; k<formViewExpa.length();k++){
							fl.getExpansion().put(formViewExpa.getString(k), jo.optString(formViewExpa.getString(k)));
						}
					}

					result.getFormData().add(fl);
				}

			}

			// Load PerformAction
			JSONObject joPerformAction = jsonObj.optJSONObject("performAction");
			// Every performAction field is optional. A params element that is not an object is
			// skipped, but an object missing "name" or "value" throws.
			if(joPerformAction != null){
				PerformAction performaction = new PerformAction();
				performaction.setId(joPerformAction.optString("id"));
				performaction.setMethod(joPerformAction.optString("method"));
				performaction.setUrl(joPerformAction.optString("url"));
				performaction.setWidth(joPerformAction.optString("width"));
				// Load params
				JSONArray formDataParams = joPerformAction.optJSONArray("params");
				if(formDataParams != null){
					if(formDataParams.length() > 0){
						for(int m=0;m<formDataParams.length();m++){
							JSONObject jsonParams = formDataParams.optJSONObject(m);
							if(jsonParams != null){
								performaction.getParams().put(jsonParams.getString("name"), jsonParams.getString("value")); 
							}
						}
					}
				}

				result.setPerformAction(performaction);
			}

			//Load toolbar
			JSONArray jsonToolbar = jsonObj.optJSONArray("toolbar");
			// In each toolbar entry, id, method, url and caption are required, while width, dock
			// and noWait are optional.
			if(jsonToolbar != null){
				result.setToolbar(new ArrayList<Toolbar>());
				for(int i=0;i<jsonToolbar.length();i++){
					JSONObject jo = jsonToolbar.getJSONObject(i);
					Toolbar subjson = new Toolbar();
					subjson.setId(jo.getInt("id"));
					subjson.setMethod(jo.getString("method"));
					subjson.setUrl(jo.getString("url"));
					subjson.setWidth(jo.optDouble("width"));
					subjson.setCaption(jo.getString("caption"));
					
					subjson.setDock(jo.optString("dock"));
					subjson.setNoWait(jo.optBoolean("noWait"));
					result.getToolbar().add(subjson);
				}
			}

			//Load ActionMenu
			JSONArray jsonActionMenu = jsonObj.optJSONArray("actionMenu");
			if(jsonActionMenu != null){
				result.setActionMenu(new ArrayList<ActionMenu>());
				for(int i=0;i<jsonActionMenu.length();i++){
					JSONObject jo = jsonActionMenu.getJSONObject(i);
					ActionMenu subjson = new ActionMenu();
					subjson.setCaption(jo.optString("caption"));
					// Every actionMenu field is optional; a missing id becomes 0 and a missing
					// width becomes NaN through optDouble.
					subjson.setId(jo.optInt("id"));
					subjson.setMethod(jo.optString("method"));
					subjson.setUrl(jo.optString("url"));
					subjson.setWidth(jo.optDouble("width"));
					subjson.setTips(jo.optString("tips"));
					
					result.getActionMenu().add(subjson);
				}
			}

			//Load Paging
			JSONObject jsonObjPaging = jsonObj.optJSONObject("paging");
			if(jsonObjPaging !=null){
				MBPaging paging = new MBPaging();
				// All four paging numbers are required; if any is missing, the whole result
				// becomes the error reply.
				paging.setCurrent(jsonObjPaging.getInt("current"));
				paging.setPageSize(jsonObjPaging.getInt("pageSize"));
				paging.setRows(jsonObjPaging.getInt("rows"));
				paging.setTotal(jsonObjPaging.getInt("total"));
				result.setPaging(paging);
			}			
		}catch (JSONException e) {
			// Only JSONException is caught here, so any other runtime exception from the model
			// setters still propagates.
			result.setStatus("-500");
			result.setMessage("服务器地址不正确或网络中断!请检查设置");
			e.printStackTrace();
		}	
		return result;
	}
	
	/**
	 * Returns the whole asset decoded as UTF-8. Any failure, including a missing file, is logged
	 * and replaced by a fixed error JSON that names the file, with service "/system" and feature
	 * "/readJsonFile".
	 */
	public static String readJsonFile(Context context,String fileName){
		String json = "";
		InputStream is = null;
		try {			 
			AssetManager am = context.getAssets();
			is = am.open(fileName);
			// The buffer is sized by available() and filled by a single read call.
			int size = is.available();
			// Read the entire asset into a local byte buffer.
			byte[] buffer = new byte[size];
			is.read(buffer);
			// Convert the buffer into a string.
			json = new String(buffer, "utf-8");			
		} catch (Exception e) {
			e.printStackTrace();
			json = "{'message' : '本地"+fileName+"服务找不到!','service' : '/system','status' : '14','feature' : '/readJsonFile'}";
		} finally {
			// The stream is closed even when reading failed, and close errors are only logged, so
			// the value chosen above is still returned.
			if(is != null)try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return json;
	}	
}
