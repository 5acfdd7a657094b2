/*
 * On click, posts code 3 to the dialog's handler and dismisses; ShareResultHandler's case 3 then
 * waits for the image and shares.
 */
package com.lenovo.watermarkcamera;

import android.os.Message;
import android.view.View;

// share to qq friend
class ShareThirdClickListener implements View.OnClickListener {

	final ShareDialog dialog;
	
	ShareThirdClickListener(ShareDialog dl) {
		dialog = dl;
	}

	@Override
	public void onClick(View v) {
		final Message msg = new Message();
		msg.what = 3;
		dialog.handler.sendMessage(msg);
		dialog.dismiss();
	}
	
}
