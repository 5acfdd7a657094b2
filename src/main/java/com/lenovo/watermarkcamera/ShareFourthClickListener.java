/*
 * On click, posts code 4 to the dialog's handler and dismisses; ShareResultHandler's case 4 then
 * waits for the image and shares.
 */
package com.lenovo.watermarkcamera;

import android.os.Message;
import android.view.View;

// share to QQ zone
class ShareFourthClickListener implements View.OnClickListener {
	
	final ShareDialog dialog;
	
	ShareFourthClickListener(ShareDialog dl) {
		dialog = dl;
	}

	@Override
	public void onClick(View view) {
		final Message msg = new Message();
		msg.what = 4;
		dialog.handler.sendMessage(msg);
		dialog.dismiss();
	}

}
