/*
 * Finishes the title editor with whatever text is in the title field when the button is clicked,
 * empty text included.
 */
package com.lenovo.watermarkcamera;

import android.view.View;

class TitleButtonClickListener implements View.OnClickListener {
	final WatermarkTitle owner;
	
	TitleButtonClickListener(WatermarkTitle owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		String currentTitle = owner.titleEdit.getText().toString();
		owner.finishWithTitle(currentTitle);
	}
}
