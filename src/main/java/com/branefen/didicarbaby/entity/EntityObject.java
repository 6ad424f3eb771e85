package com.branefen.didicarbaby.entity;

/**
 * 服务器返回数据的基类：errorCode 为 0 表示成功，msg 为提示信息
 */
public class EntityObject {
	private int errorCode;
	private String msg;

	public int getErrorCode() {
		return errorCode;
	}

	public String getMsg() {
		return msg;
	}
}
