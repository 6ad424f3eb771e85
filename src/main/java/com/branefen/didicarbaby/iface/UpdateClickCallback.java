/*
 * Update-prompt outcome: BaseActivity calls cancel on decline and ok once the download succeeds.
 */
package com.branefen.didicarbaby.iface;

public interface UpdateClickCallback {

	public void cancel();
	
	public void ok();
}
