/*
 * Serializable model of one column or input field of a screen. It holds the field's kind, value,
 * caption, flags, position and size, and, for choice fields, a DataSource with the list of
 * choices. The inner classes are non-static, so a DataSource and each of its Values keep a
 * reference to the object that created them.
 */
package com.bralevex.mobile.global.json;

import java.io.Serializable;
import java.util.List;

/**
 * One column (field) of a view
 */
public class FormView implements Serializable {

	private String id;
	private String name;
	private String type; // label, textBox, comboBox, ...
	private String value;
	private String caption;
	private String group;
	private boolean disabled;
	private boolean secure; // Password field
	private boolean readonly;
	/**
	 * Position and size as read from the JSON. Only width and height have getters.
	 */
	private double left;
	private double top;
	private double width;
	private double height;
	private DataSource dataSource; // Choices of a comboBox

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public boolean getDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public boolean getSecure() {
		return secure;
	}

	public void setSecure(boolean secure) {
		this.secure = secure;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	public void setLeft(double left) {
		this.left = left;
	}

	public void setTop(double top) {
		this.top = top;
	}

	/**
	 * @return width in pixels, 0 when not given
	 */
	public int getWidth() {
		// The cast drops any fraction, so 120.7 gives 120.
		return (int) width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	/**
	 * This boxes the primitive, so it is never null, and a height that was never set reads as 0.0.
	 */
	public Double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * Holds the list of choices. method and url are stored but have no getters, so only values can
	 * be read back.
	 */
	public class DataSource implements Serializable {

		private String method;
		private String url;
		/**
		 * This is null until setValues runs, so callers must check it before iterating.
		 */
		private List<Values> values;

		public void setMethod(String method) {
			this.method = method;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public List<Values> getValues() {
			return values;
		}

		public void setValues(List<Values> values) {
			this.values = values;
		}

		/**
		 * One choice: name is sent, value is shown
		 */
		public class Values implements Serializable {

			private String name;
			private String value;

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getValue() {
				return value;
			}

			public void setValue(String value) {
				this.value = value;
			}
		}
	}
}
