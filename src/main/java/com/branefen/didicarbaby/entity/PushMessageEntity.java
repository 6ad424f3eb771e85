/*
 * Groups received push messages under one date: date is a long, dateDes is its display text, and
 * childList holds the PushMessageItem entries for that date; every field has a getter and a
 * setter.
 */
package com.branefen.didicarbaby.entity;

import java.util.List;

/**
 * 按日期分组的推送消息
 */
public class PushMessageEntity {
	private long date;
	private String dateDes;
	private List<PushMessageItem> childList;

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getDateDes() {
		return dateDes;
	}

	public void setDateDes(String dateDes) {
		this.dateDes = dateDes;
	}

	public List<PushMessageItem> getChildList() {
		return childList;
	}

	public void setChildList(List<PushMessageItem> childList) {
		this.childList = childList;
	}
}
