/*
 * Sends a named click event to the Umeng analytics agent, but only when event logging is switched
 * on in Common and both the context and the event name are present.
 */
package com.branefen.didicarbaby.event;

import android.content.Context;

import com.branefen.didicarbaby.common.Common;
import com.branefen.didicarbaby.common.Tools;
import com.umeng.analytics.MobclickAgent;

/**
 * 事件日志管理
 * 
 */
public class EventManager {

    public static void uploadClickedEvent(Context context, String event_name) {
        if (Common.EVENT_ENABLE) {
            if (context != null && !Tools.isEmpty(event_name)) {
                MobclickAgent.onEvent(context, event_name);
            }
        }
    }
}
