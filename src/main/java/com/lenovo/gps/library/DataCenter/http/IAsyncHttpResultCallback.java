/*
 * Receives the start notice and then the result or failure reason of an asynchronous HTTP request.
 */
package com.lenovo.gps.library.DataCenter.http;

public interface IAsyncHttpResultCallback
{
	/**
	 * 开始请求处理数据
	 */
	public void onStart();
	/**
	 * 请求成功,获取到结果
	 */
	public void onSuccess(Object content);
	/**
	 * 请求失败,返回失败原因
	 */
	public void onFailure(Object content);
}
