package com.norvivia.spinner.lib.bean;

/**
 * Result of a service call: status 1 = ok, 2 = failed (0 until set), the parsed object, the error and the
 * server's ResponseType.
 */
public class ActionResponse<T> {

	private int status;
	private T responseObject;
	private ErrorMessage error;
	private int responseType;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public T getResponseObject() {
		return responseObject;
	}

	public void setResponseObject(T responseObject) {
		this.responseObject = responseObject;
	}

	public ErrorMessage getError() {
		return error;
	}

	public void setError(ErrorMessage error) {
		this.error = error;
	}

	public int getResponseType() {
		return responseType;
	}

	public void setResponseType(int responseType) {
		this.responseType = responseType;
	}

}
