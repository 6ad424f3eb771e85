package com.branefen.didicarbaby.enums;

/**
 * <p>
 * 主界面tab index
 *</p>
 * 
 */
public enum TAB_TAG {

	/**
	 * 服务
	 */
	TAG_SERVICE,

	/**
	 * 车爸
	 */
	TAG_CARBABY,

	/**
	 * 洗车
	 */
	TAG_SHINE,

	/**
	 * 我的
	 */
	TAG_MINE
}
