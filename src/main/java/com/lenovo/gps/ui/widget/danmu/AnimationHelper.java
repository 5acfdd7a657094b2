/*
 * Builds the vertical slide animation for bullet-comment items; its duration scales with the move
 * distance relative to screen width, it uses DecelerateAccelerateInterpolator, and it holds its
 * end position.
 */
package com.lenovo.gps.ui.widget.danmu;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationHelper {

    /**
     * 生成弹幕所需的纵向位移动画，时长按位移距离与屏幕宽度的比例计算。
     * 
     * @param fromY
     *            动画开始Y坐标
     * @param toY
     *            动画结束Y坐标
     */
    public static Animation createTranslateAnim(Context context, int fromY, int toY) {
        // 移动动画
        TranslateAnimation translate = new TranslateAnimation(0, 0, fromY, toY);
        // 移动速度通过y移动距离与屏幕总宽度比例进行计算，故屏幕越窄，速度越慢
	float ratio = Math.abs((toY - fromY)) * 1.0f / ScreenUtils.getScreenWidth(context);

	// The base is 4000 ms per screen width of travel: a 540-pixel move on a 1080-pixel-wide screen
	// gives ratio 0.5 and 2000 ms, and a zero move gives zero duration.
	translate.setDuration((long) (4000 * ratio));
        // 先减速后加速
	translate.setInterpolator(new DecelerateAccelerateInterpolator());
        // 动画完成后停留在结束位置
        translate.setFillAfter(true);
        return translate;
    }

}
