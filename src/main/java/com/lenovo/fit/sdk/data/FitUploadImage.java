package com.lenovo.fit.sdk.data;

/**
 * A picture the fit cloud stored, as its upload answer describes it.
 */
public class FitUploadImage {
}
