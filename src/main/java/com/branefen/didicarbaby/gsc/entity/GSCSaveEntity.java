/*
 * setContent keeps the given StringBuffer itself and getContent returns that same object, so
 * appending through either reference changes the stored content.
 */
package com.branefen.didicarbaby.gsc.entity;

/**
 * 本地采集数据：tag 1为待上传，0为闲置
 */
public class GSCSaveEntity {
	private int tag;
	private StringBuffer content;

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public StringBuffer getContent() {
		return content;
	}

	public void setContent(StringBuffer content) {
		this.content = content;
	}
}
