/*
 * Holds one server response describing a view to show, together with the request that produced it,
 * so the whole state can be serialized and passed along. Columns, rows, toolbar buttons and menu
 * entries are kept as lists, and the request side keeps method, URL, arguments and paging. Beyond
 * plain accessors, it finds toolbar buttons by id, widens columns to fill the screen, and maps
 * column captions to column names for tree and table views.
 */
package com.bralevex.mobile.global.json;

import android.content.Context;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;

public class JsonResult implements Serializable {

	private String excuMethod;
	/**
	 * Starts as an empty string rather than null, so it can be read before any URL is set.
	 */
	private String excuUrl = "";
	private List<NameValuePair> excuArg;
	private MBPaging paging;

	private String message; // Message to display
	private String behavior; // Display behavior, e.g. push or reloadData
	private String title; // View title
	private List<ActionMenu> actionMenu; // Menu entries
	private List<FormView> formView; // Form columns
	private List<FormData> formData; // View data rows
	private List<Toolbar> toolbar; // Toolbar buttons
	private PerformAction performAction;
	private String service;
	private String feature;
	private String status;  // Status code
	private String viewName;  // View name
	private String viewType; // View type, e.g. treeView or tableView
	private boolean formDataLoad = false; // Whether the form data has been loaded


	private String formVersion; // Form version
	
	// Whether the default toolbar is hidden
    private boolean hideDefaultToolbar;

	private String jsonStr; // Cached original JSON

	/**
	 * Linear search that returns the first button whose id equals the given one by value, or null
	 * when none matches; the toolbar list must already be set, since it is iterated without a null
	 * check.
	 */
	public Toolbar getToolbarById(Integer id) {
		Toolbar toolbar = null;

		for (Toolbar t : this.toolbar) {
			if (t.getId().equals(id)) {
				toolbar = t;
				break;
			}
		}
		return toolbar;
	}

	public String getExcuMethod() {
		return excuMethod;
	}

	public void setExcuMethod(String excuMethod) {
		this.excuMethod = excuMethod;
	}

	public List<NameValuePair> getExcuArg() {
		return excuArg;
	}

	public void setExcuArg(List<NameValuePair> excuArg) {
		this.excuArg = excuArg;
	}

	public MBPaging getPaging() {
		return paging;
	}

	public void setPaging(MBPaging paging) {
		this.paging = paging;
	}

	public PerformAction getPerformAction() {
		return performAction;
	}

	public void setPerformAction(PerformAction performAction) {
		this.performAction = performAction;
	}

	public String getFormVersion() {
		return formVersion;
	}

	public void setFormVersion(String formVersion) {
		this.formVersion = formVersion;
	}

	public List<FormView> getFormView() {
		return formView;
	}

	public void setFormView(List<FormView> formView) {
		this.formView = formView;
	}

	public List<FormData> getFormData() {
		return formData;
	}

	public void setFormData(List<FormData> formData) {
		this.formData = formData;
	}

	public List<Toolbar> getToolbar() {
		return toolbar;
	}

	public void setToolbar(List<Toolbar> toolbar) {
		this.toolbar = toolbar;
	}

	public List<ActionMenu> getActionMenu() {
		return actionMenu;
	}

	public void setActionMenu(List<ActionMenu> actionMenu) {
		this.actionMenu = actionMenu;
	}

	
    public boolean isHideDefaultToolbar() {
        return hideDefaultToolbar;
    }

    public void setHideDefaultToolbar(boolean hideDefaultToolbar) {
        this.hideDefaultToolbar = hideDefaultToolbar;
    }

    public String getBehavior() {
		return behavior;
	}

	public void setBehavior(String behavior) {
		this.behavior = behavior;
	}

	public String getMessage() {
		return message;
	}

	public String getViewType() {
		return viewType;
	}

	public void setViewType(String viewType) {
		this.viewType = viewType;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getViewName() {
		return viewName;
	}
	public void setViewName(String viewName ) {
		this.viewName = viewName;
	}

    public String getExcuUrl() {
        return excuUrl;
    }

    public void setExcuUrl(String excuUrl) {
        this.excuUrl = excuUrl;
    }

    public boolean isFormDataLoad() {
		return formDataLoad;
	}

	public void setFormDataLoad(boolean formDataLoad) {
		this.formDataLoad = formDataLoad;
	}

	public String getJsonStr() {
		return jsonStr;
	}

	public void setJsonStr(String jsonStr) {
		this.jsonStr = jsonStr;
	}

	/**
	 * Sums the column widths and, when the screen is wider, adds an equal share of the leftover
	 * pixels to each column, changing the FormView objects in place; the sum from before widening
	 * is returned, truncated to int. Example: widths 100 and 200 on a 480-pixel screen give 300
	 * and a share of 90, so the columns become 190 and 290 while 300 is returned. A second call
	 * sees a total equal to the screen width and changes nothing.
	 */
	public int getFormViewWidth(Context ctx) {
		double tolWidth = 0;
		if (formView != null) {
			for (FormView fv : formView) {
				tolWidth += fv.getWidth();
			}
		}
		
		int deviceWeidth = ctx.getResources().getDisplayMetrics().widthPixels;
		
		// Spread the remaining screen width evenly over the columns
		if (deviceWeidth > tolWidth) {
			int sy = deviceWeidth - (int) tolWidth;
			if (formView != null) {
				// An empty column list divides by zero in double arithmetic, giving infinity
				// rather than an exception, and the loop then has nothing to widen.
				double avg = (double) sy / formView.size();
				for (FormView fv : formView) {
					fv.setWidth(fv.getWidth() + avg);
				}
			}
		}
		return (int) tolWidth;
	}

	/**
	 * Turns a column caption into that column's name only for treeView or tableView; for other
	 * types, or when no caption matches, the input is returned unchanged, and the first matching
	 * column wins.
	 */
	public String getMappedViewComponent(String input) {
		String output = input;
		if ("treeView".equals(viewType) || "tableView".equals(viewType)) {

            Iterator<FormView> iter = formView.iterator();
            while (iter.hasNext()) {
                FormView fv = iter.next();

				if (input.equals(fv.getCaption())) {
					output = fv.getName();
					break;
				}
			}
		}

		return output;
	}
	
}
