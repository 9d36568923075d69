/*
 * Plain EditText subclass with the two standard constructors, so layouts can inflate it;
 * EmoteInputView inserts into it.
 */
package com.fm1031.app.emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 可输入表情的输入框 (表情为 unicode 字符).
 */
public class EmoticonsEditText extends EditText {

	public EmoticonsEditText(Context context) {
		super(context);
	}

	public EmoticonsEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
