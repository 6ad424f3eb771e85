/* Stands in for the Umeng social SDK's CircleShareContent: the share content for WeChat Moments. */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
