/*
 * Package-private holder for a type name and its fields, filled by the builder.
 */
package com.lenovo.fit.sdk.request;

import com.lenovo.fit.sdk.data.FitField;

import java.util.ArrayList;

public class FitDataTypeCreateRequest {
	String name;
    ArrayList<FitField> fitFields;
}
