package com.norvivia.spinner.lib.bean;

import java.io.Serializable;

/**
 * A ready-in choice of the spinner; minutes is the row id (0 = any, 257 = slow cooker).
 */
public class Preparation implements Serializable {

	private static final long serialVersionUID = 1L;

	private int minutes;
	private int index;
	private String description;

	public int getMinutes() {
		return minutes;
	}

	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
