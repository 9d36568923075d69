/*
 * Title-less dialog holding a spinner and a line of text on a translucent black panel; callers
 * change the text with setLoadText before showing it.
 */
package com.fm1031.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框: 转圈 + 文字.
 */
public class LoadingDialog extends Dialog {

	private TextView loadTv;

	public LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setGravity(Gravity.CENTER_VERTICAL);
		// 16 dp in pixels; e.g. density 2 gives 32 px of padding.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		ll.setPadding(pad, pad, pad, pad);
		ll.setBackgroundColor(0xcc000000);
		ll.addView(new ProgressBar(context));
		loadTv = new TextView(context);
		loadTv.setTextColor(Color.WHITE);
		loadTv.setPadding(pad, 0, 0, 0);
		loadTv.setText("正在加载");
		ll.addView(loadTv);
		setContentView(ll);
		// The window's own background is made transparent, so only the dark panel shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Touching outside does not close it, but cancelable is left at its default, so the back
		// key still can.
		setCanceledOnTouchOutside(false);
	}

	public void setLoadText(String text) {
		loadTv.setText(text);
	}

	public void setLoadText(int resId) {
		loadTv.setText(resId);
	}
}
