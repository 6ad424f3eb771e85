/*
 * Holds a push message's extras as three strings, pushType, gpsTime and msgTitle, each with a
 * getter and no setter.
 */
package com.branefen.didicarbaby.entity;

/**
 * 推送附加信息：类型（obd / edog）、时间（yyyy-MM-dd HH:mm:ss）和标题
 */
public class PushMessageJson {
	private String pushType;
	private String gpsTime;
	private String msgTitle;

	public String getPushType() {
		return pushType;
	}

	public String getGpsTime() {
		return gpsTime;
	}

	public String getMsgTitle() {
		return msgTitle;
	}
}
