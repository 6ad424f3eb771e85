/*
 * Handles JPush notification-opened broadcasts. It first reports the open to JPush, then routes by
 * the push type in the extra JSON: "obd" opens CarPushMsgActivity with all notification extras,
 * and "edog" opens LookDistanceCarActivity. An empty or "{}" extra starts the app's launcher
 * activity instead, and a payload with any other type or no type opens nothing.
 */
package com.branefen.didicarbaby.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.branefen.didicarbaby.common.Tools;
import com.branefen.didicarbaby.entity.PushMessageJson;
import com.branefen.didicarbaby.ui.carintelligent.CarPushMsgActivity;
import com.branefen.didicarbady.ui.zxj.newfunction.LookDistanceCarActivity;
import com.google.gson.Gson;

public class MessageClickedReceiver extends BroadcastReceiver{

	public static String messageOfLookCar = "sucess";
	@Override
	public void onReceive(Context context, Intent intent) {
	    if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
	    	Bundle bundle = intent.getExtras();
	    	//统计推送打开率
	    	JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
	        
	    	String message = bundle.getString(JPushInterface.EXTRA_EXTRA);
	    	
	    	if(!Tools.isEmpty(message) && !"{}".equals(message)){
	        	PushMessageJson messagePkg = new Gson().fromJson(message, PushMessageJson.class);
	        	if(null != messagePkg && !Tools.isEmpty(messagePkg.getPushType())){
	        		// Type matching is case-insensitive because the type is lower-cased before
	        		// each comparison.
	        		if("obd".equals(messagePkg.getPushType().toLowerCase())){//车智能
	        			Intent in = new Intent(context, CarPushMsgActivity.class);
	        			// Forwards every notification extra, the raw JSON and message ID included,
	        			// to the target activity.
	        			in.putExtras(bundle);
	    				// The receiver context is not an Activity, so the new activity needs its
	    				// own task.
	    				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        			context.startActivity(in);
	        		}else if("edog".equals(messagePkg.getPushType().toLowerCase())){//私家狗
	        			Intent i = new Intent(context, LookDistanceCarActivity.class);
	        			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        			context.startActivity(i);
	        		}
	        	}
	    	}else{
	    		// Falls back to the package's launcher intent, the same screen a home-screen tap
	    		// opens.
	    		Intent intents = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	    		context.startActivity(intents);
	    	}
	    }	
    }
}
