/*
 * Click listener with an empty handler, so clicks on the bound view do nothing.
 */
package com.lenovo.watermarkcamera;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
	final WatermarkMainActivity activity;
	
	NoOpClickListener(WatermarkMainActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onClick(View view) {
    }
}
