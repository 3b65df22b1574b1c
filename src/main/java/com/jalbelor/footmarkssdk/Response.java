package com.jalbelor.footmarkssdk;

/**
 * A server response: the parsed result, or null with the error message of the base class.
 */
class Response<T> extends BaseResponse
{
	private T result = null;

	public Response() {
		super();
	}

	public void setResult(T result) {
		this.result = result;
	}

	public T getResult() {
		return this.result;
	}
}
