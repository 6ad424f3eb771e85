package com.branefen.didicarbaby.animations;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Hands out the view animations the screens share. Each call builds a new instance, so several
 * views can run the same kind of animation at once. "Out" means coming out into view.
 */
public class AnimaitonManager {

	private static AnimaitonManager instance;

	private AnimaitonManager() {
	}

	public static synchronized AnimaitonManager getInstance() {
		if (instance == null) {
			instance = new AnimaitonManager();
		}
		return instance;
	}

	/**
	 * Grows the view from nothing to its full size around its centre.
	 */
	public Animation getScaleOutAnimation() {
		ScaleAnimation animation = new ScaleAnimation(0f, 1f, 0f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(300);
		return animation;
	}

	/**
	 * Fades the view in from transparent.
	 */
	public Animation getAlphaOutAnimation() {
		AlphaAnimation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(500);
		return animation;
	}
}
