/*
 * A dialog button listener whose click does nothing, used for buttons that only close the dialog.
 */
package com.lenovo.gps.utils;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// do nothing
	}
}
