/*
 * Plain holder for a reply's message text, content string and integer state.
 */
package com.lenovo.fit.sdk;

class BaseBean {
	public String message;
	public String content;
	public int state;
}
