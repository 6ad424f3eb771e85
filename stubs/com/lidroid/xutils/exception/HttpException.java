/* Stands in for the xUtils 2 class HttpException: why a request failed (an error status or an I/O error). */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}
}
