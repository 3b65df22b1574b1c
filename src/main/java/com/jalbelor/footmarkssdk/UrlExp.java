package com.jalbelor.footmarkssdk;

import com.google.gson.JsonObject;

/**
 * <p>
 * The <code>UrlExp</code> class defines a URL %Exp object: a link to open.
 */
public class UrlExp extends BaseExp {
	String url;

	/**
	 * Without an identifier the Exp gets an empty identifier.
	 */
	public UrlExp(JsonObject data) {
		super("", data);
	}

	public UrlExp(String identifier, JsonObject data) {
		super(identifier, data);
	}

	@Override
	protected void parseAttributes() {
		url = Utils.getStringElem(content, "url");
	}

	/**
	 * @return the URL contained in the %Exp.
	 */
	public String getUrl() {
		return url;
	}
}
