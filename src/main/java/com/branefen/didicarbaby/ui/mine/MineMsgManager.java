/*
 * Keeps the app's push-message history in a lazily created singleton: an unread list, a persisted
 * full history ordered newest first, and listeners told of each arrival. addNewMessage puts an
 * item at the front of both lists, saves the history on a background thread and notifies
 * listeners. getAllMessageGroup marks everything read, drops entries older than seven days, groups
 * the rest into day sections with labels and display times, and saves again. Mutating methods are
 * synchronized on the instance, and the save thread locks the same monitor while writing.
 */
package com.branefen.didicarbaby.ui.mine;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.branefen.didicarbaby.common.Config;
import com.branefen.didicarbaby.common.Logger;
import com.branefen.didicarbaby.common.Tools;
import com.branefen.didicarbaby.entity.PushMessageEntity;
import com.branefen.didicarbaby.entity.PushMessageItem;
import com.branefen.didicarbaby.iface.PushMessageListener;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MineMsgManager {
	/**
	 * Created by the first getInstance call and never replaced, so the Context passed on that
	 * first call is the one used for storage and notifications afterwards.
	 */
	private static MineMsgManager instance;

	/**
	 * Messages added since the last getAllMessageList call; getNewMessageCount reports its size.
	 */
	private List<PushMessageItem> newMessage;
	/**
	 * Full history, newest first because each new item is inserted at index 0; this is the list
	 * written to storage.
	 */
	private List<PushMessageItem> oldMessage;
	private List<PushMessageListener> listenerList;
	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	public static final long DAY = 24 * 60 * 60 * 1000l;
	private Context mContext;

	public MineMsgManager(Context context) {
		newMessage = new ArrayList<PushMessageItem>();
		oldMessage = new ArrayList<PushMessageItem>();
		listenerList = new ArrayList<PushMessageListener>();
		mContext = context;
		// Saved messages load before the constructor returns, so a message added at once goes
		// in front of them and is saved with them.
		List<PushMessageItem> list = Config
				.getMessageList(mContext);
		if (list != null) {
			oldMessage.addAll(list);
		} else {
			oldMessage.clear();
		}
	}

	public void registPushMessageListener(PushMessageListener listener) {
		if (listener != null && !listenerList.contains(listener)) {
			listenerList.add(listener);
		}
	}

	public void unRegistPushMessageListener(PushMessageListener listener) {
		if (listener != null && listenerList.contains(listener)) {
			listenerList.remove(listener);
		}
	}

	public static MineMsgManager getInstance(Context context) {
		if (instance == null) {
			instance = new MineMsgManager(context);
		}
		return instance;
	}

	/**
	 * A null item is ignored and triggers neither a save nor any notification.
	 */
	public synchronized void addNewMessage(PushMessageItem msgItem) {
		if (msgItem != null) {
			newMessage.add(0, msgItem);
			oldMessage.add(0, msgItem);
			saveMessageList();
			for (PushMessageListener listener : listenerList) {
				listener.receiveNewMessage();
			}
		}
	}

	/**
	 * Writes on a new thread while holding the manager's monitor, so the write waits for any
	 * synchronized method that is changing oldMessage at that moment.
	 */
	public void saveMessageList() {
		new Thread() {

			@Override
			public void run() {
				synchronized (MineMsgManager.this) {
					Config.saveMessageList(mContext,
							oldMessage);
				}
			}
		}.start();
	}

	public synchronized void removeMessageList() {
		oldMessage.clear();
		Config.saveMessageList(mContext, null);
	}

	public synchronized int getNewMessageCount() {
		return newMessage.size();
	}

	/**
	 * Returns the live history list itself, not a copy.
	 */
	public synchronized List<PushMessageItem> getAllMessageList() {
		if (newMessage.size() > 0) {
			for (PushMessageItem item : newMessage) {
				JPushInterface.removeLocalNotification(mContext,
						item.getNotifiyId());
			}
			newMessage.clear();
		}
		return oldMessage;
	}

	/**
	 * Also drops every listener, so screens must register again after this call.
	 */
	public synchronized void clearNewMessage() {
		newMessage.clear();
		oldMessage.clear();
		listenerList.clear();
	}

	/**
	 * Expects oldMessage newest first: items are appended to the current group in order, and a new
	 * group starts only when the day changes.
	 */
	public synchronized List<PushMessageEntity> getAllMessageGroup() {
		List<PushMessageEntity> entityList = new ArrayList<PushMessageEntity>();
		PushMessageEntity entity = null;
		getAllMessageList();
		List<PushMessageItem> delList = new ArrayList<PushMessageItem>();

		long curDay = Tools.getDayMilByTime(System.currentTimeMillis());
		for (PushMessageItem item : oldMessage) {
			if (item.getMessagePkg() == null)
				break;
			long time = Tools.getTimeByDateString(item.getMessagePkg()
					.getGpsTime());

			// 处理一周前的消息
			if (System.currentTimeMillis() - time > 7 * DAY) {
				delList.add(item);
				continue;
			}

			long curItemDay = Tools.getDayMilByTime(time);

			// Starts a group when none exists, or when the day changes while the current group is
			// less than three days before today. With today T, items from T, T−1, T−2 and T−3 each
			// open their own group, but an item from T−4 joins the T−3 group because T − (T−3) = 3
			// days is not below 3 × DAY.
			if (entity == null
					|| (entity.getDate() != curItemDay && (curDay - entity
							.getDate()) < 3 * DAY)) {
				entity = new PushMessageEntity();
				entity.setDate(curItemDay);
				entity.setChildList(new ArrayList<PushMessageItem>());

				if (curDay - curItemDay < DAY) {
					entity.setDateDes("今天");
				} else {
					if (curDay - curItemDay < 2 * DAY) {
						entity.setDateDes("昨天");
					} else {
						entity.setDateDes("两天前");
					}
				}

				entityList.add(entity);
			}

			Logger.i("getAllMessageGroup",
					entity.getDate() + "   " + curItemDay);
			// Today and yesterday groups show only the second space-separated field of the GPS
			// time string; older groups show the whole string.
			if ("今天".equals(entity.getDateDes())
					|| "昨天".equals(entity.getDateDes())) {
				item.setTimeDes(item.getMessagePkg().getGpsTime().split(" ")[1]);
			} else {
				item.setTimeDes(item.getMessagePkg().getGpsTime());
			}

			entity.getChildList().add(item);
		}

		oldMessage.removeAll(delList);
		delList.clear();
		saveMessageList();

		return entityList;
	}

	/**
	 * Orders newest GPS time first, returning −1 when the first is later and 1 otherwise; it never
	 * returns 0.
	 */
	class ComparatorUser implements Comparator<Object> {
		@Override
		public int compare(Object arg0, Object arg1) {
			PushMessageItem user0 = (PushMessageItem) arg0;
			PushMessageItem user1 = (PushMessageItem) arg1;
			long t1 = Tools.getTimeByDateString(user0
					.getMessagePkg().getGpsTime());
			long t2 = Tools.getTimeByDateString(user1
					.getMessagePkg().getGpsTime());
			return t1 > t2 ? -1 : 1;
		}
	}

}
