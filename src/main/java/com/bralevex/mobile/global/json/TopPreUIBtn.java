package com.bralevex.mobile.global.json;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * The top back button: the screen before the current one
 */
public class TopPreUIBtn {

	private String title; // Title of the screen before
	private String url;
	private List<NameValuePair> argList;
	private String method;
	private String viewType;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setArgList(List<NameValuePair> argList) {
		this.argList = argList;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setViewType(String viewType) {
		this.viewType = viewType;
	}
}
