/*
 * Serializable model of one data row of a screen. It holds identity and display fields, the action
 * run for the row, optional toolbar buttons, and every column in expansion. Action and
 * DefaultToolbar are inner, non-static classes, so each instance holds a reference to a FormData
 * and is serialized along with it.
 */
package com.bralevex.mobile.global.json;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One data row of a view
 */
public class FormData implements Serializable {

	private String name;
	private String path;
	private String icon;
	private String refId;
	private String subject;
	/**
	 * This is never null from the start, so BaseActivity can call getActions().getUrl() without a
	 * check, though the URL itself may still be null.
	 */
	private Action actions = new Action(); // Action run for this row
	/**
	 * Unlike actions, this stays null until its setter runs.
	 */
	private List<DefaultToolbar> defaultToolbar;
	// Every column of the row, in the order of the JSON
	private Map<String, String> expansion = new LinkedHashMap<String, String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getRefId() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public Action getActions() {
		return actions;
	}

	public List<DefaultToolbar> getDefaultToolbar() {
		return defaultToolbar;
	}

	public void setDefaultToolbar(List<DefaultToolbar> defaultToolbar) {
		this.defaultToolbar = defaultToolbar;
	}

	public Map<String, String> getExpansion() {
		return expansion;
	}

	/**
	 * This replaces the ordered map, so passing a HashMap would lose the column order.
	 */
	public void setExpansion(Map<String, String> expansion) {
		this.expansion = expansion;
	}

	/**
	 * method decides how url is run, in the same way BaseActivity.getJsonResult handles GET, POST
	 * or a local: form.
	 */
	public class Action implements Serializable {

		private String method; // GET, POST or local:...
		private Long id;
		private double width;
		private String url;

		public String getMethod() {
			return method;
		}

		public void setMethod(String method) {
			this.method = method;
		}

		public Long getId() {
			return id;
		}

		public void setId(Long id) {
			this.id = id;
		}

		public void setWidth(double width) {
			this.width = width;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

	/**
	 * A button of the theme bar
	 */
	public class DefaultToolbar implements Serializable {

		private String method;
		private String caption;
		private String icon;
		private int width;
		private String url;

		public String getMethod() {
			return method;
		}

		public void setMethod(String method) {
			this.method = method;
		}

		public String getCaption() {
			return caption;
		}

		public void setCaption(String caption) {
			this.caption = caption;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
