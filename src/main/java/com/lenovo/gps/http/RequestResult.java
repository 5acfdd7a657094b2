package com.lenovo.gps.http;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * A server's answer: the HTTP status and the whole body, kept so it can be read more than once.
 */
public class RequestResult {
	private int mStatusCode;
	private byte[] mBody;
	private Charset mCharset;

	public RequestResult(int statusCode, byte[] body, Charset charset) {
		mStatusCode = statusCode;
		mBody = body;
		mCharset = charset;
	}

	public int getStatusCode() {
		return mStatusCode;
	}

	/** The body as text, in the charset the server named (UTF-8 otherwise). */
	public String asString() {
		return new String(mBody, mCharset);
	}

	public InputStream asStream() {
		return new ByteArrayInputStream(mBody);
	}
}
