/*
 * Starts a background upload of the pending collected data, but only when LogFileUtil reports
 * some. The "d" argument is replaced inside doGet, and the result is discarded.
 */
package com.branefen.didicarbaby.gsc.utils;

import android.content.Context;

public class GSCHttpTimer {
	static GSCHttpUtil gsc;

	public void update(Context context) {
		gsc = new GSCHttpUtil(context);
		if(LogFileUtil.getGSCDatas(context)!=null){
			new Thread(new Runnable() {
				@Override
				public void run() {
					gsc.doGet("d");
				}
			}).start();
		}
	}
}
