package com.lenovo.gps.http;

import java.util.ArrayList;
import java.util.List;

/**
 * The parameters of a request, in the order they were added.
 */
public class UrlParameterCollection {
	private List<UrlParameter> mParameters = new ArrayList<UrlParameter>();

	public void Add(UrlParameter parameter) {
		mParameters.add(parameter);
	}

	/** Adds every parameter of another collection (none when it is null). */
	public void AddArray(UrlParameterCollection parameters) {
		if (parameters != null) {
			mParameters.addAll(parameters.mParameters);
		}
	}

	public void Clear() {
		mParameters.clear();
	}

	/** The first parameter with this name, or null. */
	public UrlParameter GetByName(String name) {
		for (UrlParameter parameter : mParameters) {
			if (parameter.name.equals(name)) {
				return parameter;
			}
		}
		return null;
	}

	List<UrlParameter> getParameters() {
		return mParameters;
	}
}
