package com.lenovo.gps.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide animations: the "filpper" ones switch the pages of a ViewFlipper, the "floating" ones move
 * the floating bars in from and out to the screen's edges. Distances are the view's own size.
 */
public class AnimationSetting {
	private static final int DURATION = 300;

	public static Animation filpperInFromLeft() {
		return slide(-1f, 0f, 0f, 0f, DURATION);
	}

	public static Animation filpperInFormRight() {
		return slide(1f, 0f, 0f, 0f, DURATION);
	}

	public static Animation filpperOuttoLeft() {
		return slide(0f, -1f, 0f, 0f, DURATION);
	}

	public static Animation filpperOuttoRight() {
		return slide(0f, 1f, 0f, 0f, DURATION);
	}

	public static Animation floatingTopIn() {
		return slide(0f, 0f, -1f, 0f, DURATION);
	}

	public static Animation floatingTopOut() {
		return slide(0f, 0f, 0f, -1f, DURATION);
	}

	public static Animation floatingBottomIn() {
		return slide(0f, 0f, 1f, 0f, DURATION);
	}

	public static Animation floatingBottomOut() {
		return slide(0f, 0f, 0f, 1f, DURATION);
	}

	public static Animation floatingleftIn() {
		return slide(-1f, 0f, 0f, 0f, DURATION);
	}

	public static Animation floatingleftOut() {
		return slide(0f, -1f, 0f, 0f, DURATION);
	}

	/** duration in ms */
	public static Animation floatingRightIn(int duration) {
		return slide(1f, 0f, 0f, 0f, duration);
	}

	public static Animation floatingRightOut() {
		return slide(0f, 1f, 0f, 0f, DURATION);
	}

	private static Animation slide(float fromX, float toX, float fromY, float toY, int duration) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(duration);
		return animation;
	}
}
