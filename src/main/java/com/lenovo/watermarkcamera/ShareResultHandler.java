/*
 * Runs a share for message codes 1 to 5 once the image to share is known. Each branch uses
 * dialog.imagePath if it is set. Otherwise it copies the path from detailFragment when the
 * fragment reports the share file created, or else increments dialog.shareStatus and posts the
 * same code again after 500 ms. With shareStatus starting at 0, a file that never appears gets
 * four retries, about 2 s, before the fifth miss logs and sets shareStatus back to 0; other codes
 * are ignored.
 */
package com.lenovo.watermarkcamera;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class ShareResultHandler extends Handler {

	final ShareDialog dialog;
	
	ShareResultHandler(ShareDialog dl) {
		dialog = dl;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: // share to wechat friend
			if (dialog.imagePath != null) {
				dialog.shareToWechatFriend();
			} else {
				if (dialog.detailFragment.isShareFileCreated()) {
					// Caching the path on the dialog lets later messages skip the fragment check.
					dialog.imagePath = dialog.detailFragment.getShareFilePath();
					dialog.shareToWechatFriend();
				} else {
					// shareStatus is one counter for all five codes, and only the give-up branch
					// resets it, so retries of different codes add to the same count.
					dialog.shareStatus++;
					if (dialog.shareStatus <= 4) {
						dialog.handler.sendEmptyMessageDelayed(1, 500);
					} else {
						Log.i("watermark", "[ShareDialog] ShareFile does not exist");
						dialog.shareStatus = 0;
					}
				}
			}
			break;

		case 2: // share to wechat moments
			if (dialog.imagePath != null) {
				dialog.shareToWechatMoments();
			} else {
				if (dialog.detailFragment.isShareFileCreated()) {
					dialog.imagePath = dialog.detailFragment.getShareFilePath();
					dialog.shareToWechatMoments();
				} else {
					dialog.shareStatus++;
					if (dialog.shareStatus <= 4) {
						dialog.handler.sendEmptyMessageDelayed(2, 500);
					} else {
						Log.i("watermark", "[ShareDialog] ShareFile does not exist");
						dialog.shareStatus = 0;
					}
				}
			}
			break;

		case 3: // share to QQ friend
			if (dialog.imagePath != null) {
				dialog.shareToQqFriend();
			} else {
				if (dialog.detailFragment.isShareFileCreated()) {
					dialog.imagePath = dialog.detailFragment.getShareFilePath();
					dialog.shareToQqFriend();
				} else {
					dialog.shareStatus++;
					if (dialog.shareStatus <= 4) {
						dialog.handler.sendEmptyMessageDelayed(3, 500);
					} else {
						Log.i("watermark", "[ShareDialog] ShareFile does not exist");
						dialog.shareStatus = 0;
					}
				}
			}
			break;

		case 4: // share to QQ Zone
			if (dialog.imagePath != null) {
				dialog.shareToQqZone();
			} else {
				if (dialog.detailFragment.isShareFileCreated()) {
					dialog.imagePath = dialog.detailFragment.getShareFilePath();
					dialog.shareToQqZone();
				} else {
					dialog.shareStatus++;
					if (dialog.shareStatus <= 4) {
						dialog.handler.sendEmptyMessageDelayed(4, 500);
					} else {
						Log.i("watermark", "[ShareDialog] ShareFile does not exist");
						dialog.shareStatus = 0;
					}
				}
			}
			break;

		case 5: // share to Weibo
			if (dialog.imagePath != null) {
				dialog.shareToWeibo();
			} else {
				if (dialog.detailFragment.isShareFileCreated()) {
					dialog.imagePath = dialog.detailFragment.getShareFilePath();
					dialog.shareToWeibo();
				} else {
					dialog.shareStatus++;
					if (dialog.shareStatus <= 4) {
						dialog.handler.sendEmptyMessageDelayed(5, 500);
					} else {
						Log.i("watermark", "[ShareDialog] ShareFile does not exist");
						dialog.shareStatus = 0;
					}
				}
			}
			break;

		default:
			break;
		}
	}
	
}
