/*
 * Maps the JSON "id" field to a short URL, ignores unknown fields, and reports an absent or empty
 * value as null.
 */
package com.rallarix.alert.util;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GoogleShortURLResponse {
	@JsonProperty("id")
	private String shortURL;
	
	public String getShortURL() {
		if(shortURL!=null&&!shortURL.isEmpty()){
			return shortURL;
		} else {
			return null;
		}
	}
}
