package com.norvivia.spinner.lib.bean;

import java.io.Serializable;

public class Nutrient implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private float amount;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

}
