/** Stand-in for the umeng social SDK's SMS platform: adding it does nothing. */
package com.umeng.socialize.sso;

public class SmsHandler {

	public void addToSocialSDK() {
	}
}
