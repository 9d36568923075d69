/** Stand-in for the umeng social SDK's WeChat platform: keeps its app id and circle flag; no WeChat call. */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {
	public String appId;
	public boolean toCircle;
	public boolean added;

	public UMWXHandler(Context context, String appId) {
		this.appId = appId;
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	public void addToSocialSDK() {
		added = true;
	}
}
