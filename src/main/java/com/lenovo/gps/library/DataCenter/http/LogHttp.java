/*
 * Static hooks that receive a request's URL, data and a message at its start, success and failure.
 */
package com.lenovo.gps.library.DataCenter.http;

public class LogHttp {

	public static void onStart(final String url, final String data,
			final String msg) {
	}

	public static void onSuccess(final String url, final String data,
			final String msg) {
	}

	public static void onFailure(final String url, final String data,
			final String msg) {
	}

}
