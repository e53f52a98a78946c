/*
 * Holds the outcome of one request made by the network manager: status code, headers, response or
 * error body stream, and Last-Modified in epoch seconds. Fields that were never set keep null or
 * -1.
 */
package com.obvizo.v2.core.common.utils.network;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class HttpResult {

	private InputStream downloadStream;
	private Map<String, List<String>> headers;
	/**
	 * Stays -1 when the request failed before any status was read.
	 */
	private int httpCode = -1;
	private long lastModifiedTimestamp = -1;
	
	/**
	 * Compares the first digit of the decimal code: 204 gives true, while 302 and the default -1
	 * give false.
	 */
	public boolean is2XX(){
		return String.valueOf(httpCode).startsWith("2");
	}
	
	public boolean is404(){
		return httpCode == 404;
	}
	
	public int getHTTPCode() {
		return httpCode;
	}
	
	public void setHTTPCode(int statusCode) {
		this.httpCode = statusCode;
	}
	
	public Map<String, List<String>> getHeaders() {
		return headers;
	}
	
	public void setHeaders(Map<String, List<String>> headers) {
		this.headers = headers;
	}

	public long getLastModifiedTimestamp() {
		return lastModifiedTimestamp;
	}
	
	public void setLastModifiedTimestamp(long lastModifiedTimestamp) {
		this.lastModifiedTimestamp = lastModifiedTimestamp;
	}
	
	public InputStream getDownloadStream() {
		return downloadStream;
	}
	
	public void setDownloadStream(InputStream httpEntity) {
		this.downloadStream = httpEntity;
	}
	
}
