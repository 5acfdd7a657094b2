/*
 * Closes the crop activity on click with result code 0, the platform's RESULT_CANCELED, so the
 * caller treats the crop as cancelled.
 */
package com.lenovo.watermarkcamera;

import android.view.View;

class CutPictureCancelListener implements View.OnClickListener {
	final CutPictureActivity owner;
	
CutPictureCancelListener(CutPictureActivity owner) {
		this.owner = owner;
	}

@Override
public void onClick(View view) {
	owner.setResult(0);
    owner.finish();
}

}
