/*
 * Base class for watermark overlays. It holds the context, the WatermarkControl and that control's
 * track. It can add the logo image to the top-right corner of a RelativeLayout overlay.
 */
package com.lenovo.watermarkcamera;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lenovo.gps.R;
import com.lenovo.gps.greendao.Track;

public class WatermarkBase {
	protected Context mContext = null;
	protected WatermarkControl mWatermarkControl = null;
	protected Track mTrack = null;
	
	public WatermarkBase(Context context, WatermarkControl watermarkControl) {
		mContext = context;
		mWatermarkControl = watermarkControl;
		// The track is read once here, so this object keeps it even if the control later returns
		// another.
		mTrack = watermarkControl.getTrack();
	}
	
	protected void drawLogo_TopRight(RelativeLayout overlay) {
		ImageView imgLogo = new ImageView(mContext);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Each 16 dp margin is converted by DensityUtil, with one call per axis.
		lp.rightMargin = DensityUtil.dip2px_h(mContext, 16);
		lp.topMargin = DensityUtil.dip2px_v(mContext, 16);
		
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		imgLogo.setImageResource(R.drawable.logo);

		overlay.addView(imgLogo, lp);
	}	
	
}
