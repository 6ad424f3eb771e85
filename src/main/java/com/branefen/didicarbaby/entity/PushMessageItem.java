/*
 * Holds one received push message: its title and content, a message id, a long notifiyId, a
 * display time text in timeDes, and the extras in messagePkg. The extras are kept as a separate
 * PushMessageJson object rather than merged into the shown text, so the type and time are read
 * from messagePkg.
 */
package com.branefen.didicarbaby.entity;

/**
 * 收到的推送消息
 */
public class PushMessageItem {
	private String title;
	private String content;
	private String messageId;
	private long notifiyId;
	private PushMessageJson messagePkg;
	private String timeDes;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public long getNotifiyId() {
		return notifiyId;
	}

	public void setNotifiyId(long notifiyId) {
		this.notifiyId = notifiyId;
	}

	public PushMessageJson getMessagePkg() {
		return messagePkg;
	}

	public void setMessagePkg(PushMessageJson messagePkg) {
		this.messagePkg = messagePkg;
	}

	public String getTimeDes() {
		return timeDes;
	}

	public void setTimeDes(String timeDes) {
		this.timeDes = timeDes;
	}
}
