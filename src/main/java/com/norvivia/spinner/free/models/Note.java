/*
 * Jackson model holding one note's text, read from and written to the JSON key "itemNote"; other
 * keys are ignored on read and a null text is left out on write.
 */
package com.norvivia.spinner.free.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Note implements Serializable {

	private final static long serialVersionUID = 0L;
	@JsonProperty("itemNote")
	private String text;

	@JsonProperty("itemNote")
	public String getText() {
		return text;
	}

	@JsonProperty("itemNote")
	public void setText(String text) {
		this.text = text;
	}

}
