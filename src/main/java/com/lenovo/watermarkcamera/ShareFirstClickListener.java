/*
 * On click, posts code 1 to the dialog's handler and dismisses; ShareResultHandler's case 1 then
 * waits for the image and shares.
 */
package com.lenovo.watermarkcamera;

import android.os.Message;
import android.view.View;

// share to wechat friend
class ShareFirstClickListener implements View.OnClickListener {
	
	final ShareDialog dialog;
	
	ShareFirstClickListener(ShareDialog dl) {
		dialog = dl;
	}

	@Override
	public void onClick(View v) {
		final Message msg = new Message();
		msg.what = 1;
		dialog.handler.sendMessage(msg);
		dialog.dismiss();
	}

}
