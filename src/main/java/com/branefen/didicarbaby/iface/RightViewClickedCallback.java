/*
 * Reports a tap on an item's right-hand view, passing that service item.
 */
package com.branefen.didicarbaby.iface;

import com.branefen.didicarbaby.entity.ServiceItemEntity;

public interface RightViewClickedCallback {

	public void rightViewClick(ServiceItemEntity item);
}
