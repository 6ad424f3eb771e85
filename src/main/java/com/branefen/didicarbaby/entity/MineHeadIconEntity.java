package com.branefen.didicarbaby.entity;

/**
 * 上传头像返回
 */
public class MineHeadIconEntity extends EntityObject {
	private String portraitUrl;

	public String getPortraitUrl() {
		return portraitUrl;
	}
}
