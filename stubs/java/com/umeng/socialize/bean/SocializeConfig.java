/** Stand-in for the umeng social SDK's config: removing platforms does nothing. */
package com.umeng.socialize.bean;

public class SocializeConfig {

	public void removePlatform(SHARE_MEDIA... platforms) {
	}
}
