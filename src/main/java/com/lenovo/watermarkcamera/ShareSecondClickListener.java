/*
 * On click, posts code 2 to the dialog's handler and dismisses; ShareResultHandler's case 2 then
 * waits for the image and shares.
 */
package com.lenovo.watermarkcamera;

import android.os.Message;
import android.view.View;

// share to wechat moments
class ShareSecondClickListener implements View.OnClickListener {
	
	final ShareDialog dialog;
	
	ShareSecondClickListener(ShareDialog dl) {
		dialog = dl;
	}

	@Override
	public void onClick(View v) {
		final Message msg = new Message();
		msg.what = 2;
		dialog.handler.sendMessage(msg);
		dialog.dismiss();
	}

}
