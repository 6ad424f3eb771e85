/* Stands in for the Umeng social SDK's WXCallbackActivity, the screen WeChat starts to hand back the
   result of a share. WeChat is not on the host, so there is no result to read: it closes at once. */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
