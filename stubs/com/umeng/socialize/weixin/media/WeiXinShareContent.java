/* Stands in for the Umeng social SDK's WeiXinShareContent: the share content for WeChat chats. */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
