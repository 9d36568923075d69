/*
 * Seven-column grid of the strings in EMOTES. A tap inserts the tapped string into the attached
 * EmoticonsEditText at the selection start, and does nothing until setEditText has been called.
 */
package com.fm1031.app.emotion;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

/**
 * 表情面板: 点一个表情插入到输入框的光标处.
 */
public class EmoteInputView extends GridView implements AdapterView.OnItemClickListener {

	/**
	 * The grid position is the index into this array, which onItemClick uses, so reordering it
	 * changes what each cell inserts.
	 */
	private static final String[] EMOTES = { "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE03", "\uD83D\uDE09",
			"\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE1C", "\uD83D\uDE0E", "\uD83D\uDE2D",
			"\uD83D\uDE21", "\uD83D\uDE31", "\uD83D\uDE34", "\uD83D\uDE37", "\uD83D\uDC4D", "\uD83D\uDC4E",
			"\uD83D\uDC4F", "\uD83D\uDE4F", "\u2764", "\uD83C\uDF39", "\uD83D\uDE97" };

	private EmoticonsEditText mEditText;

	public EmoteInputView(Context context) {
		this(context, null);
	}

	public EmoteInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(7);
		setGravity(Gravity.CENTER);
		// simple_list_item_1 inflates a TextView, which getView casts to before centering it at
		// 24sp.
		setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, EMOTES) {
			@Override
			public View getView(int position, View convertView, android.view.ViewGroup parent) {
				TextView tv = (TextView) super.getView(position, convertView, parent);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
				return tv;
			}
		});
		setOnItemClickListener(this);
	}

	public void setEditText(EmoticonsEditText editText) {
		mEditText = editText;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mEditText == null) {
			return;
		}
		Editable text = mEditText.getText();
		// getSelectionStart is -1 when there is no cursor, so it is clamped to 0 and the string
		// goes at the start. With a range selected, the string is inserted before the range rather
		// than replacing it.
		int start = Math.max(mEditText.getSelectionStart(), 0);
		text.insert(start, EMOTES[position]);
	}
}
