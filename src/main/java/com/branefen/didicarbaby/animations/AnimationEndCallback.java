package com.branefen.didicarbaby.animations;

/**
 * Called once when an animation of GreatView or BoringView has finished.
 */
public interface AnimationEndCallback {

	void animationEnd();
}
