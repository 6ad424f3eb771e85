/*
 * Empty subclass; all callback handling comes from the library's activity.
 */
package com.branefen.didicarbaby.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
