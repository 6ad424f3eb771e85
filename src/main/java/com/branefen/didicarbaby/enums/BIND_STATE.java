package com.branefen.didicarbaby.enums;

/**
 * <p>
 * 绑定的状态
 *</p>
 * 
 */
public enum BIND_STATE {

	/**
	 * 未绑定行车记录仪
	 */
	UNBIND,

	/**
	 * 绑定了行车记录仪但是没绑定车牌号
	 */
	BINDSN,

	/**
	 * 绑定了行车记录仪并且绑定了车
	 */
	BINDCAR


}
