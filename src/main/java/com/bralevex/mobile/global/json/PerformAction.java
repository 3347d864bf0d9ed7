/*
 * Serializable model of an action the server asks the client to run. method, url, id and width
 * come in through setters, and params holds its arguments in insertion order, starting empty
 * rather than null.
 */
package com.bralevex.mobile.global.json;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An action the server asks the client to perform
 */
public class PerformAction implements Serializable {

	private String id;
	private String method;
	private String url;
	private String width;
	private Map<String, String> params = new LinkedHashMap<String, String>();

	public void setId(String id) {
		this.id = id;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public Map<String, String> getParams() {
		return params;
	}
}
