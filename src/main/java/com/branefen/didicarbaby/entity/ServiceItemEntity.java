/*
 * Describes one service entry by its id, name, type, classify id, logo URL, description and link.
 * All seven are strings read through getters, and the class implements Serializable.
 */
package com.branefen.didicarbaby.entity;

import java.io.Serializable;

/**
 * 服务项
 */
public class ServiceItemEntity implements Serializable {
	private String appId;
	private String appName;
	private String appType;
	private String classifyId;
	private String appLogoUrl;
	private String appDesc;
	private String appLink;

	public String getAppId() {
		return appId;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppType() {
		return appType;
	}

	public String getClassifyId() {
		return classifyId;
	}

	public String getAppLogoUrl() {
		return appLogoUrl;
	}

	public String getAppDesc() {
		return appDesc;
	}

	public String getAppLink() {
		return appLink;
	}

	/**
	 * Builds a new item holding the same seven string references; strings are immutable, so the
	 * copy and this item share no state that can change.
	 */
	public ServiceItemEntity copy() {
		ServiceItemEntity item = new ServiceItemEntity();
		item.appId = appId;
		item.appName = appName;
		item.appType = appType;
		item.classifyId = classifyId;
		item.appLogoUrl = appLogoUrl;
		item.appDesc = appDesc;
		item.appLink = appLink;
		return item;
	}
}
