/* Stands in for the xUtils 2 class HttpRequest: only its HttpMethod enum, the verb HttpUtils.send sends. */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
