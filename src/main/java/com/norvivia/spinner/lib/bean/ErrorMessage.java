package com.norvivia.spinner.lib.bean;

/**
 * Error code ("-1" = no network, "500", an HTTP status text ...) and its description.
 */
public class ErrorMessage {

	private String code;
	private String description;

	public ErrorMessage() {
	}

	public ErrorMessage(String code, String description) {
		this.code = code;
		this.description = description;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return code + ": " + description;
	}

}
