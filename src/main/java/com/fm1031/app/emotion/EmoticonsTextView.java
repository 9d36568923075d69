/*
 * Plain TextView subclass with the two standard constructors; it adds no behaviour of its own.
 */
package com.fm1031.app.emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示带表情的文字 (表情为 unicode 字符).
 */
public class EmoticonsTextView extends TextView {

	public EmoticonsTextView(Context context) {
		super(context);
	}

	public EmoticonsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
