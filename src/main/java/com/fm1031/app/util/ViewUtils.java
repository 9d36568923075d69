package com.fm1031.app.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class ViewUtils {

	/**
	 * 导航栏右侧按钮可用.
	 */
	public static void setNavRightBtnAble(TextView btn) {
		btn.setEnabled(true);
		btn.setClickable(true);
	}

	/**
	 * 导航栏右侧按钮不可用.
	 */
	public static void setNavRightBtnUnable(TextView btn) {
		btn.setEnabled(false);
		btn.setClickable(false);
	}

	/**
	 * 文字按钮可用, 文字变白.
	 */
	public static void setNavRightFontBtnAble(TextView btn) {
		setNavRightBtnAble(btn);
		btn.setTextColor(Color.WHITE);
	}

	/**
	 * 文字按钮不可用, 文字变灰.
	 */
	public static void setNavRightFontBtnUnable(TextView btn) {
		setNavRightBtnUnable(btn);
		btn.setTextColor(Color.GRAY);
	}

	/**
	 * 显示/隐藏软键盘.
	 */
	public static void setKeyboardVisible(View view, boolean visible) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (visible) {
			view.requestFocus();
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		} else {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 界面打开后稍等再弹出键盘.
	 */
	public static void showKeyboard(final EditText et) {
		et.requestFocus();
		et.postDelayed(new Runnable() {
			@Override
			public void run() {
				setKeyboardVisible(et, true);
			}
		}, 300);
	}

	/**
	 * 光标移到文字末尾.
	 */
	public static void putCursorAfterLastSymbol(EditText et) {
		et.setSelection(et.getText().length());
	}

	public static void setGone(boolean gone, View... views) {
		for (View v : views) {
			v.setVisibility(gone ? View.GONE : View.VISIBLE);
		}
	}
}
