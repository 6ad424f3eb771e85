package com.branefen.didicarbaby.enums;

/**
 * <p>
 * 动画状态
 *</p>
 * 
 */
public enum AnimationStatus {

	/**
	 * 背景移动
	 */
	ANIMATION_BACKGROUND_MOVE,

	/**
	 * 划过车尾
	 */
	ANIMATION_TAIL_SHINE,

	/**
	 * 扫描车体
	 */
	ANIMATION_SCAN_CAR



}
