/*
 * Gathers a data type name and its list of FitField entries, then hands both to a new
 * FitDataTypeCreateRequest. Fields may be added one at a time or replaced as a whole list; only
 * the name is checked at build.
 */
package com.lenovo.fit.sdk.request;

import android.text.TextUtils;

import com.lenovo.fit.sdk.data.FitField;

import java.util.ArrayList;

public class FitDataTypeCreateRequest$Builder {
	private String name;
	private ArrayList<FitField> fitFields = new ArrayList<FitField>();
	
	public FitDataTypeCreateRequest$Builder addFitField(FitField fitField){
		fitFields.add(fitField);
		return this;
	}
	
	public FitDataTypeCreateRequest$Builder addFitField(String name, int format) {
		FitField fitField = new FitField(name, format);
		fitFields.add(fitField);
		return this;
	}
	
	public FitDataTypeCreateRequest build() {
		if(TextUtils.isEmpty(name)) {
			throw new RuntimeException("The FitDataTypeCreateRequest name must not null!!!");
		}
		
		FitDataTypeCreateRequest request = new FitDataTypeCreateRequest();
		request.name = this.getName();
		// The builder's own list is handed over, not copied, so fields added after build also
		// appear in the built request.
		request.fitFields = this.getFitFields();
		
		return request;
	}
	public ArrayList<FitField> getFitFields() {
		return fitFields;
	}
	public String getName() {
		return name;
	}
	public FitDataTypeCreateRequest$Builder setFitFields(ArrayList<FitField> fitFields) {
		this.fitFields = fitFields;
		return this;
	}
	public FitDataTypeCreateRequest$Builder setName(String name) {
		this.name = name;
		return this;
	}
}
