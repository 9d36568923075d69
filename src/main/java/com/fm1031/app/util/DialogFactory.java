package com.fm1031.app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds confirmation AlertDialogs: posText is wired to posListener and negText to negListener,
 * and cancelable decides whether the dialog can be dismissed with back.
 */
public class DialogFactory {

	/**
	 * 确认框. negListener 对应 negText 按钮, posListener 对应 posText 按钮; 为 null 时只关闭.
	 */
	public static AlertDialog getConfirmDialog(Context context, String title, String msg, String posText,
			String negText, DialogInterface.OnClickListener negListener,
			DialogInterface.OnClickListener posListener, boolean cancelable) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(posText, posListener).setNegativeButton(negText, negListener)
				.setCancelable(cancelable).create();
	}
}
