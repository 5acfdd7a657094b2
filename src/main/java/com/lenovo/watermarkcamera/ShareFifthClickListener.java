/*
 * On click, posts code 5 to the dialog's handler and dismisses; ShareResultHandler's case 5 then
 * waits for the image and shares.
 */
package com.lenovo.watermarkcamera;

import android.os.Message;
import android.view.View;

// share to sina weibo
class ShareFifthClickListener implements View.OnClickListener {
	
	final ShareDialog dialog;
	
	ShareFifthClickListener(ShareDialog dl) {
		dialog = dl;
	}

	@Override
	public void onClick(View v) {
		final Message msg = new Message();
		msg.what = 5;
		dialog.handler.sendMessage(msg);
		dialog.dismiss();
	}

}
