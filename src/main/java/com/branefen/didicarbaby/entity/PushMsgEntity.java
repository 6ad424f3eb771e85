/*
 * Wraps a list of PushMsgEntityItem entries in an EntityObject response.
 */
package com.branefen.didicarbaby.entity;

import java.util.List;

/**
 * 推送消息列表
 */
public class PushMsgEntity extends EntityObject {
	private List<PushMsgEntityItem> list;

	public List<PushMsgEntityItem> getList() {
		return list;
	}
}
