/*
 * Request outcome: an EntityObject result with info text, or an integer error code with info.
 */
package com.branefen.didicarbaby.iface;

import com.branefen.didicarbaby.entity.EntityObject;

public interface RequestResultCallBack {

	public void onSuccess(EntityObject result, String info);
	
	public void onFailure(int errorCode, String info);
}
