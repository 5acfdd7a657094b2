package com.lenovo.gps.http;

/**
 * Contract for request tasks: AddParameters takes a parameter collection and DoTask returns an
 * untyped Object result.
 */
public interface IHttpTask {
	Object DoTask();

	void AddParameters(UrlParameterCollection parameterCollection);
}
