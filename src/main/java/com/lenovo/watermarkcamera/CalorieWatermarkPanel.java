/*
 * Builds the calorie watermark page: a full-size RelativeLayout holding one CalorieWatermarkView,
 * filled from the manager's track, with the base class logo added last. Touching the calorie view
 * hands it to WatermarkManager.beginDrag, and updatePosition places it by margins chosen from
 * LayoutUtils.screenType().
 */
package com.lenovo.watermarkcamera;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class CalorieWatermarkPanel extends WatermarkLayoutBase {

	public CalorieWatermarkPanel(Context context, WatermarkManager manager) {
		super(context, manager);
	}

	CalorieWatermarkView calorieView = null;

	public RelativeLayout createView() {
		RelativeLayout layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(lp);

		calorieView = new CalorieWatermarkView(this, context);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(calorieView, lp1);
		// The track's calories are divided by 7.7 before display, e.g. 77 becomes 10.0 and shows
		// as "10.00".
		calorieView.setCalorie(track.getCalories() / 7.7f);

		calorieView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				manager.beginDrag(calorieView);
				// Returning false means this listener only marks the drag target and does not
				// claim the event.
				return false;
			}}
		);
		
		// updatePosition must come after addView, because it casts the view's layout params, which
		// addView set to lp1.
		updatePosition();
		addLogo(layout);
		return layout;
	}

	public void updatePosition() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) calorieView.getLayoutParams();
		// Only the top margin differs by screen type: 245, 579 or 263 dp, always 16 dp from the
		// left.
		if (LayoutUtils.screenType() == 3) {
			lp.leftMargin = LayoutUtils.dpToPxX(context, 16);
			lp.topMargin = LayoutUtils.dpToPxY(context, 245);
		} else if (LayoutUtils.screenType() == 7){
			lp.leftMargin = LayoutUtils.dpToPxX(context, 16);
			lp.topMargin = LayoutUtils.dpToPxY(context, 579);
		} else {
			lp.leftMargin = LayoutUtils.dpToPxX(context, 16);
			lp.topMargin = LayoutUtils.dpToPxY(context, 263);
		}
		calorieView.setLayoutParams(lp);
	}
	
}
