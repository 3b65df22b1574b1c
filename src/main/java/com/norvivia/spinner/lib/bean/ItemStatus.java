package com.norvivia.spinner.lib.bean;

/**
 * Lock state of one spinner wheel.
 */
public class ItemStatus {

	private int position;
	private boolean selected;
	private String id;

	public ItemStatus(int position, boolean selected, String id) {
		this.position = position;
		this.selected = selected;
		this.id = id;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
