/*
 * Stand-in for the QQ SDK (not served): how a sign-in or a share is answered. The code holds two
 * versions of this listener: the share classes take the answer as onComplete(Object), the sport
 * screens as onComplete(JSONObject). Both are declared, each with a default, so each caller
 * overrides the one it has; the answer comes to onComplete(Object), which hands a JSONObject on
 * to onComplete(JSONObject) unless a caller has overridden it.
 */
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {

	default void onComplete(Object response) {
		if (response instanceof JSONObject) {
			onComplete((JSONObject) response);
		}
	}

	default void onComplete(JSONObject response) {
	}

	void onError(UiError e);

	void onCancel();
}
