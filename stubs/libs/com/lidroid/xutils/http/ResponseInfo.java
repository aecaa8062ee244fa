// Stand-in for xUtils 2's ResponseInfo (not served by any registry here): carries the result
// of a download (the file) or of a send (the body) to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

/**
 * This stub carries only the result, unlike xUtils' ResponseInfo, which also gives statusCode and
 * headers.
 */
public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
