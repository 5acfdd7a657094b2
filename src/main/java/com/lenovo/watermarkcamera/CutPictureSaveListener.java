/*
 * On click, captures the cropped picture view's drawing cache and hands it to
 * WatermarkUtils.cacheBitmap, where the caller can pick it up through getLastBitmap. It then
 * finishes with result -1 (RESULT_OK), or with 0 (RESULT_CANCELED) when no drawing cache was
 * produced.
 */
package com.lenovo.watermarkcamera;

import android.view.View;

class CutPictureSaveListener implements View.OnClickListener {
	final CutPictureActivity owner;
	
	CutPictureSaveListener(CutPictureActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.pictureView.buildDrawingCache();
        owner.sourceBitmap = owner.pictureView.getDrawingCache();
        if (owner.sourceBitmap != null)
        {
            WatermarkUtils.cacheBitmap(owner.sourceBitmap);
            // Recycled only after cacheBitmap has built the shared bitmap from it.
            owner.sourceBitmap.recycle();
            owner.sourceBitmap = null;
            owner.setResult(-1);
        }
        else
        {
            owner.setResult(0);
        }
        owner.finish();
	}
	
}
