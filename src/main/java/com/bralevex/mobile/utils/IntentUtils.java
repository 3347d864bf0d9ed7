/*
 * Opens system activities for a phone number, web address or email address, picked by a "local:"
 * service key, and hides the soft keyboard for a view.
 */
package com.bralevex.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class IntentUtils {
	/**
	 * The context is cast to Activity, so it must be one. An unmatched service leaves intent null,
	 * and that null is passed on to startActivity.
	 */
	public static void startIntent(String uri, Context context, String service){
		Intent intent = null;	
		if("local:tel".equals(service)){
			uri = "tel:"+uri;
			Uri uriTel = Uri.parse(uri);
			intent = new Intent(Intent.ACTION_DIAL, uriTel);
		}else if("local:url".equals(service)){
			uri = "" + uri;
			if (!uri.toLowerCase().startsWith("http://") && !uri.toLowerCase().startsWith("https://"))uri = "http://" + uri;
			Uri uriTel = Uri.parse(uri);
			intent = new Intent(Intent.ACTION_VIEW, uriTel);
		} else if ("local:email".equals(service)) {
			uri = "mailto:" + uri;
			Uri uriTel = Uri.parse(uri);
			intent = new Intent(Intent.ACTION_SENDTO, uriTel);
		}
		
		((Activity) context).startActivity(intent);
	}
	
	/**
	 * Hides the keyboard attached to the view's window; flag 0 requests no special hide behavior.
	 */
	public static void closeInput(Context context, View edittext){
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0); 
	}
}
