package com.bralevex.mobile.global.json;

import java.io.Serializable;

/**
 * Paging of a view's data rows
 */
public class MBPaging implements Serializable {

	private int current; // Current page, from 1
	private int pageSize; // Rows on a page
	private int rows; // Rows on this page
	private int total; // Rows on all pages

	public int getCurrent() {
		return current;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * @return number of pages, at least 1
	 */
	public int getPageCount() {
		if (pageSize <= 0 || total <= pageSize) {
			return 1;
		}
		return (total + pageSize - 1) / pageSize;
	}
}
