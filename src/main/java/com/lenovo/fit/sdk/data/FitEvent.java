package com.lenovo.fit.sdk.data;

/**
 * An event (one sport) in the fit cloud; its details hold it together with its data.
 */
public class FitEvent {
}
