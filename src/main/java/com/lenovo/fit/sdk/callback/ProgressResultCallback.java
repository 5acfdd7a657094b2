/*
 * Receives a typed Result, float progress updates, or a failure given either as raw HTTP headers,
 * body and error, or as code and text.
 */
package com.lenovo.fit.sdk.callback;

import com.lenovo.fit.sdk.result.Result;

import org.apache.http.Header;

public interface ProgressResultCallback<R extends Result> {
	public void onResult(R result);
	public void onProgress(float progress);
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
	public void onFailure(int statusCode, String responseBody);
}
