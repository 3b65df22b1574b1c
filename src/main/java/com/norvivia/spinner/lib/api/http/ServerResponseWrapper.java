/*
 * Carries the outcome of one HttpConnectionProvider request: the status code, the reason phrase,
 * the Authentication header value and the response entity. The defaults of 0, empty strings and
 * null stay in place for anything the provider did not set, so a code of 0 means no response was
 * recorded.
 */
package com.norvivia.spinner.lib.api.http;

import org.apache.http.HttpEntity;

public class ServerResponseWrapper {
	private	int	respondeCode		=	0;
	private	String	responseMessage	=	"";
	/**
	 * Only a PUT that gets a 200 carrying an Authentication header fills this field.
	 */
	private	String	authentication	=	"";
	/**
	 * Only a 200 reply sets this, and callers read the body from it.
	 */
	private	HttpEntity responseEntity		=	null;
	
	public int getRespondeCode() {
		return respondeCode;
	}
	public void setRespondeCode(int respondeCode) {
		this.respondeCode = respondeCode;
	}
	public String getResponseMessage() {
		return responseMessage;
	}
	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	} 
	public HttpEntity getResponseEntity() {
		return responseEntity;
	}
	public void setResponseEntity(HttpEntity responseEntity) {
		this.responseEntity = responseEntity;
	}
	public String getAuthentication() {
		return authentication;
	}
	public void setAuthentication(String authentication) {
		this.authentication = authentication;
	}

}
