package com.norvivia.spinner.lib.api;

/**
 * A failed service call. The error code is "-1" when there is no network, "IOException" for other
 * I/O errors, or the HTTP status code of the answer.
 */
public class DinnerSpinnerServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	private String errorCode;

	public DinnerSpinnerServiceException(String message, String errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
