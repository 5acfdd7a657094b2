// Stand-in for the Baidu push SDK's PushManager (not served). No push channel is ever bound here,
// so unbinding has nothing to undo.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	public static void unbind(Context context) {
	}
}
