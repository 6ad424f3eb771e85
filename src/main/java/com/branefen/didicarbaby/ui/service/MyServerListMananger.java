/*
 * Keeps one shared instance that holds a reference to the caller's list of chosen services,
 * together with a set of change listeners. Lookups and removals match on appId, and each add or
 * remove passes the given item to every listener.
 */
package com.branefen.didicarbaby.ui.service;

import com.branefen.didicarbaby.entity.ServiceItemEntity;
import com.branefen.didicarbaby.iface.ServerListChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的服务列表管理：保存用户已选的服务列表，增删时通知监听者。
 * The list is the caller's own object (CarServiceFragment hands in the list it shows), so changes
 * made here are seen by that caller. Items are matched by appId, since callers pass copies.
 */
public class MyServerListMananger {

	private static MyServerListMananger instance;

	private List<ServiceItemEntity> serviceDataList;
	private List<ServerListChangeListener> listeners = new ArrayList<ServerListChangeListener>();

	public static synchronized MyServerListMananger getInstance() {
		if (instance == null) {
			instance = new MyServerListMananger();
		}
		return instance;
	}

	public void addListChangeListener(ServerListChangeListener listener) {
		// A listener that is already registered is not added twice, so it hears of each change
		// once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListChangeListener(ServerListChangeListener listener) {
		listeners.remove(listener);
	}

	public void setServiceDataList(List<ServiceItemEntity> serviceDataList) {
		// Stores the reference itself, so later adds and removes here change the caller's list.
		this.serviceDataList = serviceDataList;
	}

	public boolean isServerAdded(String appId) {
		return indexOf(appId) != -1;
	}

	/**
	 * 添加服务：已在列表中的服务不重复添加
	 */
	public void addServiceItem(ServiceItemEntity item) {
		// If no list was handed in yet, a new one is made, and that list belongs only to the
		// manager.
		if (serviceDataList == null) {
			serviceDataList = new ArrayList<ServiceItemEntity>();
		}
		if (indexOf(item.getAppId()) == -1) {
			serviceDataList.add(item);
		}
		// Listeners hear of the item even when its appId was already in the list and nothing was
		// added.
		for (ServerListChangeListener listener : listeners) {
			listener.add(item);
		}
	}

	/**
	 * 删除服务
	 */
	public void removeServiceItem(ServiceItemEntity item) {
		int index = indexOf(item.getAppId());
		if (index != -1) {
			serviceDataList.remove(index);
		}
		for (ServerListChangeListener listener : listeners) {
			listener.remove(item);
		}
	}

	/**
	 * A linear search from the start; a null list or a null appId gives -1.
	 */
	private int indexOf(String appId) {
		if (serviceDataList != null && appId != null) {
			for (int i = 0; i < serviceDataList.size(); i++) {
				if (appId.equals(serviceDataList.get(i).getAppId())) {
					return i;
				}
			}
		}
		return -1;
	}
}
