package com.lenovo.gps.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The conversation screen's list: a CustomListView, pulled down to load the older messages.
 */
public class CustomListView2 extends CustomListView {

	public CustomListView2(Context context) {
		super(context);
	}

	public CustomListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomListView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
