/*
 * Callback delivering a message type, integer data list and success-or-fail state.
 */
package com.lenovo.gps.interactive;

import java.util.ArrayList;

public interface IReadData {
	public enum State {
		success, fail
	}

	public abstract void excuteResult(int mesType,
			ArrayList<Integer> dataArray, State state);
}
