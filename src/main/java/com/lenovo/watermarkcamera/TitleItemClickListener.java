/*
 * Finishes the title editor with the text of the tapped list row. Each row view must be a
 * TextView, because otherwise the cast in onItemClick throws ClassCastException.
 */
package com.lenovo.watermarkcamera;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class TitleItemClickListener implements AdapterView.OnItemClickListener {
	final WatermarkTitle owner;
	
	TitleItemClickListener(WatermarkTitle owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int i,
			long l) {
		String currentTitle = ((TextView) view).getText().toString();
		owner.finishWithTitle(currentTitle);
	}
}
