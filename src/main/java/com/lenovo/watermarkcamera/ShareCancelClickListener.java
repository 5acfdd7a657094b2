/*
 * Closes the share dialog without posting any share message when clicked.
 */
package com.lenovo.watermarkcamera;

import android.util.Log;
import android.view.View;

//cancel share buttom
class ShareCancelClickListener implements View.OnClickListener {
	
	final ShareDialog dialog;
	
	ShareCancelClickListener(ShareDialog dl) {
		dialog = dl;
	}

	@Override
	public void onClick(View v) {
		Log.i("watermark", "btn_sharing_cancel was clicked");
		dialog.dismiss();
	}

}
