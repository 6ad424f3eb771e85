/*
 * Handles JPush notification-received broadcasts. It logs the title, alert text and extra JSON
 * from the intent. When the extra parses to a payload whose push type is "obd" in any letter case,
 * it builds a PushMessageItem with the payload, message ID and notification ID and hands it to
 * MineMsgManager. Other push types, a missing type, and empty or "{}" extras are logged but not
 * stored.
 */
package com.branefen.didicarbaby.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.branefen.didicarbaby.common.Logger;
import com.branefen.didicarbaby.common.Tools;
import com.branefen.didicarbaby.entity.PushMessageItem;
import com.branefen.didicarbaby.entity.PushMessageJson;
import com.branefen.didicarbaby.ui.mine.MineMsgManager;
import com.branefen.didicarbady.ui.zxj.newfunction.LookDistanceCarActivity;
import com.google.gson.Gson;

public class JPushMsgReceiver extends BroadcastReceiver {
	
    private String tag = "JPushMsgReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
	    // Only the received action is processed here; the opened action is handled by
	    // MessageClickedReceiver.
	    if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())){
	    	Bundle bundle = intent.getExtras();
	    	PushMessageItem msgItem = new PushMessageItem();
	    	
	    	String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
	    	Logger.i(tag, "title1 " + title);
	    	msgItem.setTitle(title);
	    	
	    	String content = bundle.getString(JPushInterface.EXTRA_ALERT);
	    	Logger.i(tag, "content " + content);
	    	msgItem.setContent(content);
	    	
	        String message = bundle.getString(JPushInterface.EXTRA_EXTRA);
	        Logger.i(tag, "message " + message);
	        
	        // Parsing is skipped when Tools.isEmpty reports the extra as empty or it is exactly
	        // "{}".
	        if(!Tools.isEmpty(message) && !"{}".equals(message)){
	        	PushMessageJson messagePkg = new Gson().fromJson(message, PushMessageJson.class);
	        	if(null != messagePkg && !Tools.isEmpty(messagePkg.getPushType())){
	        		// Lower-casing lets "OBD" and "obd" match alike; only this type gets IDs
	        		// attached and is stored.
	        		if("obd".equals(messagePkg.getPushType().toLowerCase())){//车智能
	        			msgItem.setMessagePkg(messagePkg);
	        			
	    				String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
	    		    	Logger.i(tag, "msgId " + msgId);
	    				msgItem.setMessageId(msgId);
	    				msgItem.setNotifiyId(bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
	    	
	    				MineMsgManager.getInstance(context).addNewMessage(msgItem);
	        		}else if("edog".equals(messagePkg.getPushType().toLowerCase())){//私家狗
	        		}
	        	}
	        }
	    }
	}
	
	/**
	 * 跳转到看车页面
	 * */
	private void getNewsPhoto(Context context){
		Intent intent = new Intent(context,LookDistanceCarActivity.class);
		// A receiver context is not an Activity, so NEW_TASK is needed to start an activity from
		// it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
