/*
 * Runs one-shot view animations that keep their end state. alpha fades with a chosen duration.
 * scaleWithAlf runs a 300 ms set that fades, scales about the view's centre and slides vertically
 * together.
 */
package com.jy.hejiaoyteacher.common.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 控件动画：淡入淡出，带透明度的缩放加纵向平移
 */
public class AnimationUtils {

	/**
	 * 透明度从fromAlpha变到toAlpha
	 */
	public static void alpha(View view, int duration, float fromAlpha, float toAlpha) {
		AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
		animation.setDuration(duration);
		// fillAfter keeps the final alpha after the animation ends; without it the view jumps back
		// to its original alpha.
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}

	/**
	 * 以控件中心缩放（fromScale到toScale），同时改变透明度并纵向平移（fromY到toY像素），动画结束后保持
	 */
	public static void scaleWithAlf(View view, float fromAlpha, float toAlpha, float fromScale, float toScale,
			float fromY, float toY) {
		// Passing true makes the three parts share one interpolator, and the duration set below
		// applies to all of them.
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
		set.addAnimation(new ScaleAnimation(fromScale, toScale, fromScale, toScale,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f));
		// Offsets are pixels from the laid-out position; for example, fromY 100 to toY 0 slides
		// the view up into place.
		set.addAnimation(new TranslateAnimation(0, 0, fromY, toY));
		set.setDuration(300);
		set.setFillAfter(true);
		view.startAnimation(set);
	}
}
