package com.bralevex.mobile.global.json;

import java.io.Serializable;

/**
 * A toolbar button of a view
 */
public class Toolbar implements Serializable {

	private Integer id;
	private String caption; // Button text
	private String method; // GET, POST or local:...
	private String url;
	private double width;
	private String dock; // "top" puts the button on the title bar
	private boolean noWait; // Run without the wait dialog

	public Integer getId() {
		return id;
	}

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

	public String getDock() {
		return dock;
	}

	public void setDock(String dock) {
		this.dock = dock;
	}

	public boolean getNoWait() {
		return noWait;
	}

	public void setNoWait(boolean noWait) {
		this.noWait = noWait;
	}
}
