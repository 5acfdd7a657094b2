package com.lenovo.fit.sdk.result;

/**
 * What a request to the fit cloud hands its callback on success; each request has its own kind.
 */
public class Result {
}
