package com.fm1031.app.util;

import android.content.Intent;
import android.net.Uri;

public class IntentFactory {

	/**
	 * 拨号界面.
	 */
	public static Intent getDialIntent(String phoneNo) {
		return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo));
	}
}
