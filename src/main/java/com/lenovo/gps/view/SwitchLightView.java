/*
 * Horizontal row of indicator icons that shows one selected icon at a time. initView builds the
 * row, and switchLight moves the selection using the previous index kept in lastIndex.
 */
package com.lenovo.gps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lenovo.gps.R;

public class SwitchLightView extends LinearLayout {
	private Context mContext;
	private int lastIndex = 0;

	public SwitchLightView(Context context) {
		super(context);
		mContext = context;
	}

	public SwitchLightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void initView(int counts, int defalutPosition) {
		lastIndex = defalutPosition;
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(layoutParams);
		this.setOrientation(HORIZONTAL);
		for (int i = 0; i < counts; i++) {
			ImageView imageView = new ImageView(mContext);
			// Child ids equal their index, which is how switchLight finds icons by position, so
			// positions must lie in 0..counts-1.
			imageView.setId(i);
			if (i > 0) {
				imageView.setPadding(15, 0, 0, 0);
			}
			if (defalutPosition != i) {
				imageView.setImageResource(R.drawable.icon_light_unselected);
			} else {
				imageView.setImageResource(R.drawable.icon_light_selected);
			}
			this.addView(imageView);
		}
	}

	public void switchLight(int position) {
		ImageView imageView = (ImageView) this.findViewById(position);
		imageView.setImageResource(R.drawable.icon_light_selected);
		// Skipping the reset when the position is unchanged keeps a repeated call from turning the
		// current icon back off.
		if (lastIndex != position) {
			imageView = (ImageView) this.findViewById(lastIndex);
			imageView.setImageResource(R.drawable.icon_light_unselected);
		}
		lastIndex = position;
	}
}
