package com.fm1031.app.util;

import android.content.pm.PackageManager;

import com.fm1031.app.BaseApp;

/**
 * 读取本应用的版本信息
 */
public class PackageManagerUitl {
	public static int getVersionCode() {
		try {
			return BaseApp.mApp.getPackageManager().getPackageInfo(BaseApp.mApp.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
