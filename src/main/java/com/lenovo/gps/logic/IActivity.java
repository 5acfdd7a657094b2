/*
 * Declares one callback that hands an Intent to an implementing screen.
 */
package com.lenovo.gps.logic;

import android.content.Intent;

public interface IActivity {
	void RefreshData(Intent intent);
}
