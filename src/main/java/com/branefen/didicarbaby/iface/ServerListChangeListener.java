/*
 * Notified when a service item is added to or removed from a list.
 */
package com.branefen.didicarbaby.iface;

import com.branefen.didicarbaby.entity.ServiceItemEntity;

public interface ServerListChangeListener {

	public void add(ServiceItemEntity item);
	
	public void remove(ServiceItemEntity item);
}
