/** Stand-in for the umeng social SDK's SMS platform: adding it only marks it added. */
package com.umeng.socialize.sso;

public class SmsHandler {
	public boolean added;

	public void addToSocialSDK() {
		added = true;
	}
}
