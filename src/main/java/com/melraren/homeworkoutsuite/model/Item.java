/*
 * Holds, with no setters, an untyped enterType value alongside a title, an int icon and an enabled
 * flag; the three-argument constructor delegates with enabled set to true.
 */
package com.melraren.homeworkoutsuite.model;

public class Item {
	private Object enterType;
	private String title;
	private int icon;
	private boolean enabled;

	public Item(Object enterType, String title, int icon) {
		this(enterType, title, icon, true);
	}

	public Item(Object enterType, String title, int icon, boolean enabled) {
		this.enterType = enterType;
		this.title = title;
		this.icon = icon;
		this.enabled = enabled;
	}

	public Object getEnterType() {
		return enterType;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
