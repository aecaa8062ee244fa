// Stand-in for xUtils 2's HttpException (the library is not served by any registry here):
// the error LogoActivity's download callback and Upload's send callback receive.
package com.lidroid.xutils.exception;

/**
 * This stub keeps no error code, unlike xUtils' HttpException, which has getExceptionCode().
 */
public class HttpException extends Exception {

	public HttpException(String message) {
		super(message);
	}

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
