/*
 * An EntityObject response carrying one shareUrl string, read through its getter.
 */
package com.branefen.didicarbaby.entity;

/**
 * 分享实时位置：好友打开即可看到爱车实时位置的链接
 */
public class SharePositionEntity extends EntityObject {
	private String shareUrl;

	public String getShareUrl() {
		return shareUrl;
	}
}
