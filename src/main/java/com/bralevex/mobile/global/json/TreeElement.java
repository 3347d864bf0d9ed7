/*
 * Plain node model for tree views and the left menu. The constructor fixes the id, title, parent
 * link, depth and expanded state, and public fields carry an icon path and flags for loaded
 * children and hidden nodes.
 */
package com.bralevex.mobile.global.json;

import java.util.Map;

/**
 * One node of a tree view or of the left menu
 */
public class TreeElement {

	private String id;
	private String outlineTitle;
	private boolean mhasParent;
	private boolean mhasChild;
	private String parent;
	private int level;
	private boolean expanded;
	private Map<String, String> extension; // Columns of the node's row

	/**
	 * These are public fields, read and written directly rather than through accessors.
	 */
	public String iconImg;
	public boolean isload; // Children already read
	public boolean hidden; // Under a collapsed node

	/**
	 * Takes the node's whole state in one call; extension and the public fields start as null or
	 * false.
	 */
	public TreeElement(String id, String outlineTitle, boolean mhasParent, boolean mhasChild, String parent, int level,
			boolean expanded) {
		this.id = id;
		this.outlineTitle = outlineTitle;
		this.mhasParent = mhasParent;
		this.mhasChild = mhasChild;
		this.parent = parent;
		this.level = level;
		this.expanded = expanded;
	}

	public String getId() {
		return id;
	}

	public String getOutlineTitle() {
		return outlineTitle;
	}

	public boolean isMhasChild() {
		return mhasChild;
	}

	public void setMhasChild(boolean mhasChild) {
		this.mhasChild = mhasChild;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public Map<String, String> getExtension() {
		return extension;
	}

	public void setExtension(Map<String, String> extension) {
		this.extension = extension;
	}
}
