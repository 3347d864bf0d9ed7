package com.bralevex.mobile.global.json;

import java.io.Serializable;

/**
 * An operation offered on a data row
 */
public class ActionMenu implements Serializable {

	private Integer id;
	private String caption; // Button text
	private String method; // GET, POST or local:...
	private String url;
	private double width;
	private String tips; // Question asked before the operation runs

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}
}
