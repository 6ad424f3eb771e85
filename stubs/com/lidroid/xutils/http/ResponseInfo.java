/* Stands in for the xUtils 2 class ResponseInfo: the answer handed to RequestCallBack.onSuccess. */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
