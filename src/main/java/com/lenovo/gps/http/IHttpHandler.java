/*
 * Callback contract with a single method, Respose, which takes an untyped result object.
 */
package com.lenovo.gps.http;

public interface IHttpHandler {

	void Respose(Object results);
}
