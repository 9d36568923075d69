/** Stand-in for the umeng social SDK's platform names (no network). */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, SMS, RENREN, DOUBAN
}
