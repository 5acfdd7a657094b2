package com.lenovo.watermarkcamera;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lenovo.gps.R;
import com.lenovo.gps.greendao.Track;

public class WatermarkLayoutBase {

	protected Context context = null;
	protected WatermarkManager manager = null;
	protected Track track = null;

	public WatermarkLayoutBase(Context context, WatermarkManager manager) {
		this.context = context;
		this.manager = manager;
		// Track is read once here. It is null when the manager's context is not a
		// WatermarkMainActivity.
		this.track = manager.getTrack();
	}

	/**
	 * Pins the logo top right with 16 dp margins. Callers add it last so it draws above the other
	 * children.
	 */
	protected void addLogo(RelativeLayout layout) {
		ImageView imageView = new ImageView(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = LayoutUtils.dpToPxX(context, 16);
		lp.topMargin = LayoutUtils.dpToPxY(context, 16);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		imageView.setImageResource(R.drawable.logo);
		layout.addView(imageView, lp);
	}

	/**
	 * Builds the panel's layout; the panels that build theirs in createView keep this null.
	 */
	public RelativeLayout createLayout() {
		return null;
	}

	/**
	 * Puts the panel's views back at their start positions.
	 */
	public void adjustPosition() {
	}

	/**
	 * WatermarkManager.refreshPanel calls this when the pager leaves the panel.
	 */
	public void updatePosition() {
		adjustPosition();
	}

}
