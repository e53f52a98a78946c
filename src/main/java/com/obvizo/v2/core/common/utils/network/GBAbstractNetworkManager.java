package com.obvizo.v2.core.common.utils.network;

import java.util.Map;

/**
 * HTTP requests of the app: GET and POST with parameters, optional headers and a read timeout
 * in milliseconds (-1 for the default one).
 */
public abstract class GBAbstractNetworkManager {

	public abstract HttpResult get(String url, Map<String, String> params);

	public abstract HttpResult get(String url, Map<String, String> params, Map<String, String> headers, int timeout);

	public abstract HttpResult post(String url, Map<String, String> params);

	public abstract HttpResult post(String url, Map<String, String> params, int timeout);

	public abstract HttpResult post(String url, Map<String, String> params, Map<String, String> headers, int timeout);

}
