package com.lenovo.watermarkcamera;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen the watermark screens are laid out for: setup reads it once from the activity's
 * display, the screen type is one of Constant's SCREEN_RESOLUTION_* ids (by the long and short side
 * in pixels), and sizes given in dp are turned into pixels for this screen.
 */
class LayoutUtils {
	private static int screenType = Constant.SCREEN_RESOLUTION_UNKNOWN;
	private static boolean navigationBar = false;

	/** The known resolutions, long side and short side, with their ids. */
	private static final int[][] RESOLUTIONS = {
			{ 480, 320, Constant.SCREEN_RESOLUTION_480x320 },
			{ 800, 480, Constant.SCREEN_RESOLUTION_800x480 },
			{ 854, 480, Constant.SCREEN_RESOLUTION_854x480 },
			{ 960, 540, Constant.SCREEN_RESOLUTION_960x540 },
			{ 1024, 768, Constant.SCREEN_RESOLUTION_1024x768 },
			{ 1280, 720, Constant.SCREEN_RESOLUTION_1280x720 },
			{ 1280, 800, Constant.SCREEN_RESOLUTION_1280x800 },
			{ 1920, 1080, Constant.SCREEN_RESOLUTION_1920x1080 },
			{ 2560, 1440, Constant.SCREEN_RESOLUTION_2560x1440 } };

	/**
	 * The whole display gives the screen type; a display whose usable part is smaller than the
	 * whole has a navigation bar.
	 */
	public static void setup(Activity activity) {
		DisplayMetrics real = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
		DisplayMetrics usable = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(usable);
		navigationBar = real.widthPixels != usable.widthPixels || real.heightPixels != usable.heightPixels;
		screenType = resolution(Math.max(real.widthPixels, real.heightPixels), Math.min(real.widthPixels, real.heightPixels));
	}

	private static int resolution(int longSide, int shortSide) {
		for (int[] r : RESOLUTIONS) {
			if (r[0] == longSide && r[1] == shortSide) {
				return r[2];
			}
		}
		return Constant.SCREEN_RESOLUTION_UNKNOWN;
	}

	public static boolean hasNavigationBar() {
		return navigationBar;
	}

	public static int getNavigationBarHeight(Context context) {
		int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static int getScreenType() {
		return screenType;
	}

	public static int screenType() {
		return screenType;
	}

	public static int getLayoutType() {
		return screenType;
	}

	public static int dpToPxX(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static int dpToPxY(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static int scaleWidth(Context context, int dp) {
		return dpToPxX(context, dp);
	}

	public static int scaleHeight(Context context, int dp) {
		return dpToPxY(context, dp);
	}
}
